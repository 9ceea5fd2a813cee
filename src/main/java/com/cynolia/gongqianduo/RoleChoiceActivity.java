/*
 * Shows the role choice screen where the user picks the personal or enterprise edition; either
 * choice opens the login screen with a string "whoId" extra. It also starts the push SDK with the
 * application context and adds itself to the shared Constants.activity collection. The back key is
 * intercepted, so leaving needs two presses within two seconds. The static isExit flag carries
 * state between the two presses and the timer that clears it.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cynolia.http.Constants;
import com.cynolia.tollclass.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 角色选择页面
 */

public class RoleChoiceActivity extends BaseActivity{

    /**
     * Static, so it is shared by every instance of this screen; it is set by the first back press
     * and cleared by a Timer thread two seconds later.
     */
    private static boolean isExit = false;//是否退出，在双击返回键退出程序时使用

    //布局控件
    private LinearLayout personalLin;
    private LinearLayout companyLin;

    /**
     * Reused by both click branches, each of which overwrites it before starting the activity.
     */
    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_role_choice;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.role_ch;
    }

    @Override
    protected void initView() {
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        Constants.activity.add(RoleChoiceActivity.this);
        personalLin = (LinearLayout) findViewById(R.id.personalLin);
        companyLin = (LinearLayout) findViewById(R.id.companyLin);

        personalLin.setOnClickListener(this);
        companyLin.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches open the same login screen and differ only in the "whoId" string, "1"
            // or "2". SetUpActivity later compares that extra against "1" as a string.
            case R.id.personalLin: {//个人版
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("whoId", "1");
                startActivity(intent);
                break;
            }
            case R.id.companyLin: {//企业版
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("whoId", "2");
                startActivity(intent);
                break;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 keeps a held-down back key from counting as the second press.
        // Returning true consumes the event, so the default back handling, which would finish the
        // screen, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitByClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示用户退出
     */
    private void exitByClick() {
        // Example: a press at t=0 sets the flag and shows the toast; a second press at t=1.5 s
        // ends the process. A press at t=2.5 s finds the flag already cleared and only shows the
        // toast again.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this,
                    "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            TimerTask tExit = new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            };
            Timer timer = new Timer();
            timer.schedule(tExit, 2000); // 2秒后取消退出状态

        } else {
            finish();
            System.exit(0);
        }
    }
}
