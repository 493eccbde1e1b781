/*
 * Formats byte counts for display and manages one file, named by AppConstants.adDataFile, in the
 * app's data directory, with calls to read it whole, overwrite it and delete it. I/O errors are
 * printed rather than thrown, so readDataFile returns an empty string when the file cannot be
 * read.
 */
package com.sm.readingassistant.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the base-1024 exponent: 1536 gives log10(1536)/log10(1024) ≈ 1.06,
        // truncated to 1, so the text is "1.5 KB"; sizes below 1024 stay in bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " "
                + units[digitGroups];
    }

    public static String readDataFile(Context context) {
        String adDataResponseJSONString = "";
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFile);
            FileInputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            adDataResponseJSONString = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return adDataResponseJSONString;
    }
    public static void writeDataFile(Context context, String json) {
        try {
            // FileWriter replaces any earlier contents rather than appending to them.
            FileWriter writer = new FileWriter(context.getApplicationInfo().dataDir + "/" +  AppConstants.adDataFile);
            writer.write(json);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void deleteDataFile(Context context) {
        File f = new File(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFile);
        if (f.exists()) {
            f.delete();
        }
    }


}
