/*
 * Reads the default display's size in pixels through the application context's WindowManager;
 * getHeightOne returns half the display width, not a height.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.view.WindowManager;

/**
 * 类描述：控制图片样式为手机比例
 *
 */
public class ControlScale {

    public static int getWidth(Context mActivity) {
        Context context = mActivity.getApplicationContext();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getHeight(Context mActivity) {
        Context context = mActivity.getApplicationContext();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getHeightOne(Context mActivity) {
        Context context = mActivity.getApplicationContext();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Integer division drops the remainder: a 1081-pixel width gives 540.
        return width / 2;
    }

}
