/*
 * Shows the account balance summary and a paged list of account entries, loaded by posting the
 * stored token, a fixed type, an optional status filter and the page number and size to the
 * server. gainMoneyPack starts every load. Its callback parses the reply into the shared fields
 * moneyPackB, detailLsOne and userMsg, then sends a message code to the handler. On the main
 * thread the handler closes the progress dialog, appends the page to the adapter's list and fills
 * in the totals. Pull-to-refresh, the popup filter and the EventBus "refreshMoney" event all reset
 * page to 1, which makes gainMoneyPack clear the list, while pull-up load-more increments page and
 * appends.
 */
package com.cynolia.cfour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.AccountAdapter;
import com.cynolia.entity.MoneyPackB;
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
 * 钱包
 */

public class CPackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView rechargeTV;
    private TextView allPriceTV, taskPriceTV, untaskPriceTV;
    private RelativeLayout moreRel;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    AccountAdapter accountAdapter;
    ProgressDialog progressDialog;

    /**
     * detailLs is the list object the adapter holds, so it is changed in place and never replaced.
     * detailLsOne only carries the latest page from the response until the handler appends it.
     */
    private List<MoneyPackB.DetailL> detailLs = new ArrayList<>();
    private List<MoneyPackB.DetailL> detailLsOne = new ArrayList<>();

    /**
     * page is 1-based and sent as "pn", with pageSize sent as "ps". A value of 1 marks a fresh
     * load that clears the list first.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_cpack;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.mypack;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without this registration onUserEvent would
        // never receive "refreshMoney".
        EventBus.getDefault().register(this);
        rechargeTV = (TextView) findViewById(R.id.rechargeTV);
        rechargeTV.setOnClickListener(this);
        allPriceTV = (TextView) findViewById(R.id.allPriceTV);
        taskPriceTV = (TextView) findViewById(R.id.taskPriceTV);
        untaskPriceTV = (TextView) findViewById(R.id.untaskPriceTV);
        moreRel = (RelativeLayout) findViewById(R.id.moreRel);
        moreRel.setOnClickListener(this);
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        // The adapter is bound to detailLs itself, so the list view updates through the later
        // clear and addAll calls followed by notifyDataSetChanged.
        accountAdapter = new AccountAdapter(this, detailLs);
        listview.setAdapter(accountAdapter);

        // Keeps horizontal swipes from starting a pull gesture.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Both pull callbacks wait one second before acting. refreshComplete runs right
                // after the request is started, not when the reply arrives, so the indicator
                // closes on its own schedule.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more fetches only while page is below the count from the last
                        // reply. With a count of 3 and page 3, no request is made and the footer
                        // just closes. page is raised before the call, so gainMoneyPack sees a
                        // value above 1 and appends instead of clearing.
                        if (page < moneyPackB.getCount()) {
                            page++;
                            gainMoneyPack();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainMoneyPack();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview instead of the given content view, so the scroll-position checks
                // are made on the list.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    /**
     * Reads moneyPackB, so it must run after a successful reply has replaced it; the handler calls
     * it only for MONEYPACK.
     */
    public void assign() {
        allPriceTV.setText("账户总额    " + moneyPackB.getTotal());
        taskPriceTV.setText("可用金额    " + moneyPackB.getTixian());
        untaskPriceTV.setText("冻结金额    " + moneyPackB.getDongjie());
    }

    /**
     * MAIN delivery lets this touch page and views directly. Only "refreshMoney" acts, reloading
     * from page 1 with the current filter kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("refreshMoney".equals(event.getMsg())) {
            page = 1;
            gainMoneyPack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void assignView() {
        gainMoneyPack();
    }

    private TextView allTV, shouruTV, zhichuTV;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    /**
     * typeId is always sent as "type" and is not changed here. typeStatus holds the popup filter;
     * an empty value means no "status" parameter is sent.
     */
    String typeId = "1";
    String typeStatus = "";
    private PopupWindow windowSZ;

    /**
     * rechargeTV and moreRel belong to the activity layout. allTV, shouruTV and zhichuTV live in
     * the popup, which registers this activity as their listener, so windowSZ has already been
     * built when those cases run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeTV:
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.moreRel:
                shouzhiPopWin();
                break;
            // Each filter choice closes the popup, sets typeStatus ("" for all, "2" or "1"), and
            // restarts at page 1 so the old entries are cleared.
            case R.id.allTV:
                windowSZ.dismiss();
                typeStatus = "";
                page = 1;
                gainMoneyPack();
                break;
            case R.id.shouruTV:
                windowSZ.dismiss();
                typeStatus = "2";
                page = 1;
                gainMoneyPack();
                break;
            case R.id.zhichuTV:
                typeStatus = "1";
                windowSZ.dismiss();
                page = 1;
                gainMoneyPack();
                break;

        }
    }

    //封装支出和收入的选择
    public void shouzhiPopWin() {
        // A new view and PopupWindow are built on every open, so allTV, shouruTV, zhichuTV and
        // windowSZ always refer to the latest popup.
        View popupView = getLayoutInflater().inflate(R.layout.dialog_shouzhi, null);
        allTV = (TextView) popupView.findViewById(R.id.allTV);
        shouruTV = (TextView) popupView.findViewById(R.id.shouruTV);
        zhichuTV = (TextView) popupView.findViewById(R.id.zhichuTV);
        allTV.setOnClickListener(this);
        shouruTV.setOnClickListener(this);
        zhichuTV.setOnClickListener(this);
        // The popup spans the full display width, matches the parent's height and is anchored
        // below moreRel.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowSZ = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置动画效果
        windowSZ.setAnimationStyle(R.style.pop_window_anim);
        // Setting a background drawable together with focusable and outside-touchable lets a touch
        // outside the popup dismiss it.
        windowSZ.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowSZ.setFocusable(true);
        windowSZ.setOutsideTouchable(true);
        windowSZ.update();
        // 显示在筛选栏下方
        windowSZ.showAsDropDown(moreRel, 0, 0);
    }

    Intent intent = null;

    /*
    * 获取钱包的详细信息
    * */
    public void gainMoneyPack() {
        // Each call puts a new dialog in the field, and handleMessage dismisses whatever dialog
        // the field holds when any result code arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CPackActivity.this, "");
        // Clearing both lists and notifying before the request means a refresh or filter change
        // never shows old and new entries mixed together.
        if (page == 1) {
            detailLsOne.clear();
            detailLs.clear();
            accountAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", typeId);
        // The status parameter is added only when a filter is chosen.
        if (!"".equals(typeStatus) && typeStatus != null) {
            map.put("status", typeStatus);
        }
        map.put("pn", page + "");
        map.put("ps", pageSize + "");

        // res 1 counts as success. Any other value stores the server's msg for a toast, a parse
        // exception becomes SHOCKERROR, and a transport failure uses the NETERROR text.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MoneyPack, map,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            moneyPackB = Constants.gson.fromJson(result, MoneyPackB.class);
                            if (moneyPackB.getRes() == 1) {
                                // Holds this page's entries until the handler appends them on the
                                // main thread.
                                detailLsOne = moneyPackB.getMingxi();
                                handler.sendEmptyMessage(MONEYPACK);
                            } else {
                                userMsg = moneyPackB.getMsg();
                                handler.sendEmptyMessage(FAILED);

                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(SHOCKERROR);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(FAILED);
                    }
                });
    }

    //接口获得数据
    private static final int MONEYPACK = 1001;
    /**
     * The three codes are distinct so handleMessage can tell the outcomes apart.
     */
    private static final int FAILED = 1002;
    private static final int SHOCKERROR = 100;
    /**
     * Starts as an empty instance and is replaced by every reply that parses, so load-more's count
     * check reflects the latest reply.
     */
    MoneyPackB moneyPackB = new MoneyPackB();
    String userMsg;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * tied to the main thread's looper and moves HTTP results onto the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code closes the dialog first, including SHOCKERROR, which does nothing else.
            if(progressDialog!=null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case MONEYPACK:
                    // Appends rather than replaces, relying on the clear in gainMoneyPack for page
                    // 1. For example, page 2 with 10 entries grows the list from 10 to 20.
                    detailLs.addAll(detailLsOne);
                    accountAdapter.notifyDataSetChanged();
                    assign();
                    break;
                case FAILED:
                    ToastUtil.toast(CPackActivity.this, userMsg);
                    break;
                case SHOCKERROR:
                    break;
            }
        }
    };

}
