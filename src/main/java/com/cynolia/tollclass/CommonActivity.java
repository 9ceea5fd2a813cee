/*
 * Base activity that fixes the start-up sequence for its subclasses: onCreate tints the status
 * bar, inflates the layout id the subclass returns, then calls init, initView and assignView in
 * that order. init stores the activity as mContext, so subclasses can use it from initView onward,
 * and each subclass answers clicks as the View.OnClickListener.
 */
package com.cynolia.tollclass;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cynolia.gongqianduo.R;

/**
 * 公用Activity
 */
public abstract class CommonActivity extends AppCompatActivity
        implements View.OnClickListener {
    protected Context mContext;

    protected abstract int getContentViewResId();

    protected abstract void initView();

    protected abstract void assignView();

    /** ActionBar、Title资源Id，实现返回title字符串资源Id */
    protected abstract int getActivityTitle();

    protected void init() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSystemNotificationBarColor();
        setContentView(getContentViewResId());

        // init must run before initView so mContext is set, and initView before assignView so the
        // views are looked up first.
        init();
        initView();
        assignView();
    }

    /**
     * The translucent flag is set only on API 19 and above, but the R.color.titleColor tint is
     * applied on every version.
     */
    private void setSystemNotificationBarColor() {
        // 4.4以上才需要去设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);
        }
        //app主题色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.titleColor);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
