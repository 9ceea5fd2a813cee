package com.cynolia.test;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynolia.gongqianduo.StartActivity;
import com.cynolia.http.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: starts the launcher activity, follows every activity the app
 * starts, hands results back when one finishes, and finds views by id name or by their text in
 * the activity's windows (dialogs and popups first).
 * Intents for other apps (camera, album, crop, dialer) wait in {@link #outside} for an answer.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    public Intent outside;
    private Activity outsideFrom;

    /** Starts the app from the launcher, as a tap on its icon. */
    public AppDriver start() {
        push(Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)), null);
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void push(ActivityController<? extends Activity> c, ShadowActivity.IntentForResult request) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(c);
        requests.add(request);
        c.setup();
    }

    /**
     * Runs the main looper until the app is quiet for 2.5 s of its clock (so a splash's delay
     * passes) with no request of xUtils in flight, following the activities it starts.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int round = 0; round < 1500 && quiet < 25; round++) {
            looper.idleFor(Duration.ofMillis(100));
            boolean busy = follow() || requestInFlight();
            try { Thread.sleep(busy ? 20 : 2); } catch (InterruptedException e) { return; }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static boolean requestInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("xTID") && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    private boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult r;
        while (!stack.isEmpty() && (r = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            start(current(), r);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            boolean top = i == stack.size() - 1;
            ShadowActivity.IntentForResult request = requests.remove(i);
            stack.remove(i);
            close(c);
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
                if (request != null && request.requestCode >= 0) {
                    shadowOf(parent.get()).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!parent.get().isFinishing()) parent.restart().resume();
            }
            moved = true;
        }
        return moved;
    }

    /** Destroys the activity unless it is; one under another is stopped already, and pausing it again would start its fragments. */
    private static void close(ActivityController<? extends Activity> c) {
        if (!c.get().isDestroyed()) (ReflectionHelpers.<Boolean>getField(c.get(), "mStopped") ? c : c.pause().stop()).destroy();
    }

    @SuppressWarnings("unchecked")
    private void start(Activity from, ShadowActivity.IntentForResult r) {
        ComponentName cn = r.intent.getComponent();
        if (cn == null || !cn.getPackageName().equals(from.getPackageName())) {
            outside = r.intent;
            outsideFrom = from;
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            push(Robolectric.buildActivity(cls, r.intent), r);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the last intent for another app, as the camera or the album would. */
    public void answerOutside(int resultCode, Intent data) {
        Intent sent = outside;
        outside = null;
        shadowOf(outsideFrom).receiveResult(sent, resultCode, data);
        settle();
    }

    /** Root views of the current activity's windows (its own, its dialogs and popups), newest first. */
    public List<View> windows() {
        View decor = current().getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (root == decor || c == current()) out.add(0, root);
        }
        if (!out.contains(decor)) out.add(decor);
        return out;
    }

    /** A view by id name or by the text it shows, in the newest window that has it. */
    public View view(String idOrText) {
        int id = id(idOrText);
        for (View root : windows()) {
            if (root.getVisibility() != View.VISIBLE) continue;
            View v = id != 0 ? find(root, id, null) : null;
            if (v == null) v = find(root, 0, idOrText);
            if (v != null) return v;
        }
        throw new AssertionError("no view " + idOrText + " on " + describe());
    }

    /** The app's view id of the name, or 0. */
    private int id(String name) {
        return current().getResources().getIdentifier(name, "id", current().getPackageName());
    }

    /** The first view with the id (id != 0) or showing the text. */
    private static View find(View root, int id, String text) {
        boolean match = id != 0 ? root.getId() == id : root instanceof TextView && text.equals(((TextView) root).getText().toString());
        if (match && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return match && id != 0 && root instanceof ViewGroup == false && root.getVisibility() == View.VISIBLE ? root : null;
    }

    /** Clicks a view; a text in a list row without a listener of its own taps the row. */
    public AppDriver click(String idOrText) {
        return tap(view(idOrText), idOrText);
    }

    /** Clicks the nth (from 0) shown view with the id or the text, e.g. the picker's thumbnails. */
    public AppDriver click(String idOrText, int n) {
        List<View> all = new ArrayList<>();
        int id = id(idOrText);
        for (View root : windows()) findAll(root, id, idOrText, all);
        if (n >= all.size()) throw new AssertionError("no view " + idOrText + " " + n + " of " + all.size());
        return tap(all.get(n), idOrText);
    }

    /**
     * Clicks the view childId (null: the row itself) inside the laid-out row pos of a list, or
     * inside page pos of a pager (a banner).
     */
    public AppDriver click(String listId, int pos, String childId) {
        View list = view(listId), row;
        if (list instanceof ViewPager) {
            row = (View) ((ViewPager) list).getAdapter().instantiateItem((ViewPager) list, pos);
        } else {
            list.getRootView().requestLayout();
            settle();
            row = ((AdapterView<?>) list).getChildAt(pos - ((AdapterView<?>) list).getFirstVisiblePosition());
        }
        if (childId == null) return tap(row, listId + " " + pos);
        return tap(row.findViewById(id(childId)), childId);
    }

    /**
     * Taps a view as a finger would: the view, or the nearest clickable view holding it, or the
     * list row holding it; nothing that is not enabled, takes no tap, or lies behind a dialog or a
     * popup that takes every tap (a modal window: neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCH_MODAL).
     */
    private AppDriver tap(View v, String name) {
        View p = v;
        while (p.getParent() instanceof View && !p.isClickable() && !(p.getParent() instanceof AdapterView)) p = (View) p.getParent();
        if (!v.isEnabled() || !p.isEnabled()) throw new AssertionError(name + " is not enabled");
        for (View w : windows()) {
            if (w == v.getRootView()) break;
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (modal && w.isShown()) throw new AssertionError(name + " is behind a dialog or popup");
        }
        if (p.isClickable()) p.performClick();
        else if (p.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) p.getParent();
            int pos = list.getPositionForView(p);
            list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
        } else throw new AssertionError(name + " takes no tap");
        settle();
        return this;
    }

    private static void findAll(View v, int id, String text, List<View> out) {
        if (!v.isShown()) return;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    /** Sets the stars of a rating bar. */
    public AppDriver stars(String id, float stars) {
        ((RatingBar) view(id)).setRating(stars);
        settle();
        return this;
    }

    /** Sets the date of the date picker dialog shown (month from 1); its button confirms it. */
    public AppDriver date(int year, int month, int day) {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        settle();
        return this;
    }

    public AppDriver type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public AppDriver item(String id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
        return this;
    }

    /** Taps the row of a list that shows the text. */
    public AppDriver item(String id, String text) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts, true);
            if (texts.contains(text)) return item(id, i);
        }
        throw new AssertionError("no row " + text + " in " + id);
    }

    /** Number of rows of a list or grid. */
    public int count(String id) {
        return ((AdapterView<?>) view(id)).getAdapter().getCount();
    }

    /** Swipes row pos of a list to the left (a swipe-menu list shows the row's menu). */
    public AppDriver swipe(String id, int pos) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("no row " + pos + " in " + id);
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() * 0.8f;
        drag(list, x, y, 3, -100, 0);
        return this;
    }

    /**
     * Scrolls the list to its end and pulls its pull-to-refresh frame up until it loads more, or
     * (up false) to its top and pulls it down until it refreshes.
     */
    public AppDriver pull(String id, boolean up) {
        ListView list = (ListView) view(id);
        list.setSelection(up ? list.getCount() - 1 : 0);
        settle();
        View frame = (View) list.getParent();
        drag(frame, frame.getWidth() / 2f, up ? frame.getHeight() - 10 : 10, 10, 0, up ? -60 : 60);
        return this;
    }

    private void drag(View v, float x, float y, int moves, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int k = Math.min(i, moves);
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x + k * dx, y + k * dy, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Presses the back key: the newest window (a dialog, a popup or the activity) gets it. */
    public AppDriver back() {
        View top = windows().get(0);
        long t = SystemClock.uptimeMillis();
        top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
        return this;
    }

    /** Closes every activity of the app, as a kill would, and starts it again from the launcher; its saved data stay. */
    public AppDriver restart() {
        for (int i = stack.size() - 1; i >= 0; i--) close(stack.get(i));
        stack.clear();
        requests.clear();
        outside = null;
        Constants.activity.clear();
        return start();
    }

    /** Every text that the screen shows, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out, false);
        return out;
    }

    /** Texts of shown views; in a row of a list (row), of visible ones; a list adds its rows' texts. */
    private static void collect(View v, List<String> out, boolean row) {
        if (row ? v.getVisibility() != View.VISIBLE : !v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof AdapterView && !row) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out, true);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, row);
        }
    }

    /** The screen: activity, title and texts, then the texts of each dialog or popup over it. */
    public String describe() {
        Activity a = current();
        if (a == null) return "the app is closed";
        StringBuilder s = new StringBuilder(a.getClass().getSimpleName() + " " + a.getTitle() + " " + texts());
        for (View root : windows()) {
            List<String> t = new ArrayList<>();
            if (root != a.getWindow().getDecorView() && root.isShown()) collect(root, t, false);
            if (!t.isEmpty()) s.append(" + window ").append(t);
        }
        return s.toString();
    }

    /** Lets the screen come to rest: its animations (a check box's tick) run out and its windows are laid out again. */
    public void rest() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (View root : windows()) root.jumpDrawablesToCurrentState();
    }

    /** A PNG of the screen, with the dialogs and popups drawn over it. */
    public File screenshot(String name) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        root.draw(c);
        List<View> over = windows();
        for (int i = over.size() - 1; i >= 0; i--) {
            View v = over.get(i);
            if (v == root || !v.isShown()) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(0x66000000);
            Rect at = new Rect();
            Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            c.save();
            c.translate(at.left, at.top);
            v.draw(c);
            c.restore();
        }
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
