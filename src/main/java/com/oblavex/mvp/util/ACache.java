/*
 * Stores values as files in the app's cache folder "ACache", one file per URL-encoded key. get
 * keeps one instance per folder path, and every read and write is synchronized on that instance,
 * so calls from several threads in this process do not interleave on a file. No type is recorded:
 * strings are written as UTF-8 bytes and other values with Java serialization. Read each key back
 * with the getter that matches how it was put.
 */
package com.oblavex.mvp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk key/value cache in the app's cache folder: one file per key, strings as text,
 * other objects serialized.
 */
public class ACache {
    /**
     * Keyed by folder path, so repeated get calls share one instance and its lock.
     */
    private static final Map<String, ACache> CACHES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = CACHES.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            CACHES.put(dir.getPath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // Created again on each access, so puts still work after the folder has been removed.
        dir.mkdirs();
        try {
            // Encoding turns a key with slashes or other special characters into one flat file
            // name: "a/b" becomes "a%2Fb".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, String value) {
        // A String argument picks this overload, since String is more specific than Serializable;
        // failures are printed, not thrown.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The string stored under key, or null. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (FileInputStream in = new FileInputStream(f)) {
            // The whole file is read into one array sized from its length.
            byte[] b = new byte[(int) f.length()];
            int n = 0;
            while (n < b.length) n += in.read(b, n, b.length - n);
            return new String(b, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The object stored under key, or null. */
    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            // A file written by put(String, String) has no serialization header, so reading it
            // here ends in null.
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist yet, and then there is nothing to
        // delete.
        if (files != null) for (File f : files) f.delete();
    }
}
