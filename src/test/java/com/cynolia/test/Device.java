package com.cynolia.test;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.amap.api.maps2d.MapsInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the jobs: camera and storage permissions granted, storage mounted, a media
 * store holding the album's pictures, the camera, album and crop screens answered as they would,
 * a location fix on demand and a geocoder over a table of places ({@link Places}, a shadow that
 * AppTest and the start command install); AMap's map view has no network.
 */
public class Device {
    /** Pictures in the media store, in the order it lists them; picture n has the media uri .../n+1. */
    public static final List<File> pictures = new ArrayList<>();

    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /** The album's pictures (the picker's query), or the one picture a media uri names. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            boolean one = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
            for (int i = 0; i < pictures.size(); i++) {
                if (!one || uri.getLastPathSegment().equals(String.valueOf(i + 1))) c.addRow(new Object[]{i + 1, pictures.get(i).getAbsolutePath()});
            }
            return c;
        }

        /** MediaStore.scanFile, which Intent uses for a camera's file:// output: the file's media uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            File f = new File(arg);
            if (!pictures.contains(f)) pictures.add(f);
            out.putParcelable(Intent.EXTRA_STREAM, uri(f));
            return out;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pictures.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AMap's map view reaches for AMap's servers only while its network is on: this device has none.
        MapsInitializer.setNetworkEnable(false);
    }

    /** Places of the seed data's cities and districts: city, district, street, latitude, longitude. */
    static final String[][] PLACES = {
            {"上海", "黄浦区", "人民大道120号", "31.2304", "121.4737"},
            {"上海", "黄浦区", "南京东路300号", "31.2385", "121.4833"},
            {"上海", "徐汇区", "虹桥路1号", "31.1955", "121.4365"},
            {"上海", "杨浦区", "国权路525号", "31.2970", "121.5030"},
            {"上海", "浦东新区", "世纪大道1号", "31.2397", "121.5055"},
            {"上海", "闵行区", "莘庄地铁站南广场", "31.1110", "121.3850"},
            {"北京", "海淀区", "中关村大街27号", "39.9830", "116.3160"},
            {"北京", "朝阳区", "建国门外大街1号", "39.9090", "116.4610"},
            {"北京", "东城区", "王府井大街138号", "39.9140", "116.4100"},
            {"杭州", "西湖区", "文三路90号", "30.2750", "120.1300"},
            {"杭州", "上城区", "湖滨路1号", "30.2590", "120.1640"},
    };

    /**
     * The device's geocoder over {@link #PLACES}: a point gets the nearest place; an address gets
     * the place of its street, else the first of its district, else nothing.
     */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            String[] near = PLACES[0];
            for (String[] p : PLACES) {
                if (distance(p, lat, lng) < distance(near, lat, lng)) near = p;
            }
            listener.onGeocode(Collections.singletonList(address(near)));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            for (int field = 2; field > 0; field--) {
                for (String[] p : PLACES) {
                    if (name.contains(p[field])) {
                        listener.onGeocode(Collections.singletonList(address(p)));
                        return;
                    }
                }
            }
            listener.onGeocode(Collections.<Address>emptyList());
        }

        private static double distance(String[] p, double lat, double lng) {
            return Math.hypot(Double.parseDouble(p[3]) - lat, Double.parseDouble(p[4]) - lng);
        }

        private static Address address(String[] p) {
            Address a = new Address(Locale.CHINA);
            a.setLatitude(Double.parseDouble(p[3]));
            a.setLongitude(Double.parseDouble(p[4]));
            a.setLocality(p[0] + "市");
            a.setSubLocality(p[1]);
            a.setAddressLine(0, p[0] + "市" + p[1] + p[2]);
            return a;
        }
    }

    /** The device's GPS fix, with the location permissions granted. */
    public static void location(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static Uri uri(File f) {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.indexOf(f) + 1));
    }

    static File file(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    /** A picture in the album (DCIM/Camera of the device's storage). */
    public static File picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        write(f);
        pictures.add(f);
        return f;
    }

    public static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff4bceff);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The camera takes a picture into the output it was given. */
    public static void camera(AppDriver app) throws Exception {
        if (app.outside == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(app.outside.getAction())) throw new AssertionError("no camera: " + app.outside);
        write(file((Uri) app.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        app.answerOutside(Activity.RESULT_OK, null);
    }

    /** The album hands back the picture's media uri. */
    public static void album(AppDriver app, File picture) {
        if (app.outside == null || !Intent.ACTION_PICK.equals(app.outside.getAction())) throw new AssertionError("no album: " + app.outside);
        app.answerOutside(Activity.RESULT_OK, new Intent().setData(uri(picture)));
    }

    /** The crop screen writes the cropped picture into its output. */
    public static void crop(AppDriver app) throws Exception {
        if (app.outside == null || !"com.android.camera.action.CROP".equals(app.outside.getAction())) throw new AssertionError("no crop: " + app.outside);
        if (!file(app.outside.getData()).isFile()) throw new AssertionError("nothing to crop: " + app.outside.getData());
        write(file((Uri) app.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        app.answerOutside(Activity.RESULT_OK, null);
    }

    /** The photo sheet's "拍照", the camera and the crop: the screen gets a new photo. */
    public static void photo(AppDriver app) throws Exception {
        app.click("拍照");
        camera(app);
        crop(app);
    }
}
