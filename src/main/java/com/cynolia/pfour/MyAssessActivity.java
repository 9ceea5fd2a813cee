/*
 * Shows the user's ratings for one item: an average star score, a grid of tags and a paged list of
 * comments loaded from the server. initView reads typeId, mId and titleC from the launching
 * intent, binds the comment adapter to assLs and sets up pull-to-refresh and pull-to-load-more on
 * the scroll view. gainMyComm posts one page request. Its callback parses the reply into
 * assessBean and sends a message code to the handler, which calls assign() to put the results on
 * screen. assessBean, assLsOne and userMsg are written in the callback and read in the handler, so
 * they carry the data between the two steps.
 */
package com.cynolia.pfour;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynolia.adapter.AssCommAdapter;
import com.cynolia.adapter.AssTagAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.control.MyListView;
import com.cynolia.entity.AssessBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评价
 *
 */
public class MyAssessActivity extends CommonActivity {

    private RelativeLayout returnRel;
    private TextView titleTV;
    private TextView numsTV;
    private RatingBar ratingBar;
    private MyGridView typeList;
    private MyListView commList;
    private PtrClassicFrameLayout ptrframeL;
    private ScrollView scrollView;

    /**
     * typeId and mId are sent as the "type" and "mid" request parameters, and titleC becomes the
     * header text in assignView.
     */
    String typeId;
    String mId;
    String titleC;

    AssTagAdapter assTagAdapter;
    AssCommAdapter assCommAdapter;
    /**
     * assLs is the list the comment adapter is bound to and builds up across loaded pages;
     * assLsOne holds only the most recently received page until assign() appends it.
     */
    private List<AssessBean.AssL> assLs = new ArrayList<AssessBean.AssL>();
    private List<AssessBean.AssL> assLsOne = new ArrayList<AssessBean.AssL>();
    /**
     * page is 1-based and sent as "pn"; refresh resets it to 1 and load-more increments it.
     */
    private int page = 1;
    private int pageSize = 10;

    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Replaced by each parsed reply; it starts non-null so the load-more check can call getCount()
     * before any reply has arrived.
     */
    AssessBean assessBean = new AssessBean();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_assess;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.myassess;
    }

    @Override
    protected void initView() {

        typeId = getIntent().getStringExtra("typeId");
        mId = getIntent().getStringExtra("mId");
        titleC = getIntent().getStringExtra("titleC");

        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.titleTV);

        numsTV = (TextView) findViewById(R.id.numsTV);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        typeList = (MyGridView) findViewById(R.id.typeList);

        commList = (MyListView) findViewById(R.id.commList);
        assCommAdapter = new AssCommAdapter(this, assLs);
        commList.setAdapter(assCommAdapter);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload runs after a 1000 ms delay, and refreshComplete is called as soon as
                // the request is sent, not when its reply arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainMyComm();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Further pages are fetched only while page is below getCount(); e.g. with
                        // a count of 3, pulls fetch pages 2 and 3, and after that a pull only
                        // closes the footer.
                        if (page < assessBean.getCount()) {
                            page++;
                            gainMyComm();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame,
                                              View content, View footer) {
                // scrollView is passed in place of the frame's content view, so whether a
                // load-more pull can start depends on the scroll view's position.
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return super.checkCanDoRefresh(frame, scrollView, header);
            }
        });
    }

    /**
     * Called from the handler on message 1001. It rebuilds the tag adapter from the newest reply,
     * shows the average as text such as "4.5分" and sets the rating bar to the same value, then
     * appends the new page to the shown list.
     */
    public void assign() {

        assTagAdapter = new AssTagAdapter(MyAssessActivity.this, assessBean.getTag());
        typeList.setAdapter(assTagAdapter);

        numsTV.setText(assessBean.getAvg_star() + "分");
        ratingBar.setRating(assessBean.getAvg_star());

        // Appending rather than replacing is what lets load-more pages accumulate; the first-page
        // clearing in gainMyComm stops a refresh from duplicating rows.
        assLs.addAll(assLsOne);
        assCommAdapter.notifyDataSetChanged();
    }

    @Override
    protected void assignView() {

        titleTV.setText(titleC);
        gainMyComm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;


        }
    }

    public void gainMyComm() {

        // A new dialog is created for each request, and the handler dismisses whichever one
        // progressDialog holds at that moment.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");

        // The first page empties both lists, and the list view, before the request goes out, so
        // refreshed data replaces the old rows instead of adding to them.
        if (page == 1) {
            assLsOne.clear();
            assLs.clear();
            assCommAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", typeId);
        map.put("mid", mId);
        // Page numbers go out as decimal strings; e.g. page 2 with pageSize 10 sends pn "2" and ps
        // "10".
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL
                + Constants.MyCommList, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    assessBean = Constants.gson.fromJson(result,
                            AssessBean.class);
                    // A res of 1 means success; any other value passes the server's msg on to be
                    // shown as a toast.
                    if (assessBean.getRes() == 1) {
                        assLsOne = assessBean.getPingjia();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = assessBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {// 服务器数据异常
                    // Message 100 has no case in the handler, so a reply that cannot be parsed
                    // only closes the progress dialog.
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
     * Created with the no-argument constructor, so the handler runs on the looper of the thread
     * that builds the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismissing before the switch means every message code, including 100, closes the
            // dialog.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }

            switch (msg.what) {

                case 1001:
                    assign();
                    break;


                case 1002:
                    ToastUtil.toast(MyAssessActivity.this, userMsg);
                    break;

            }
        }
    };


}
