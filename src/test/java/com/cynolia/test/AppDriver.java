package com.cynolia.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
 * starts, hands results back when one finishes, and finds views by id name or by their text.
 * Intents for other apps (camera, album, crop, dialer) wait in {@link #outside} for an answer.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    public Intent outside;
    private Activity outsideFrom;

    public AppDriver launch(Class<? extends Activity> cls, Intent intent) {
        push(Robolectric.buildActivity(cls, intent), null);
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
            // An activity under another one is stopped already: pausing it again would start its fragments.
            if (!a.isDestroyed()) (ReflectionHelpers.<Boolean>getField(a, "mStopped") ? c : c.pause().stop()).destroy();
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

    public View view(String idOrText) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
        View root = a.getWindow().getDecorView();
        View v = id != 0 ? find(root, id) : null;
        if (v == null) v = byText(root, idOrText);
        if (v == null) throw new AssertionError("no view " + idOrText + " on " + describe());
        return v;
    }

    private static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return root.getId() == id && root instanceof ViewGroup == false && root.getVisibility() == View.VISIBLE ? root : null;
    }

    private static View byText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public AppDriver click(String idOrText) {
        View v = view(idOrText);
        if (!v.performClick()) {
            View p = v;
            while (p.getParent() instanceof View && !p.isClickable()) p = (View) p.getParent();
            if (p != v) p.performClick(); // a clickable view without listener (a CheckBox) has had its click
        }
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

    public AppDriver back() {
        current().onBackPressed();
        settle();
        return this;
    }

    /** Every text that the screen shows, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            if (list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    collect(list.getAdapter().getView(i, null, list), out, true);
                }
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static void collect(View v, List<String> out, boolean row) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, row);
        }
    }

    public String describe() {
        Activity a = current();
        return a.getClass().getSimpleName() + " " + a.getTitle() + " " + texts();
    }

    public File screenshot(String name) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
