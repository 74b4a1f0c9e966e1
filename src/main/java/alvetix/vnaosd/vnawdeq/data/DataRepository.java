package alvetix.vnaosd.vnawdeq.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.entity.DataModel;

/**
 * Search content from assets/search/data.tsv: one item a line, "t" (text item: title, des, cover, HTML content)
 * or "i" (image item: title, des, picture). Pictures are asset names under assets/search/.
 */
public class DataRepository {
    private static List<DataModel> texts;
    private static List<DataModel> images;

    private static synchronized void load() {
        if (texts != null) return;
        List<DataModel> t = new ArrayList<>();
        List<DataModel> im = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getInstance().getAssets().open("search/data.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length < 4) continue;
                DataModel m = new DataModel();
                m.title = f[1];
                m.des = f[2];
                m.img = "file:///android_asset/search/" + f[3];
                m.content = f[0].equals("t") ? f[4] : m.img;
                (f[0].equals("t") ? t : im).add(m);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        texts = t;
        images = im;
    }

    public static List<DataModel> getAllData() {
        load();
        return new ArrayList<>(texts);
    }

    /** Text items whose title contains the query. */
    public static List<DataModel> searchData(String title) {
        load();
        List<DataModel> list = new ArrayList<>();
        for (DataModel m : texts) if (title != null && m.title.contains(title)) list.add(m);
        return list;
    }

    /** Image items whose title or description contains the query. */
    public static List<DataModel> searchImages(String title) {
        load();
        List<DataModel> list = new ArrayList<>();
        for (DataModel m : images) if (title != null && (m.title.contains(title) || m.des.contains(title))) list.add(m);
        return list;
    }
}
