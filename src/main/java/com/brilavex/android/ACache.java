/*
 * Stores JSON values as UTF-8 files, one per key, in a folder under the app cache directory; get
 * creates that folder and put writes into it.
 */
package com.brilavex.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small file cache: each key is one file under the app's cache dir, in the "ACache" folder.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, JSONObject value) {
        // Each put replaces any earlier file for the key. An IOException is only logged, so the
        // caller gets no sign that the write failed.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, key))) {
            out.write(value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ACache", "put " + key, e);
        }
    }
}
