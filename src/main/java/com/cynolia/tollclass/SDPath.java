package com.cynolia.tollclass;

import android.content.Context;

import com.cynolia.http.Constants;

import java.io.File;
import java.io.IOException;

/**
 * The app's own folder for photos taken or cropped here (cleared by "清除缓存").
 */
public class SDPath {

    public static String getSDPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes a new empty image file in getSDPath and leaves its path in Constants.PHOTO_PATH,
     * which the crop results add to the photo lists.
     */
    public static File gainImageUrl(Context context) throws IOException {
        File dir = new File(getSDPath(context));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = File.createTempFile("IMG_", ".jpg", dir);
        Constants.PHOTO_PATH = file.getAbsolutePath();
        return file;
    }
}
