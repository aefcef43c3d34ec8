package com.hpplay.happyplay.lib.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads small text files such as those under /proc.
 */
public class FileReader {
    private static final String TAG = "FileReader";

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            return null;
        }
    }
}
