/*
 * Shows a paged, filterable task list under an auto-scrolling banner, and reports the device's
 * first location fix to the server. initView sizes the banner and wires the filter headers and
 * pull-to-refresh. assignView then starts location, loads price tags for type 10, loads the banner
 * and requests page 1. Each network callback parses JSON with Constants.gson, stores results in
 * fields and sends a message code to handler, which dismisses the progress dialog and updates the
 * matching view. The distance and time filters live in static fields of Constants and the price
 * filter in priceId; changing any of them resets page to 1 and refetches, which empties the list
 * first.
 */
package com.cynolia.pone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.cynolia.adapter.PriceNumAdapter;
import com.cynolia.adapter.PriceTypeAdapter;
import com.cynolia.adapter.TaskAdapter;
import com.cynolia.control.MyViewPager;
import com.cynolia.cthree.NoticeInfoActivity;
import com.cynolia.entity.BannerBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SystemTagB;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.WebAllActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.ControlScale;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One OnItemClickListener serves the task list and both price popup lists, told apart by the
 * list's view id; onClick handles the three filter headers, which register this activity as their
 * View.OnClickListener.
 */
public class TaskTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout advertising;//轮播
    private LinearLayout mCustomSpace;//轮播圈
    private ViewPager viewpager;//轮播
    /**
     * Index of the banner page last selected; it is written and read only in onPageSelected.
     */
    private int currentItem;//轮播圈
    /**
     * Stays null until the first banner response builds the pager, which is why onDestroy checks
     * it before removing callbacks.
     */
    private Handler mHandler = null;
    /**
     * Set once the loop runnable has been posted, so later passes through initViewPageImg do not
     * start a second timer.
     */
    private boolean loopPlayState = false;
    /**
     * Parallel lists with one entry per banner: views holds the page images and roundview the
     * indicator dots, and dot i belongs to page i.
     */
    private ArrayList<android.view.View> views, roundview;

    private ListView salaryList;//薪资类型
    /**
     * Each popup is rebuilt from its layout every time its header is tapped; these fields keep the
     * latest one so its listener can dismiss it.
     */
    private PopupWindow windowTime, windowDis, windowSal;
    private RadioGroup rgTime, rgDis;//按钮组
    private RadioButton dbtn1, dbtn2, dbtn3, dbtn4, tbtn1, tbtn2, tbtn3, tbtn4;

    PriceTypeAdapter priceTypeAdapter;
    /**
     * Null until the price popup is first opened; the 1004 handler case replaces it with an
     * adapter over the newest tag list.
     */
    PriceNumAdapter priceNumAdapter = null;
    private LinearLayout oneLin, twoLin, threeLin;

    private PtrClassicFrameLayout ptrframeL;//刷新
    private ListView listview;//列表
    private ListView typesList;//弹窗 薪资类型
    TaskAdapter taskAdapter;
    /**
     * taskL is the list the TaskAdapter holds, so it is only changed in place; taskLOne holds the
     * page returned by the latest request, and the 1003 case appends it to taskL.
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<>();
    private List<TaskBean.TaskL> taskLOne = new ArrayList<>();
    /**
     * page is 1-based and sent as pn, while pageSize goes as ps; page 1 means a fresh query that
     * empties taskL.
     */
    private int page = 1, pageSize = 10;

    ProgressDialog progressDialog;
    BannerBean bannerBean = new BannerBean();
    TaskBean taskBean = new TaskBean();
    List<String> typesL = new ArrayList<>();
    /**
     * Reassigned to the server's list on each successful gainTag, so pricePopWin builds its salary
     * adapter from whatever the last tag load returned.
     */
    List<SystemTagB.TagL> tagLs = new ArrayList<>();//价格
    int priceType = 10;
    /**
     * Set from the tapped salary row and sent as the price parameter of every task request.
     */
    String priceId = "";
    SystemTagB systemTagB = new SystemTagB();
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Becomes 1 once the price popup has been shown; the 1004 case only touches salaryList then,
     * because that view exists only after the popup layout is inflated.
     */
    int PriceNumV = 0;
    Intent intent = null;
    /**
     * Written by network callbacks and shown by the 1002 handler case; messages sent with code 100
     * leave it stored but never shown.
     */
    String userMsg;

    // 声明AMapLocationClient类对象
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * lng and lat stay null until the first fix. The task list request from assignView can go out
     * before that.
     */
    String lng, lat;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_one;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.task_two;
    }

    @Override
    protected void initView() {
        // setUpLoc configures and starts this client, so it has to exist before assignView runs.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        advertising = (RelativeLayout) findViewById(R.id.advertising);
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // The banner is as tall as half the screen width, e.g. a 1080 px wide screen gives a 1080
        // x 540 pager; the container gets the same size so the dots overlay the image.
        ViewGroup.LayoutParams lp = viewpager.getLayoutParams();
        lp.width = ControlScale.getWidth(this);
        lp.height = (int) (ControlScale.getWidth(this) * 0.5);
        viewpager.setLayoutParams(lp);

        ViewGroup.LayoutParams lpOne = advertising.getLayoutParams();
        lpOne.width = ControlScale.getWidth(this);
        lpOne.height = (int) (ControlScale.getWidth(this) * 0.5);
        advertising.setLayoutParams(lpOne);

        oneLin = (LinearLayout) findViewById(R.id.oneLin);
        twoLin = (LinearLayout) findViewById(R.id.twoLin);
        threeLin = (LinearLayout) findViewById(R.id.threeLin);
        oneLin.setOnClickListener(this);
        twoLin.setOnClickListener(this);
        threeLin.setOnClickListener(this);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        taskAdapter = new TaskAdapter(this, taskL);
        listview.setAdapter(taskAdapter);

        //刷新
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a 1 s delay the list restarts at page 1; refreshComplete runs as soon as
                // the request is sent, and the progress dialog covers the wait for the response.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainTaskList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getCount is compared with page as a page count: with count 3 and page 3
                        // no request goes out and the footer simply closes.
                        if (page < taskBean.getCount()) {
                            page = page + 1;
                            gainTaskList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }


            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is passed instead of content, so pull-up and pull-down are allowed
                // according to the list's own scroll position.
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
        // Location starts first but its fix arrives asynchronously, so the first task request can
        // go out before it.
        setUpLoc();
        typesL.add("元/时");
        typesL.add("元/天");
        // Tag type 10 matches the first price unit, so the salary list has data before the popup
        // is first opened.
        this.gainTag(10);
        gainImageList();
        gainTaskList();
    }

    /**
     * Asks for continuous high-accuracy fixes every 2000 ms with addresses; the listener stops the
     * client after the first good fix, so in practice one fix is reported per start.
     */
    public void setUpLoc() {
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒,默认为3秒
        mLocationOption.setInterval(2000);
        /**
         * 设置定位参数
         */
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();


    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is a usable fix; anything else is only logged and the client keeps
                // trying at the set interval.
                if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                    lng = amapLocation.getLongitude() + "";
                    lat = amapLocation.getLatitude() + "";
                    // Stopping here means submitMyLoc runs once for this start, not every 2
                    // seconds.
                    mLocationClient.stopLocation();
                    Log.e("--------", lng + "------" + lat);
                    submitMyLoc();
                } else {
//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.listview:
                // is_wanshan comes from the latest task list response; only a value of 1 opens the
                // task detail, otherwise the user is sent a toast.
                if (taskBean.getIs_wanshan() == 1) {
                    intent = new Intent(TaskTwoActivity.this, TaskKInfoActivity.class);
                    // Position i indexes taskL directly, since the list has no header views.
                    intent.putExtra("tId", taskL.get(i).getId());
                    startActivity(intent);
                } else {
                    ToastUtil.toast(this, "请到个人中心完善资料");
                }
                break;
            case R.id.typesList:
                // mPosition marks the highlighted row; the adapter redraws with it after
                // notifyDataSetChanged.
                priceTypeAdapter.mPosition = i;
                priceTypeAdapter.notifyDataSetChanged();
                tagLs.clear();
                // Each unit string maps to a tag type: "元/时" to 10, "元/天" to 11, "元/月" to 12; the
                // tags arrive later through the 1004 handler case.
                if ("元/时".equals(typesL.get(i))) {
                    this.gainTag(10);
                } else if ("元/天".equals(typesL.get(i))) {
                    this.gainTag(11);
                } else if ("元/月".equals(typesL.get(i))) {
                    this.gainTag(12);
                }
                break;
            case R.id.salaryList:
                priceNumAdapter.mPosition = i;
                priceNumAdapter.notifyDataSetChanged();

                // The id is read from the row shown: tagLs is emptied when a price unit is picked,
                // before its tags arrive.
                priceId = ((SystemTagB.TagL) adapterView.getItemAtPosition(i)).getId();
                windowSal.dismiss();

                // A new price filter restarts paging so the list is cleared and reloaded from page
                // 1.
                page = 1;
                gainTaskList();

                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.oneLin:
                disPopWin();
                break;
            case R.id.twoLin:
                timePopWin();
                break;
            case R.id.threeLin:
                pricePopWin();
                // Set after the popup is built, so a tag response that arrives later can find
                // salaryList.
                PriceNumV = 1;
                break;
        }
    }

    ///////////////////弹窗//////////////////////////////////////////////////////////////////////////////

    public void disPopWin() {
        // Builds the distance popup, pre-checks the button that matches Constants.distanceId, and
        // on a new choice stores it, closes the popup and reloads from page 1.
        View windView = getLayoutInflater().inflate(R.layout.dialog_distance, null);
        rgDis = (RadioGroup) windView.findViewById(R.id.rgDis);
        dbtn1 = (RadioButton) windView.findViewById(R.id.dbtn1);
        dbtn2 = (RadioButton) windView.findViewById(R.id.dbtn2);
        dbtn3 = (RadioButton) windView.findViewById(R.id.dbtn3);
        dbtn4 = (RadioButton) windView.findViewById(R.id.dbtn4);
        if ("不限".equals(Constants.distanceId)) {
            dbtn1.setChecked(true);
        } else if ("1".equals(Constants.distanceId)) {
            dbtn2.setChecked(true);
        } else if ("3".equals(Constants.distanceId)) {
            dbtn3.setChecked(true);
        } else if ("8".equals(Constants.distanceId)) {
            dbtn4.setChecked(true);
        }
        // The listener is attached after the pre-check, so restoring the saved choice does not
        // itself trigger a refetch.
        rgDis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                if (checkId == dbtn1.getId()) {
                    Constants.distanceId = "不限";
                } else if (checkId == dbtn2.getId()) {
                    Constants.distanceId = "1";
                } else if (checkId == dbtn3.getId()) {
                    Constants.distanceId = "3";
                } else if (checkId == dbtn4.getId()) {
                    Constants.distanceId = "8";
                }
                windowDis.dismiss();

                page = 1;
                gainTaskList();
            }
        });

        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Full screen width and match-parent height under the header, with a translucent backdrop;
        // focusable plus outside-touchable lets a tap outside the popup close it.
        windowDis = new PopupWindow(windView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowDis.setAnimationStyle(R.style.pop_window_anim);
        windowDis.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowDis.setFocusable(true);
        windowDis.setOutsideTouchable(true);
        windowDis.update();
        windowDis.showAsDropDown(oneLin, 0, 0);
    }

    /**
     * Same flow as disPopWin but for Constants.timeId and the time layout, anchored below the
     * second header.
     */
    public void timePopWin() {
        View windView = getLayoutInflater().inflate(R.layout.dialog_time, null);
        rgTime = (RadioGroup) windView.findViewById(R.id.rgTime);
        tbtn1 = (RadioButton) windView.findViewById(R.id.tbtn1);
        tbtn2 = (RadioButton) windView.findViewById(R.id.tbtn2);
        tbtn3 = (RadioButton) windView.findViewById(R.id.tbtn3);
        tbtn4 = (RadioButton) windView.findViewById(R.id.tbtn4);
        if ("不限".equals(Constants.timeId)) {
            tbtn1.setChecked(true);
        } else if ("周末".equals(Constants.timeId)) {
            tbtn2.setChecked(true);
        } else if ("短期".equals(Constants.timeId)) {
            tbtn3.setChecked(true);
        } else if ("长期".equals(Constants.timeId)) {
            tbtn4.setChecked(true);
        }
        // Attached after the pre-check for the same reason as in disPopWin, so opening the popup
        // does not reload the list.
        rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                if (checkId == tbtn1.getId()) {
                    Constants.timeId = "不限";
                } else if (checkId == tbtn2.getId()) {
                    Constants.timeId = "周末";
                } else if (checkId == tbtn3.getId()) {
                    Constants.timeId = "短期";
                } else if (checkId == tbtn4.getId()) {
                    Constants.timeId = "长期";
                }
                windowTime.dismiss();

                page = 1;
                gainTaskList();
            }
        });

        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowTime = new PopupWindow(windView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowTime.setAnimationStyle(R.style.pop_window_anim);
        windowTime.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowTime.setFocusable(true);
        windowTime.setOutsideTouchable(true);
        windowTime.update();
        windowTime.showAsDropDown(twoLin, 0, 0);
    }

    /**
     * Builds the two-column price popup: the unit list from typesL and the salary list from the
     * current tagLs; both lists report taps to onItemClick here.
     */
    public void pricePopWin() {
        View windView = getLayoutInflater().inflate(R.layout.dialog_salary, null);
        typesList = (ListView) windView.findViewById(R.id.typesList);
        typesList.setOnItemClickListener(this);

        salaryList = (ListView) windView.findViewById(R.id.salaryList);
        salaryList.setOnItemClickListener(this);

        priceTypeAdapter = new PriceTypeAdapter(this, typesL);
        typesList.setAdapter(priceTypeAdapter);
        if (tagLs != null) {
            priceNumAdapter = new PriceNumAdapter(this, tagLs);
            salaryList.setAdapter(priceNumAdapter);
        }

        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowSal = new PopupWindow(windView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowSal.setAnimationStyle(R.style.pop_window_anim);
        windowSal.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowSal.setFocusable(true);
        windowSal.setOutsideTouchable(true);
        windowSal.update();
        windowSal.showAsDropDown(threeLin, 0, 0);
    }

    /**
     * Runs on the main thread; every message first dismisses the current progress dialog, then
     * 1001 builds the banner, 1002 toasts userMsg, 1003 appends a task page and 1004 refreshes the
     * salary list, while other codes such as 100 and 1005 do nothing more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001: {//轮播
                    initViewPageImg();
                    break;
                }
                case 1002: {
                    ToastUtil.toast(TaskTwoActivity.this, userMsg);
                    break;
                }
                case 1003: {
                    // On page 1 taskL was already cleared in gainTaskList, so this either fills a
                    // fresh list or appends the next page.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    break;
                }
                case 1004: {
                    if (PriceNumV == 1) {
                        // A new adapter is needed because tagLs now points at the list from the
                        // latest response, not the one the old adapter was built on.
                        priceNumAdapter = new PriceNumAdapter(TaskTwoActivity.this, systemTagB.getList());
                        salaryList.setAdapter(priceNumAdapter);
                        priceNumAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };


    /////////////////////////////////////////轮播//////////////////////////////////////////////////////

    public void gainImageList() {
        // Requests banners of type 3; on success the 1001 case builds the pager, and a non-success
        // response toasts the server message.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "3");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.bannerImg, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    bannerBean = Constants.gson.fromJson(result, BannerBean.class);
                    if (bannerBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = bannerBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Unparseable JSON only dismisses the progress dialog through code 100.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * Advances the banner one page every 3000 ms and wraps from the last page to the first, e.g.
     * with 4 banners: 0, 1, 2, 3, 0; it reposts itself, so it runs until removed.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int nowPosition = viewpager.getCurrentItem();
            if (nowPosition == bannerBean.getBanner().size() - 1) {
                nowPosition = 0;
                viewpager.setCurrentItem(nowPosition);
            } else {
                viewpager.setCurrentItem(++nowPosition);
            }
            mHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner loop ends with the screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(loopPlay);
        }
    }


    /**
     * Creates one ImageView and one indicator dot per banner, loads each image with Glide, then
     * sets the pager adapter and page listener; the first dot starts focused to match page 0.
     */
    private void initViewPageImg() {
        // The loop runnable and onDestroy both use this handler, so it must be created before the
        // loop is posted below.
        mHandler = new Handler();
        views = new ArrayList<android.view.View>();
        roundview = new ArrayList<android.view.View>();

        LinearLayout.LayoutParams mParams;
        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ArrayList<String> vpageimg = new ArrayList<String>();
        String imageurl;

        for (int i = 0; i < bannerBean.getBanner().size(); i++) {
            imageurl = bannerBean.getBanner().get(i).getPic();
            vpageimg.add(imageurl);
        }

        for (int i = 0; i < vpageimg.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image gets its own listener holding its index, so a tap opens the matching
            // banner's target.
            iv.setOnClickListener(new ClickListener(i));

            Glide.with(this).load(vpageimg.get(i)).into(iv);
            views.add(iv);

            android.view.View iv_round = new android.view.View(this);
            // Dots are 10 x 10 px with 5 px margins on either side, since
            // LinearLayout.LayoutParams take pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            iv_round.setLayoutParams(layoutParams);
            if (i == 0) {
                iv_round.setBackgroundResource(R.drawable.dot_focused);
            } else {
                iv_round.setBackgroundResource(R.drawable.dot_normal);
            }

            mCustomSpace.addView(iv_round);
            roundview.add(iv_round);

            // Checked inside the loop but guarded by loopPlayState, so only the first pass posts
            // the timer.
            if (bannerBean.getBanner() != null && bannerBean.getBanner().size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                mHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }

        }

        MyViewPager myviewpager = new MyViewPager(views, this, vpageimg);

        viewpager.setAdapter(myviewpager);
        // Keeps the dots in step with manual swipes as well as with the loop.
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * position :当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比
         * positionOffsetPixels:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            // Exactly one dot is focused: the one whose index equals the selected page, and all
            // others are reset to normal.
            for (int i = 0; i < roundview.size(); i++) {
                if (currentItem == i) {// 判断选中位置
                    roundview.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

    }

    /**
     * Opens a banner's target by its type: "1" loads the url in WebAllActivity, "3" passes it as a
     * task id and "2" as a notice id; other types do nothing.
     */
    private final class ClickListener implements android.view.View.OnClickListener {

        private int mPosition;

        public ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(android.view.View v) {
            if ("1".equals(bannerBean.getBanner().get(mPosition).getType())) {
                intent = new Intent(TaskTwoActivity.this, WebAllActivity.class);
                intent.putExtra("url", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            } else if ("3".equals(bannerBean.getBanner().get(mPosition).getType())) {
                intent = new Intent(TaskTwoActivity.this, TaskKInfoActivity.class);
                intent.putExtra("tId", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            } else if ("2".equals(bannerBean.getBanner().get(mPosition).getType())) {
                Intent intent = new Intent(TaskTwoActivity.this, NoticeInfoActivity.class);
                intent.putExtra("gId", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            }
        }

    }

    /**
     * Builds the task query from the shared filters, location, page and page size, and posts it; a
     * success sends 1003 with taskLOne set, failures toast a message through 1002.
     */
    public void gainTaskList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // On page 1 both lists are emptied and the adapter told at once, so the old results
        // disappear before the new ones arrive.
        if (page == 1) {
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("shi", Constants.CITY);
        // The "不限" choice is kept in Constants for the popup's pre-check but sent to the server as
        // an empty juli; the time filter follows the same rule.
        if ("不限".equals(Constants.distanceId)) {
            map.put("juli", "");
        } else {
            map.put("juli", Constants.distanceId);
        }
        if ("不限".equals(Constants.timeId)) {
            map.put("shijian", "");
        } else {
            map.put("shijian", Constants.timeId);
        }
        map.put("price", priceId);
        map.put("my_lng", lng);
        map.put("my_lat", lat);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AllTaskL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        // taskLOne is replaced by the response list rather than filled in place;
                        // the handler copies it into taskL.
                        taskLOne = taskBean.getJoblist();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = taskBean.getMsg();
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void gainTag(int typeId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeId + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB = Constants.gson.fromJson(result, SystemTagB.class);
                    if (systemTagB.getRes() == 1) {
                        // clear empties the list object the current salary adapter may have been
                        // built on, before tagLs is pointed at the new list.
                        tagLs.clear();
                        tagLs = systemTagB.getList();
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = systemTagB.getMsg();
                        // A non-success response stores the server message but sends 100, so it is
                        // not toasted.
                        handler.sendEmptyMessage(100);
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
     * Posts the token with the coordinates from the latest fix; lng and lat are set before the
     * listener calls this, and a success sends 1005.
     */
    public void submitMyLoc() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("my_lng", lng);
        map.put("my_lat", lat);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyLocation, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = systemTagB.getMsg();
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }

            }

            @Override
            public void onFail(String result) {

            }
        });
    }
}
