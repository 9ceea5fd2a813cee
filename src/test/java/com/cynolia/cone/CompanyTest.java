package com.cynolia.cone;

import android.widget.AdapterView;

import com.cynolia.entity.TaskMBean;
import com.cynolia.test.AppTest;


import stubserver.State;

import static org.junit.Assert.assertEquals;

/**
 * Company job tests: company 10003 (13900000001) and its seed tasks 1005 (open; 王五 signed up, 赵六 accepted
 * the offer), 1020 (done, paid by day; both working, 王五 has one day settled), 1021 (done, one-off by the
 * hour; both working) and 1022 (settled; both waiting for the company's review).
 */
public abstract class CompanyTest extends AppTest {
    protected static final String COMPANY = "13900000001";

    /** From the company's task list: picks the status tab and opens the task. */
    protected void openTask(String tab, String id) {
        login("2", COMPANY).click(tab);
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

    protected State.Apply apply(String task, String person) {
        return st().applyOf(task, person);
    }

    protected double balance(String accountId) {
        return st().account(accountId).balance;
    }
}
