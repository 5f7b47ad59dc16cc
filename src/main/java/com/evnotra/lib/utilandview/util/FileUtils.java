package com.evnotra.lib.utilandview.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Crash report files.
 */
public class FileUtils {

    /**
     * Folder under the app's external files dir that holds the crash reports.
     */
    public static final String CRASH_DIR = "Crash";

    private FileUtils() {
    }

    /**
     * Writes content to fileName in the app's external "Crash" folder, made if missing.
     */
    public static void saveCrashFile(Context context, String content, String fileName) throws IOException {
        File dir = context.getExternalFilesDir(CRASH_DIR);
        if (dir == null) {
            throw new IOException("external storage unavailable");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
    }
}
