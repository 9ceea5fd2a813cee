package com.cynolia.pone;

import android.widget.AdapterView;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.test.AppTest;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Task browsing tests: the city and filters the app keeps in statics start and end as on a new install. */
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

    /** The titles the rows of a task list show. */
    List<String> titles(String listId) {
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleTV)).getText().toString());
        }
        return out;
    }
}
