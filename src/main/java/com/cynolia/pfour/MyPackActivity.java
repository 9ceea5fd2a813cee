/*
 * Shows the account total and a paged list of entries of type "1" or "2", chosen with the radio
 * tabs, with pull-to-refresh and load-more. gainMoneyPack posts the token, type, page number and
 * page size. The reply is parsed into moneyPackB, and handler code 1001 appends its entries to the
 * adapter's list and updates the total. Page 1 empties the list before the request, so switching
 * tabs or refreshing starts over. The withdraw text opens TakeMoneyActivity with the last
 * moneyPackB received.
 */
package com.cynolia.pfour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPackActivity extends BaseActivity {

    private TextView taskmTV, allPriceTV;
    private RadioButton btn1, btn2;
    private RadioGroup rg_tab;

    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    AccountAdapter accountAdapter;
    /**
     * Backing list of the adapter; detailLsOne holds the latest page until the handler appends it.
     */
    private List<MoneyPackB.DetailL> detailLs = new ArrayList<>();
    private List<MoneyPackB.DetailL> detailLsOne = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * 1-based page number, sent as "pn"; load-more increments it and every other reload resets it
     * to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    Intent intent = null;
    /**
     * "1" for btn1 and "2" for btn2, sent as "type".
     */
    String typeId = "1";

    @Override
    protected int getActivityTitle() {
        return R.string.mypack;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_pack;
    }


    @Override
    protected void initView() {

        taskmTV = (TextView) findViewById(R.id.taskmTV);
        taskmTV.setOnClickListener(this);

        allPriceTV = (TextView) findViewById(R.id.allPriceTV);


        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Resetting page makes gainMoneyPack clear the list, so the rows of the other tab
                // are not mixed in.
                if (i == btn1.getId()) {
                    typeId = "1";
                    page = 1;
                    gainMoneyPack();
                } else if (i == btn2.getId()) {
                    typeId = "2";
                    page = 1;
                    gainMoneyPack();
                }

            }
        });

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);

        listview = (ListView) findViewById(R.id.listview);
        accountAdapter = new AccountAdapter(this, detailLs);
        listview.setAdapter(accountAdapter);

        ptrframeL.disableWhenHorizontalMove(true);

        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // After 1000 ms it reloads page 1; refreshComplete runs right after the request is
                // sent, not when the reply arrives.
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
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getCount is used as the last page number. Example: with a count of 3,
                        // page 2 loads page 3, and at page 3 nothing is requested.
                        if (page < moneyPackB.getCount()) {
                            page++;
                            gainMoneyPack();
                        }

                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is checked instead of content, so pulls are allowed from the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });

    }

    public void assign() {


        allPriceTV.setText("账户总额    " + moneyPackB.getTotal());
    }

    @Override
    protected void assignView() {

        gainMoneyPack();
    }

    /**
     * Starts as an empty object so onClick and load-more have one before the first reply.
     */
    MoneyPackB moneyPackB = new MoneyPackB();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskmTV:
                intent = new Intent(this, TakeMoneyActivity.class);
                intent.putExtra("moneyPackB", moneyPackB);
                startActivity(intent);
                break;
        }
    }


    public void gainMoneyPack() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        {
            // Clears before the request, so old rows disappear even if the request fails.
            if (page == 1) {
                detailLsOne.clear();
                detailLs.clear();
                accountAdapter.notifyDataSetChanged();
            }
            Map<String, String> map = new HashMap<>();
            map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
            map.put("type", typeId);
            map.put("pn", "" + page);
            map.put("ps", "" + pageSize);
            XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MoneyPack, map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        moneyPackB = Constants.gson.fromJson(result, MoneyPackB.class);
                        if (moneyPackB.getRes() == 1) {
                            // Takes the page list by reference; the handler appends it to
                            // detailLs.
                            detailLsOne = moneyPackB.getMingxi();
                            handler.sendEmptyMessage(1001);
                        } else {
                            userMsg = moneyPackB.getMsg();
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (Exception e) {
                        // No case handles 100, so a parse error only dismisses the dialog.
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


    String userMsg;


    /**
     * Dismisses the dialog for every code before acting on it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:

                    // Appends instead of replacing, so the loaded pages add up in the list.
                    detailLs.addAll(detailLsOne);
                    accountAdapter.notifyDataSetChanged();
                    assign();
                    break;
                case 1002:
                    ToastUtil.toast(MyPackActivity.this, userMsg);
                    break;
            }
        }
    };
}
