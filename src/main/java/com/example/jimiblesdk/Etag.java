/*
 * Computes a file's SHA-1 digest and returns it as lowercase hex. The file is read in 8192-byte
 * chunks, so it is never held in memory whole, and the stream is closed even when reading throws.
 */
package com.example.jimiblesdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hash of a downloaded file, compared with the hash the list server sends.
 */
public class Etag {

    public static String file(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros and writes a negative Byte as unsigned, so each of the 20
            // digest bytes gives exactly two characters, 40 in all.
            hash.append(String.format("%02x", b));
        }
        return hash.toString();
    }
}
