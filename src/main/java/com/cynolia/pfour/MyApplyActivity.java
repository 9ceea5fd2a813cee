/*
 * Shows the user's applications as a paged list filtered by five tabs, with pull-to-refresh and
 * load-more. gainApplyList sends the current tab, page and page size along with the stored token.
 * Its reply becomes handler messages that append the page to applyLs and refresh the adapter on
 * the main thread. Confirming the dialog opened from a row's button calls submitTakeStatus. Its
 * success posts a "refreshApply" event that this activity also receives, which reloads page 1. A
 * request counter discards list replies that a newer request has overtaken.
 */
package com.cynolia.pfour;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynolia.adapter.MyApplyAdapter;
import com.cynolia.entity.MyApplyBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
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
 * Description: 我的申请
 */

public class MyApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    private RadioGroup rgBtn;
    private RadioButton btn1, btn2, btn3, btn4, btn5;
    /**
     * Everything shown so far. The adapter reads this list directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<MyApplyBean.ApplyL> applyLs = new ArrayList<>();
    /**
     * The page from the latest reply; the callback replaces this reference and the handler appends
     * its contents to applyLs.
     */
    private List<MyApplyBean.ApplyL> applyLsOne = new ArrayList<>();
    /**
     * Page number starting at 1; every tab change, refresh and "refreshApply" event resets it to
     * 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Last parsed list reply; its count decides whether load-more may request another page.
     */
    MyApplyBean myApplyBean = new MyApplyBean();
    MyApplyAdapter myApplyAdapter;
    Intent intent = null;
    /**
     * Sent as stu_status: empty for the first tab and "1" to "4" for the others.
     */
    String btnType = "";
    ResultInfo resultInfo = new ResultInfo();
    private Dialog dialog;
    private TextView cancelTV, ensureTV;
    ProgressDialog progressDialog;
    String userMsg;
    /** Counts the list requests; a reply to any but the latest (an old tab or page) is dropped. */
    private int listRequest;

    /**
     * Created with the activity, so messages are handled on the main thread, and each one first
     * closes the progress dialog. Code 100, sent when a reply cannot be parsed, has no case, so it
     * only closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                // Appends the latest page. A page-1 request already cleared applyLs, so after it
                // the list holds just that page.
                case 1001:
                    applyLs.addAll(applyLsOne);
                    myApplyAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(MyApplyActivity.this, userMsg);
                    break;
                // Operation accepted: the event comes back to this activity's onUserEvent, and to
                // any other subscriber, which reloads the list.
                case 1003:
                    EventBus.getDefault().post(new HandleEvent("refreshApply"));
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.myapply;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_apply;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        rgBtn = (RadioGroup) findViewById(R.id.rg_tab);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        btn5 = (RadioButton) findViewById(R.id.btn5);
        // Each tab change maps the checked button to a status value, restarts at page 1 and
        // reloads.
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == btn1.getId()) {
                    btnType = "";
                    page = 1;
                    gainApplyList();
                } else if (checkedId == btn2.getId()) {
                    btnType = "1";
                    page = 1;
                    gainApplyList();
                } else if (checkedId == btn3.getId()) {
                    btnType = "2";
                    page = 1;
                    gainApplyList();
                } else if (checkedId == btn4.getId()) {
                    btnType = "3";
                    page = 1;
                    gainApplyList();
                } else if (checkedId == btn5.getId()) {
                    btnType = "4";
                    page = 1;
                    gainApplyList();
                }
            }
        });
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        myApplyAdapter = new MyApplyAdapter(this, applyLs);
        myApplyAdapter.setOnAddClickListener(onLuYongClick);
        listview.setAdapter(myApplyAdapter);
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts after a one-second delay. refreshComplete runs as soon as the
                // request is sent, not when its reply arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainApplyList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No request is made once page reaches the count from the last reply. For
                        // example, with a count of 3, page 3 stops further loads, though the
                        // footer is still closed.
                        if (page < myApplyBean.getCount()) {
                            page++;
                            gainApplyList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is passed instead of the content view, so the scroll checks test
                // the list's own position; the refresh check below does the same.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }


    @Override
    protected void assignView() {
        gainApplyList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the application id and the stu_status taken from the tapped
        // row.
        intent = new Intent(MyApplyActivity.this, ApplyInfoActivity.class);
        intent.putExtra("bmId", applyLs.get(position).getBmid());
        intent.putExtra("whoId", applyLs.get(position).getStu_status());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The adapter calls this when a row's button is pressed; it opens the confirm dialog for that
     * row's jid.
     */
    MyApplyAdapter.OnLuYongClick onLuYongClick = new MyApplyAdapter.OnLuYongClick() {
        @Override
        public void onItemClick(int position) {
            LuYongDialog(applyLs.get(position).getJid());
        }
    };

    /**
     * Delivered on the main thread whichever thread posted the event; only "refreshApply" is acted
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("refreshApply".equals(event.getMsg())) {
            page = 1;
            gainApplyList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView, so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new dialog is built on each call. jId is captured by the confirm listener, which submits
     * first and then closes the dialog.
     */
    public void LuYongDialog(final String jId) {
        dialog = new Dialog(MyApplyActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_luyong);
        dialog.setCanceledOnTouchOutside(true);
        cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTakeStatus(jId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void gainApplyList() {
        // Each call takes a new number. The callback compares its own number with the latest one
        // and ignores the reply if a newer request was made, for example after a tab change during
        // loading.
        final int request = ++listRequest;
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // Page 1 starts a fresh list, so earlier rows are cleared and disappear from the screen
        // before the reply arrives.
        if (page == 1) {
            applyLsOne.clear();
            applyLs.clear();
            myApplyAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        map.put("stu_status", btnType);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // Page and size are sent as decimal strings, for example pn "2" and ps "10".
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyApplyList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A reply to an older request returns here without sending a message, so an old
                // tab's or page's rows never reach the current list.
                if (request != listRequest) {
                    return;
                }
                try {
                    myApplyBean = Constants.gson.fromJson(result, MyApplyBean.class);
                    if (myApplyBean.getRes() == 1) {
                        // The page list is kept as returned; the handler appends it on the main
                        // thread.
                        applyLsOne = myApplyBean.getList();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = myApplyBean.getMsg();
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
     * Sends operation type "5" for job jId with the stored token. Success is signalled by 1003,
     * and refusal or network failure by 1002 with userMsg set.
     */
    public void submitTakeStatus(String jId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", jId);
        map.put("type", "5");
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.StuApplyOper, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // Only res == 1 counts as success; any other value comes with a message, which
                    // is shown as a toast.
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


}
