package com.cynolia.gongqianduo;

import com.cynolia.test.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartJobsTest extends AppTest {

    @Test
    public void splashLeadsToRoleChoiceWhenNobodyIsLoggedIn() {
        start();
        assertEquals(RoleChoiceActivity.class, app.current().getClass());
    }

    @Test
    public void personLoginReachesPersonTabs() {
        login("1", "13800000001");
        assertEquals(MainActivity.class, app.current().getClass());
    }
}
