/*
 * Shows the launch screen for two seconds, then routes the user by the "whoId" value saved in
 * shared preferences. A null or empty value opens role choice, and any other value opens
 * MainActivity. The launch screen finishes in both cases.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.CommonActivity;

/**
 * APP启动页
 */

public class StartActivity extends CommonActivity {

    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_start;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void assignView() {
        // The Handler is created on the UI thread, so the delayed routing runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                String whoId = SharePreferenceUtil.getFromSP(StartActivity.this, "whoId");
                // Logging out in SetUpActivity stores "" for "whoId", which sends the next launch
                // down this branch.
                if ("".equals(whoId)||whoId==null) {//没有登录过
                    Intent intent = new Intent(StartActivity.this, RoleChoiceActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {

    }
}
