package com.cynolia.gongqianduo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cynolia.ctwo.SubmitTaskActivity;
import com.cynolia.entity.ResultInfo;
import com.cynolia.fragment.CFragmentFour;
import com.cynolia.fragment.CFragmentOne;
import com.cynolia.fragment.CFragmentThree;
import com.cynolia.fragment.PFragmentFour;
import com.cynolia.fragment.PFragmentOne;
import com.cynolia.fragment.PFragmentThree;
import com.cynolia.fragment.PFragmentTwo;
import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.HandleEvent;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home of both roles. whoId "1" (person) gets PFragmentOne..Four; any other role gets
 * CFragmentOne, a publish tab that opens SubmitTaskActivity, CFragmentThree and CFragmentFour.
 * Tabs are switched by detaching and attaching the same fragment instances, so a tab's onStart
 * runs again each time it is shown. The messages tab carries the unread count.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String[] TAGS = {"mainTab0", "mainTab1", "mainTab2", "mainTab3"};
    /** The live instance, finished by finishAct() on logout. */
    public static MainActivity main;

    private TextView[] tabTVs;
    private TextView messCountTV;
    private String whoId;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        main = this;
        whoId = SharePreferenceUtil.getFromSP(this, "whoId");
        tabTVs = new TextView[]{(TextView) findViewById(R.id.tabOneTV), (TextView) findViewById(R.id.tabTwoTV),
                (TextView) findViewById(R.id.tabThreeTV), (TextView) findViewById(R.id.tabFourTV)};
        messCountTV = (TextView) findViewById(R.id.messCountTV);
        for (TextView tv : tabTVs) {
            tv.setOnClickListener(this);
        }
        if (isPerson()) {
            tabTVs[0].setText(R.string.main_tab_home);
            tabTVs[1].setText(R.string.main_tab_hall);
        } else {
            tabTVs[0].setText(R.string.main_tab_task);
            tabTVs[1].setText(R.string.main_tab_publish);
        }
        tabTVs[2].setText(R.string.main_tab_mess);
        tabTVs[3].setText(R.string.main_tab_me);

        EventBus.getDefault().register(this);
        loginHx();
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("current", 0));
    }

    private boolean isPerson() {
        return "1".equals(whoId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabOneTV:
                selectTab(0);
                break;
            case R.id.tabTwoTV:
                if (isPerson()) {
                    selectTab(1);
                } else {
                    startActivity(new Intent(this, SubmitTaskActivity.class));
                }
                break;
            case R.id.tabThreeTV:
                selectTab(2);
                break;
            case R.id.tabFourTV:
                selectTab(3);
                break;
        }
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return isPerson() ? new PFragmentOne() : new CFragmentOne();
            case 1:
                return new PFragmentTwo();
            case 2:
                return isPerson() ? new PFragmentThree() : new CFragmentThree();
            default:
                return isPerson() ? new PFragmentFour() : new CFragmentFour();
        }
    }

    /** Attaches the chosen tab's fragment (adding it the first time) and detaches the others. */
    private void selectTab(int index) {
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.mainContent, newFragment(i), TAGS[i]);
                } else if (fragment.isDetached()) {
                    ft.attach(fragment);
                }
            } else if (fragment != null && !fragment.isDetached()) {
                ft.detach(fragment);
            }
        }
        ft.commit();
        current = index;
        for (int i = 0; i < tabTVs.length; i++) {
            tabTVs[i].setTextColor(i == index ? 0xff4BCEFF : 0xff666666);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current", current);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gainUnreadMess();
    }

    /** The message tabs post "refreshMess" each time they are shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("refreshMess".equals(event.getMsg())) {
            gainUnreadMess();
        }
    }

    /** Unread count = the server's unread notices (UnreadMessNum "count") + unread chat messages. */
    private void gainUnreadMess() {
        String token = SharePreferenceUtil.getFromSP(this, "token");
        if ("".equals(token)) {
            showUnread(0);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.UnreadMessNum, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                int count = 0;
                try {
                    ResultInfo resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1 && resultInfo.getCount() != null && !"".equals(resultInfo.getCount())) {
                        count = Integer.parseInt(resultInfo.getCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showUnread(count);
            }

            @Override
            public void onFail(String result) {
                showUnread(0);
            }
        });
    }

    private void showUnread(int serverCount) {
        int count = serverCount + EMClient.getInstance().chatManager().getUnreadMsgsCount();
        if (count > 0) {
            messCountTV.setText(count > 99 ? "99+" : String.valueOf(count));
            messCountTV.setVisibility(View.VISIBLE);
        } else {
            messCountTV.setVisibility(View.GONE);
        }
    }

    /** A cold start skips LoginActivity, so the chat account saved at login ("hxAcc") logs in here. */
    private void loginHx() {
        String hxAcc = SharePreferenceUtil.getFromSP(this, "hxAcc");
        if ("".equals(hxAcc) || EMClient.getInstance().getCurrentUser() != null) {
            return;
        }
        EMClient.getInstance().login(hxAcc, hxAcc, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Constants.HXLOGIN = "1";
            }

            @Override
            public void onError(int code, String error) {
                Log.e("main", "登录聊天服务器失败！");
                Constants.HXLOGIN = "";
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void finishAct() {
        if (main != null) {
            main.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (main == this) {
            main = null;
        }
    }
}
