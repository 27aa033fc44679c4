/*
 * Stores each value as a UTF-8 text file in one directory, named by the MD5 hex of its key, so any
 * key becomes a 32-character file name. The codec turns values into text and back. Any failure
 * while reading or writing is printed and swallowed.
 */
package com.valnezo.core.cache;

import com.valnezo.codec.CodecUtils;
import com.valnezo.codec.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Values kept as text files, one per key, in a directory. An unreadable entry counts as absent. */
public class DiskCache<T> {

    /**
     * Converts between a value and the text saved in its file; errors thrown here are caught by
     * get and put.
     */
    public interface Codec<T> {
        String encode(T value) throws Exception;

        T decode(String text) throws Exception;
    }

    private final File dir;
    private final Codec<T> codec;

    public DiskCache(File dir, Codec<T> codec) {
        this.dir = dir;
        this.codec = codec;
    }

    private File fileOf(String key) throws Exception {
        return new File(dir, CodecUtils.md5(key));
    }

    /**
     * Returns null when the file is missing or cannot be read or decoded. The method is
     * synchronized, so it never sees a file that put on this same instance is still writing.
     */
    public synchronized T get(String key) {
        try {
            File file = fileOf(key);
            return file.isFile() ? codec.decode(StreamUtil.readString(new FileInputStream(file))) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String key, T value) {
        try {
            // The directory is created on each write, so a cache whose directory was never made or
            // was deleted still works.
            dir.mkdirs();
            // Overwrites any earlier value for the key; a failed write leaves nothing reported to
            // the caller.
            try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
                out.write(codec.encode(value).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
