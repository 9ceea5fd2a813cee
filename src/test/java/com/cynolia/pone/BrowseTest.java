package com.cynolia.pone;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.gongqianduo.MainActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.test.AppDriver;
import com.cynolia.test.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Task browsing tests: the city and filters the app keeps in statics start and end as on a new install; a few screen helpers. */
abstract class BrowseTest extends AppTest {
    static final String PERSON = "13800000001";

    @Before
    @After
    public void clearFilters() {
        Constants.CITY = "上海";
        Constants.distanceId = Constants.timeId = "";
        Constants.taskType = Constants.taskSex = Constants.taskTime = Constants.taskWay = "";
        Constants.isTypeS.clear();
        Constants.isTimeS.clear();
    }

    /** Logs in; the first request of a run may answer later than the driver waits, so it waits for the tabs. */
    @Override
    protected AppDriver login(String whoId, String phone) {
        super.login(whoId, phone);
        for (int i = 0; i < 20 && !(app.current() instanceof MainActivity); i++) {
            app.settle();
        }
        return app;
    }

    /** The titles the rows of a task list show. */
    List<String> titles(String listId) {
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleTV)).getText().toString());
        }
        return out;
    }

    /** Taps the row of a list (of the screen or of the open popup) that shows the text. */
    void tap(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            if (texts.contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    void tap(String listId, String text) {
        tap((AdapterView<?>) app.view(listId), text);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A view of the popup window shown last. */
    View popup(String id) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    void clickPopup(String id) {
        popup(id).performClick();
        app.settle();
    }

    /** Scrolls the list to its end and pulls the pull-to-refresh frame up until it loads more. */
    void pullUp(String listId) {
        ListView list = (ListView) app.view(listId);
        list.setSelection(list.getCount() - 1);
        app.settle();
        View frame = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f, y = frame.getHeight() - 10;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
        app.settle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
