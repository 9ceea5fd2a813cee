package com.cynolia.cone;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.entity.TaskMBean;
import com.cynolia.gongqianduo.MainActivity;
import com.cynolia.test.AppDriver;
import com.cynolia.test.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.State;

/**
 * Company job tests: company 10003 (13900000001) and its seed tasks 1005 (open; 王五 signed up, 赵六 accepted
 * the offer), 1020 (done, paid by day; both working, 王五 has one day settled), 1021 (done, one-off by the
 * hour; both working) and 1022 (settled; both waiting for the company's review).
 */
public abstract class CompanyTest extends AppTest {
    protected static final String COMPANY = "13900000001";

    /** Screens of earlier tests stay subscribed to the app's event bus; each test starts with a new one. */
    @Before
    public void newEventBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the app until the condition holds: an answer of the server may come later than the driver waits. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            app.settle();
        }
    }

    /** Logs in as a company and waits for its tabs. */
    protected AppDriver company(String phone) {
        login("2", phone);
        until(() -> app.current() instanceof MainActivity);
        return app;
    }

    /** From the company's task list: picks the status tab and opens the task. */
    protected void openTask(String tab, String id) {
        company(COMPANY).click(tab);
        pickTask(id);
    }

    /** Opens a task of the task list shown. */
    protected void pickTask(String id) {
        AdapterView<?> list = (AdapterView<?>) app.view("listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((TaskMBean.TaskML) list.getAdapter().getItem(i)).getId())) {
                app.item("listview", i);
                return;
            }
        }
        throw new AssertionError("no task " + id + " on " + app.describe());
    }

    /** Clicks a view of the dialog shown last. */
    protected void dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        app.settle();
    }

    /** The text of a view of the screen. */
    protected String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected State st() {
        return server.state();
    }

    protected State.Apply apply(String task, String person) {
        return st().applyOf(task, person);
    }

    protected double balance(String accountId) {
        return st().account(accountId).balance;
    }

    protected boolean requested(String path) {
        for (String l : server.logLines()) {
            if (l.contains(path)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean shown(View v) {
        return v != null && v.isShown();
    }
}
