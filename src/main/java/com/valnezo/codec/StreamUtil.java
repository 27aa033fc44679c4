/*
 * Reads a whole input stream into a string and closes the stream.
 */
package com.valnezo.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtil {

    private StreamUtil() {
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String readString(InputStream stream) throws IOException {
        // The stream is closed by try-with-resources, even when reading fails.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding waits until all bytes are read, so a multi-byte character split between two
            // 4096-byte reads is still decoded correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
