package com.cynolia.pfour;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.test.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the person "me" tab tests: the seed person 13800000001 on the "我的" tab, and the dialogs, rows and photos those screens use. */
public abstract class MeTest extends AppTest {

    /** The device's media store as far as a camera intent needs it: scanning a file names it by its own path. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void patient() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs the seed person in and opens the "我的" tab. */
    protected void me() {
        login("1", "13800000001");
        app.click("tabFourTV");
    }

    protected State st() {
        return server.state();
    }

    protected State.Account person() {
        return st().byPhone("13800000001", State.PERSON);
    }

    /** The text a view of the screen shows. */
    protected String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The root views of every window: the activity, its dialogs and popups, newest last. */
    static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return new ArrayList<>(views);
    }

    static View find(View v, String text, int id) {
        if (v.isShown() && (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A view by id name or text in the newest window that has it (dialogs and popups included). */
    protected View window(String idOrText) {
        Activity a = app.current();
        int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View f = find(roots.get(i), idOrText, id);
            if (f != null) {
                return f;
            }
        }
        throw new AssertionError("no window shows " + idOrText);
    }

    /** Clicks a view of a dialog or popup (or of the screen) by id name or text. */
    protected void tap(String idOrText) {
        window(idOrText).performClick();
        app.settle();
    }

    /** Picks row pos of a list shown in a dialog or popup. */
    protected void pick(String listId, int pos) {
        AdapterView<?> list = (AdapterView<?>) window(listId);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        app.settle();
    }

    /** Picks the item of this text in the action sheet (拍照 / 相册). */
    protected void sheet(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<AdapterView<?>> lists = new ArrayList<>();
            lists(roots.get(i), lists);
            for (AdapterView<?> l : lists) {
                for (int p = 0; p < l.getAdapter().getCount(); p++) {
                    if (text.equals(String.valueOf(l.getAdapter().getItem(p)))) {
                        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
                        app.settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no sheet item " + text);
    }

    static void lists(View v, List<AdapterView<?>> out) {
        if (v instanceof AdapterView && v.isShown()) {
            out.add((AdapterView<?>) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the view childId inside the laid-out row pos of a list of the screen. */
    protected void row(String listId, int pos, String childId) {
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        list.getRootView().requestLayout();
        app.settle();
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        Activity a = app.current();
        row.findViewById(a.getResources().getIdentifier(childId, "id", a.getPackageName())).performClick();
        app.settle();
    }

    /** Swipes row pos of a swipe-menu list to the left and taps the "删除" it reveals. */
    protected void swipeDelete(String listId, int pos) {
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 30, actions[i], i == 0 ? x : x - 100 * i, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        app.settle();
        find(list.getChildAt(pos - list.getFirstVisiblePosition()), "删除", 0).performClick();
        app.settle();
    }

    /** Number of rows of a list or grid of the screen. */
    protected int count(String listId) {
        return ((AdapterView<?>) app.view(listId)).getAdapter().getCount();
    }

    /** Answers the camera with a picture written where it was asked, then the crop; the app adds the picture. */
    protected void takePhoto() throws Exception {
        Intent camera = app.outside;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(new File(out.getPath()))) {
            o.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        app.answerOutside(Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", app.outside.getAction());
        app.answerOutside(Activity.RESULT_OK, null);
    }

    /** The photo grid's add tile, the action sheet's 拍照 and the camera: one more photo. */
    protected void addPhoto(String gridId) throws Exception {
        app.item(gridId, count(gridId) - 1);
        sheet("拍照");
        takePhoto();
    }

    /** The logged-in user's token, as the app keeps it. */
    protected String token() {
        return SharePreferenceUtil.getFromSP(RuntimeEnvironment.getApplication(), "token");
    }

    /** Calls the server directly (form POST), as another user's app would. */
    protected JsonObject call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
