package alvetix.vnaosd.vnawdeq.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import alvetix.vnaosd.vnawdeq.App;

/**
 * Reads a UTF-8 text asset line by line through the application, so it works in property
 * initializers before an Activity has its context.
 */
public final class AssetTextLoader {
    public static ArrayList<String> loadLines(String assetPath) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getInstance().getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            android.util.Log.e("AssetTextLoader", "cannot read " + assetPath, e);
        }
        return lines;
    }
}
