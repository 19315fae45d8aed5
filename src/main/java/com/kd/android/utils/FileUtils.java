/*
 * Builds the path of the update package under the app's external files directory. The path is
 * recorded in the static updateFile, which any later createAppFile overwrites.
 */
package com.kd.android.utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps in its external files directory. updateFile is the downloaded update
 * package, set by createAppFile.
 */
public class FileUtils {
    public static File updateFile;

    private Context mContext;

    private FileUtils(Context context) {
        mContext = context;
    }

    public static FileUtils getInstance(Context context) {
        // Makes a new instance on every call; only updateFile is shared.
        return new FileUtils(context);
    }

    /**
     * Names the file in the app's directory and makes it the update file; the file itself is
     * not created, so a download can tell a fresh start from a partial file.
     */
    public File createAppFile(String fileName) {
        updateFile = new File(mContext.getExternalFilesDir(null), fileName);
        return updateFile;
    }
}
