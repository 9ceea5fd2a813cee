package com.cynolia.pfour;

import com.cynolia.test.AppTest;


import stubserver.State;

import static org.junit.Assert.assertEquals;

/** Base of the person "me" tab tests: the seed person 13800000001 on the "我的" tab. */
public abstract class MeTest extends AppTest {

    /** Logs the seed person in and opens the "我的" tab. */
    protected void me() {
        login("1", "13800000001");
        app.click("tabFourTV");
    }

    protected State.Account person() {
        return st().byPhone("13800000001", State.PERSON);
    }
}
