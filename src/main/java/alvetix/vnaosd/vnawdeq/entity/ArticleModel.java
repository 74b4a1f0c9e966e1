/*
 * Plain article record plus a loader. getData reads the whole JSON asset into memory on each call
 * and builds one model per array element. Picture names are turned into asset URLs that Glide can
 * load.
 */
package alvetix.vnaosd.vnawdeq.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import alvetix.vnaosd.vnawdeq.App;

/** An article of the Articles tab, read from assets/article/articles.json. */
public class ArticleModel implements Serializable {
    public String title;
    public String img;
    public String content;

    public static List<ArticleModel> getData() {
        List<ArticleModel> list = new ArrayList<>();
        try (InputStream in = App.getInstance().getAssets().open("article/articles.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ArticleModel model = new ArticleModel();
                // getString throws if a key is missing, so one incomplete entry fails the whole
                // load.
                model.title = o.getString("title");
                // The JSON holds only a file name; the prefix makes it a URL under
                // assets/article/.
                model.img = "file:///android_asset/article/" + o.getString("img");
                model.content = o.getString("content");
                list.add(model);
            }
        } catch (Exception e) {
            // Any read or parse error becomes an unchecked exception, so callers never get a
            // partial list.
            throw new IllegalStateException(e);
        }
        return list;
    }
}
