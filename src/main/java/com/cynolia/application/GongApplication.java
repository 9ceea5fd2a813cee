package com.cynolia.application;

import android.app.Application;

import com.cynolia.http.Constants;

import org.xutils.x;

/**
 * The app's start code: xUtils is set up once here. The system property "gongqianduo.server",
 * when set, points Constants.SERVERURL at another backend; without it the URL stays.
 */
public class GongApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        String server = System.getProperty("gongqianduo.server");
        if (server != null && !"".equals(server)) {
            Constants.SERVERURL = server;
        }
    }
}
