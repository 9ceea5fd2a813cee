/*
 * Lists the user's accounts or contacts for picking, setting a default and deleting. whoId "2"
 * gives account labels; any other value gives contact labels. The list, adapter, handler, dialog
 * and message are static, and main points at the latest instance, so rows can call the static
 * setAccOrPeo and deleteAccOrPeo for context, preferences and toasts. initView must therefore run
 * first. gainManList posts token and type, and handler code 1001 appends the result to the shared
 * list. A successful set or delete posts a "refreshAccOrPeo" EventBus event, which onUserEvent
 * turns into a fresh page-1 load. Pull-to-refresh also reloads; tapping a row returns its phone
 * and name to the caller.
 */
package com.cynolia.pfour;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.ManAccAdapter;
import com.cynolia.entity.ManageAccB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理账号界面
 *
 */
public class ManageZFBActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private TextView titleTV;
    private RelativeLayout returnRel; // 返回
    private Button addAccBtn; // 添加账号
    private ListView listview; // 账号列表
    private PtrClassicFrameLayout ptrframeL;

    /**
     * Set in initView; the static request methods and the handler's toasts use it as their
     * Context.
     */
    public static ManageZFBActivity main;
    Intent intent = null;

    @Override
    protected int getActivityTitle() {
        return R.string.man_zfb;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_manage_zfb;
    }

    /**
     * Static so the static delete request can send it as type; it is also passed to the adapter
     * and to the add screen.
     */
    static String whoId;

    @Override
    protected void initView() {
        // If the extra is absent this is null, and assignView falls into the contacts branch
        // because "2".equals(null) is false.
        whoId = getIntent().getStringExtra("whoId");

        main = this;
        // Registration here is paired with the unregister in onDestroy; onUserEvent only receives
        // events between the two.
        EventBus.getDefault().register(this); // 订阅EventBus订阅者
        titleTV = (TextView) findViewById(R.id.titleTV);
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        addAccBtn = (Button) findViewById(R.id.addAccBtn);
        addAccBtn.setOnClickListener(this);
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The adapter is bound to the static manLs, so later clear and addAll calls on that list
        // show up after notifyDataSetChanged.
        manAccAdapter = new ManAccAdapter(this, manLs, whoId);
        listview.setAdapter(manAccAdapter);

        // Horizontal drags do not start a pull.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passing listview instead of content makes the scroll-position checks look at the
                // list itself.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1000 ms delay, page is reset to 1 so gainManList clears the list.
                // refreshComplete runs right after the request starts, not when it answers.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainManList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more sends no request; it only ends the footer animation after 1000 ms.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
        });
    }

    // 订阅事件，在主线程中被调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // Only this message string triggers a reload; the handler's 1003 case posts it after a
        // successful set or delete.
        if ("refreshAccOrPeo".equals(event.getMsg())) {
            page = 1;
            gainManList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 取消EventBus订阅者
    }

    // 管理账号列表
    private static List<ManageAccB.ManL> manLs = new ArrayList<ManageAccB.ManL>();

    private int page = 1;
    private int pageSize = 10;
    static ManAccAdapter manAccAdapter;
    static String userMsg;

    // 设置默认或删除的返回信息
    static ResultInfo resultInfo = new ResultInfo();

    // 本次获取到的账号
    private static List<ManageAccB.ManL> manLsOne = new ArrayList<ManageAccB.ManL>();
    ManageAccB manageAccB = new ManageAccB();

    // 完成的进度条
    static ProgressDialog progressDialog;

    /**
     * 设置标题并获取列表
     */
    @Override
    protected void assignView() {
        if ("2".equals(whoId)) {
            titleTV.setText("管理账号");
            addAccBtn.setText("添加新账号");
        } else {
            titleTV.setText("管理联系人");
            addAccBtn.setText("添加联系人");
        }
        gainManList();
    }

    /**
     * 返回选中的账号并关闭当前界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes manLs directly, since this list has no header rows here. The phone
        // goes back as "accOrpho" and the name as "apName" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("accOrpho", manLs.get(position).getPhone());
        intent.putExtra("apName", manLs.get(position).getName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 点击 返回、添加账号
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.returnRel:
                finish();
                break;

            case R.id.addAccBtn:
                intent = new Intent(this, AddZFBActivity.class);
                intent.putExtra("whoId", whoId);
                startActivity(intent);
                break;
        }
    }


    /**
     * 获取账号列表
     */
    public void gainManList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(ManageZFBActivity.this, "");
        // On page 1 both lists are emptied and the adapter is notified at once, so old rows vanish
        // while the request runs.
        if (page == 1) {
            manLsOne.clear();
            manLs.clear();
            manAccAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(ManageZFBActivity.this, "token"));
        map.put("type", whoId);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ListAccOrPeo, map,
                new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            manageAccB = Constants.gson.fromJson(result, ManageAccB.class);
                            if (manageAccB.getRes() == 1) {
                                // The rows are stored before code 1001 is sent, because the
                                // handler reads manLsOne when it runs.
                                manLsOne = manageAccB.getList();
                                handler.sendEmptyMessage(1001);
                            } else {
                                userMsg = manageAccB.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * 设置 默认账号或联系人 账号ID
     */
    public static void setAccOrPeo(String apId) {
        // Static, so it relies on main and the static handler; calling it before any instance has
        // run initView leaves main null.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(main, "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(main, "token"));
        map.put("id", apId);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.setAccOrPeo, map,
                new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                // Success goes through 1003, then the EventBus event, then a
                                // page-1 reload.
                                handler.sendEmptyMessage(1003);
                            } else {
                                userMsg = resultInfo.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * 删除账号
     */
    public static void deleteAccOrPeo(String apId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(main, "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(main, "token"));
        map.put("id", apId);
        // Unlike setAccOrPeo, delete also sends the current whoId as type.
        map.put("type", whoId);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.deteleAccOrPeo, map,
                new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                handler.sendEmptyMessage(1003);
                            } else {
                                userMsg = resultInfo.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * 消息处理
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code closes the dialog, including 100, which has no case below.
            if (progressDialog != null)
                progressDialog.DisMiss();

            switch (msg.what) {
                case 1001: // 获取账号列表成功

                    // Rows are appended, not replaced; a page-1 load has already cleared manLs, so
                    // after it the list equals the fetched rows.
                    manLs.addAll(manLsOne);
                    manAccAdapter.notifyDataSetChanged();
                    break;
                case 1002: // 显示用户提示信息
                    ToastUtil.toast(main, userMsg);
                    break;

                case 1003: // 具体的账号操作
                    // gainManList is an instance method, so the static handler reaches the live
                    // screen by posting this event rather than calling it.
                    EventBus.getDefault().post(new HandleEvent("refreshAccOrPeo"));
                    break;
            }
        }
    };

}
