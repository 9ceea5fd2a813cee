/*
 * Implements the settings screen. Each row opens another screen with fixed extras, and the help
 * row picks its page id from the "whoId" intent extra. Clearing the cache wipes Glide's disk cache
 * on a background thread while app data and the xUtils image caches are cleared on the UI thread.
 * Logging out signs out of the chat client, blanks the stored session values and opens the role
 * choice screen, after which this screen and MainActivity are finished.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.DataCleanManager;
import com.cynolia.tollclass.SDPath;

import org.xutils.x;

/**
 * 设置中心
 */

public class SetUpActivity extends BaseActivity {

    private TextView oneTV;
    private TextView twoTV;
    private TextView threeTV;
    private TextView fourTV;
    private TextView fiveTV;
    private TextView sixTV;
    private TextView sevenTV;
    private TextView eightTV;
    private SwitchView swicthView;
    private Button outLogBtn;
    /**
     * Read from the intent in initView; it may be null if the extra was not passed.
     */
    String whoId;

    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_set_up;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.set_up;
    }

    @Override
    protected void initView() {
        whoId = getIntent().getStringExtra("whoId");
        oneTV = (TextView) findViewById(R.id.oneTV);
        twoTV = (TextView) findViewById(R.id.twoTV);
        threeTV = (TextView) findViewById(R.id.threeTV);
        fourTV = (TextView) findViewById(R.id.fourTV);
        fiveTV = (TextView) findViewById(R.id.fiveTV);
        sixTV = (TextView) findViewById(R.id.sixTV);
        sevenTV = (TextView) findViewById(R.id.sevenTV);
        eightTV = (TextView) findViewById(R.id.eightTV);
        oneTV.setOnClickListener(this);
        twoTV.setOnClickListener(this);
        threeTV.setOnClickListener(this);
        fourTV.setOnClickListener(this);
        fiveTV.setOnClickListener(this);
        sixTV.setOnClickListener(this);
        sevenTV.setOnClickListener(this);
        eightTV.setOnClickListener(this);
        swicthView = (SwitchView) findViewById(R.id.swicthView);
        // The switch starts in the opened state; both colours are ARGB, so 0xff is full opacity.
        swicthView.setOpened(true);//设置默认
        swicthView.setColor(0xff4BCEFF, 0xffffffff);//设置开启颜色和关闭颜色

        swicthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swicthView.isOpened();
            }
        });

        outLogBtn = (Button) findViewById(R.id.outLogBtn);
        outLogBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneTV: {//帮助与反馈
                String wId;
                // "1".equals keeps a missing extra from throwing. "1" maps to help page "5"; any
                // other value, including null, maps to "6".
                if ("1".equals(whoId)) {//个人版
                    wId = "5";
                } else {//企业版
                    wId = "6";
                }
                intent = new Intent(this, WebListActivity.class);
                intent.putExtra("whoId", wId);
                startActivity(intent);
                break;
            }
            case R.id.twoTV: {//修改密码
                intent = new Intent(this, RevisePassActivity.class);
                startActivity(intent);
                break;
            }
            // About and terms share WebPubActivity and differ only in the title text and the "wId"
            // string, "1" or "2".
            case R.id.fourTV: {//关于我们
                intent = new Intent(this, WebPubActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("wId", "1");
                startActivity(intent);
                break;
            }
            case R.id.fiveTV: {//服务条款
                intent = new Intent(this, WebPubActivity.class);
                intent.putExtra("title", "服务条款");
                intent.putExtra("wId", "2");
                startActivity(intent);
                break;
            }
            // Opens the report form with an empty task id. typeId "3" makes that form show its
            // title field and require it, while "2" only requires the content.
            case R.id.sixTV: {//需求反馈
                intent = new Intent(this, TaskReportActivity.class);
                intent.putExtra("tId", "");
                intent.putExtra("typeId", "3");
                startActivity(intent);
                break;
            }
            case R.id.sevenTV: {//BUG提交
                intent = new Intent(this, TaskReportActivity.class);
                intent.putExtra("tId", "");
                intent.putExtra("typeId", "2");
                startActivity(intent);
                break;
            }
            // Only Glide's disk clear runs on the new thread, so the toast can appear before that
            // clear has finished; the other clears complete first.
            case R.id.eightTV: {//清除缓存
                Mythread my = new Mythread();
                my.start();
                String file = SDPath.getSDPath(SetUpActivity.this);
                DataCleanManager.cleanApplicationData(SetUpActivity.this, file);
                x.image().clearCacheFiles();
                x.image().clearMemCache();
                ToastUtil.toast(SetUpActivity.this, "已清除缓存");
                break;
            }
            // outHxLogin does not wait for its callback, and a failed chat logout is only logged.
            // The stored values below are blanked either way.
            case R.id.outLogBtn: {//退出
                outHxLogin();//退出聊天服务器
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "token", "");
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "name", "");
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "role", "");
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "isauth", "");
                // An empty "whoId" is what StartActivity treats as never logged in, so the next
                // launch goes to role choice instead of MainActivity.
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "whoId", "");
                SharePreferenceUtil.saveToSP(SetUpActivity.this, "hxAcc", "");//清空账号
                // The role choice screen is started before finish() so that a screen remains in
                // front once this one and MainActivity close.
                Intent intent = new Intent(SetUpActivity.this, RoleChoiceActivity.class);
                startActivity(intent);
                finish();
                MainActivity.finishAct();
                break;
            }
        }
    }

    /**
     * Success resets Constants.HXLOGIN to an empty string, and errors are only logged. Any
     * exception thrown by the call is caught and printed, so the logout steps in onClick always go
     * on.
     */
    public void outHxLogin() {
        try {
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.e("main", "退出聊天服务器成功！");
                    Constants.HXLOGIN = "";
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    Log.e("main", "退出聊天服务器失败！");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new thread is created and started on every cache clear click; it ends after the single
     * blocking call.
     */
    class Mythread extends Thread {
        @Override
        public void run() {
            Glide.get(SetUpActivity.this).clearDiskCache();//这个方法是阻塞运行的，所以需要放到子线程。
        }
    }

}
