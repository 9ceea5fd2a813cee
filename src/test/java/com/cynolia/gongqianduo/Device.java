package com.cynolia.gongqianduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynolia.test.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the photo jobs: camera and storage permissions granted, storage mounted,
 * a media store holding the album's pictures, and the camera, album and crop screens answered as
 * they would.
 */
class Device {
    /** Pictures in the media store, in the order it lists them. */
    static final List<File> album = new ArrayList<>();

    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < album.size(); i++) c.addRow(new Object[]{i + 1, album.get(i).getAbsolutePath()});
            return c;
        }

        /** MediaStore.scanFile, which Intent uses for a camera's file:// output: the file's media uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            File f = new File(arg);
            if (!album.contains(f)) album.add(f);
            out.putParcelable(Intent.EXTRA_STREAM, uri(f));
            return out;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        album.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    static Uri uri(File f) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(album.indexOf(f) + 1));
    }

    static File file(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : album.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    /** A picture in the album (DCIM/Camera of the device's storage). */
    static File picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        write(f);
        album.add(f);
        return f;
    }

    static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff4bceff);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps an item of the photo-source sheet ("拍照" / "相册"). */
    static void sheet(AppDriver app, String item) {
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        app.settle();
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The camera takes a picture into the output it was given. */
    static void camera(AppDriver app) throws Exception {
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(app.outside.getAction())) throw new AssertionError("no camera: " + app.outside);
        write(file((Uri) app.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        app.answerOutside(Activity.RESULT_OK, null);
    }

    /** The album hands back the picture's media uri. */
    static void albumPick(AppDriver app, File picture) {
        if (!Intent.ACTION_PICK.equals(app.outside.getAction())) throw new AssertionError("no album: " + app.outside);
        app.answerOutside(Activity.RESULT_OK, new Intent().setData(uri(picture)));
    }

    /** The crop screen writes the cropped picture into its output. */
    static void crop(AppDriver app) throws Exception {
        if (!"com.android.camera.action.CROP".equals(app.outside.getAction())) throw new AssertionError("no crop: " + app.outside);
        if (!file(app.outside.getData()).isFile()) throw new AssertionError("nothing to crop: " + app.outside.getData());
        write(file((Uri) app.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        app.answerOutside(Activity.RESULT_OK, null);
    }
}
