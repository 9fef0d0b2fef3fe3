/*
 * get returns one instance per cache directory, kept in a static map. put writes a value as UTF-8
 * text to a file named after its key, and getAsString reads the whole file back. Writes replace
 * the earlier file completely. I/O errors are printed and swallowed, so a failed put leaves no
 * sign for the caller, and a failed read returns null.
 */
package lorbenex.app.android.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache in the app's cache folder: product lists kept for when the network is down.
 * One file per key; getAsString gives null for a key never put.
 */
public class ACache {
    /**
     * The key is the directory's absolute path. get is synchronized, so threads that call it at
     * the same time share one instance.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Nothing happens if the folder already exists; the boolean result is not checked.
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public void put(String key, JSONArray value) {
        // The array is stored as its JSON text. To rebuild it, read it back with getAsString and
        // parse it.
        put(key, value.toString());
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. This assumes the file fits in an int-sized
            // array.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // the buffer is full.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // If the stream ends early, the string is built from only the off bytes actually
                // read.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private File file(String key) {
        // The file name is String.hashCode in decimal, sometimes with a leading minus. For
        // example, the key "a" gives the file "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * A null stream, from an open that failed, is skipped, and errors on close are ignored.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
