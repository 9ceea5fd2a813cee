/*
 * Shows a banner carousel above a paged task list that can be filtered by area and school, work
 * period and pay, all for the city in Constants.CITY. The gain* methods post form requests through
 * XutilsHttp and parse the JSON with Constants.gson into the bean fields. Each outcome becomes a
 * message code (1001 to 1005, or 100) on handler, which closes the progress dialog and then
 * updates the views. Three popups write the filter fields (schoolId, timeId, priceId), reset page
 * to 1 and call gainTaskList again. Page 1 empties the shared list before the request, and later
 * pages are appended to it when code 1003 arrives.
 */
package com.cynolia.pone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.PriceNumAdapter;
import com.cynolia.adapter.PriceTypeAdapter;
import com.cynolia.adapter.QuYuAdapter;
import com.cynolia.adapter.SchoolAdapter;
import com.cynolia.adapter.TaskAdapter;
import com.cynolia.control.MyViewPager;
import com.cynolia.cthree.NoticeInfoActivity;
import com.cynolia.entity.BannerBean;
import com.cynolia.entity.SchoolBean;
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
 * One item-click listener serves the task list and all four popup lists, and onClick overrides a
 * method of BaseActivity to handle the filter bars and the two "all" labels, so both switch on the
 * view id.
 */
public class TaskOneActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout advertising;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    private ArrayList<View> views;
    private ArrayList<View> roundview; // 指引圆点
    /**
     * Stays null until the first banner response reaches initViewPageImg, which is why onDestroy
     * checks it before removing the loop.
     */
    private Handler mHandler = null;
    /**
     * Set once the carousel loop has been posted and never cleared, so the loop is scheduled at
     * most once while the activity lives.
     */
    private boolean loopPlayState = false;

    private LinearLayout oneLin, twoLin, threeLin;
    private ListView listview;
    private PtrClassicFrameLayout ptrframeL;
    TaskAdapter taskAdapter;
    /**
     * The list taskAdapter was built with; it is only cleared or appended to, never reassigned, so
     * the adapter keeps seeing the same object.
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<>();
    /**
     * The page from the latest successful task response, replaced in the callback and appended to
     * taskL when the handler gets 1003.
     */
    private List<TaskBean.TaskL> taskLOne = new ArrayList<>();
    /**
     * page is 1-based and is sent as "pn", pageSize as "ps"; onLoadMoreBegin raises page and every
     * filter change sets it back to 1.
     */
    private int page = 1, pageSize = 10;
    BannerBean bannerBean = new BannerBean();
    TaskBean taskBean = new TaskBean();
    SchoolBean schoolBean = new SchoolBean();

    private ListView areaList, schoolList;
    QuYuAdapter quYuAdapter;
    SchoolAdapter schoolAdapter;
    private TextView allTV, allOneTV;
    private PopupWindow windowAddr;
    /**
     * quyuId of "" or "1" sends no "qu" to the school request; schoolId of "" sends an empty
     * "shangquan", meaning no school filter.
     */
    String quyuId = "", schoolId = "";
    PriceNumAdapter priceNumAdapter = null;
    PriceTypeAdapter priceTypeAdapter;
    private ListView typesList, salaryList;
    List<String> typesL = new ArrayList<>();
    List<SystemTagB.TagL> tagLs = new ArrayList<>();
    int priceType = 10;
    String priceId = "";
    private PopupWindow windowSal;
    SystemTagB systemTagB = new SystemTagB();

    private PopupWindow windowTime;
    private RadioGroup rgTime;
    private RadioButton tbtn1, tbtn2, tbtn3, tbtn4;

    /**
     * Becomes 1 once the price popup has been opened; until then salaryList has not been inflated,
     * so handler code 1005 must not touch it.
     */
    int PriceNumV = 0;
    /**
     * One of four period labels; "不限" goes out as an empty "shijian" and the other three are sent
     * as the label itself.
     */
    String timeId = "不限";
    ProgressDialog progressDialog;
    String userMsg;
    /**
     * Highlight flags for the popup's two "all" labels: allC of -1 means "all areas" is active,
     * allOC of 1 means "all schools" is active.
     */
    int allOC = -1, allC = -1;
    Intent intent = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_one;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.task_one;
    }

    @Override
    protected void initView() {
        advertising = (RelativeLayout) findViewById(R.id.advertising);
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The pager takes the width ControlScale reports and half of it as height, so a width of
        // 1080 gives a 1080 by 540 banner.
        ViewGroup.LayoutParams lp = viewpager.getLayoutParams();
        lp.width = ControlScale.getWidth(this);
        lp.height = (int) (ControlScale.getWidth(this) * 0.5);
        viewpager.setLayoutParams(lp);

        // The banner container gets the same size so it fits the pager exactly.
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

        // Horizontal drags are left to the banner pager instead of starting a pull.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After a one-second delay page goes back to 1, so gainTaskList clears the list;
                // refreshComplete runs right after the request is sent, not when the data arrives.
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
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks look at listview instead of the content view passed in, so pulling
                // only starts when the list itself is scrolled to its edge.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getCount is compared with the page number, so it serves as the last
                        // page: with a count of 3, pulls load pages 2 and 3, and later pulls only
                        // close the footer.
                        if (page < taskBean.getCount()) {
                            page++;
                            gainTaskList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);

            }
        });

    }

    @Override
    protected void assignView() {

        // quyuId is still "", so the first school request carries no "qu" and returns the whole
        // city.
        gainSchool();
        // Price-unit labels for the left list of the price popup; gainTag(10) preloads the tags
        // for the first entry, "元/时".
        typesL.add("元/时");
        typesL.add("元/天");
        gainTag(10);

        // The banner and the first task page are requested at the same time, and each answers
        // through handler by its own code.
        gainImageList();
        gainTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                // is_wanshan comes from the latest task-list response; only when it is 1 does a
                // tap open the task detail, passing the row's id as "tId".
                if (taskBean.getIs_wanshan() == 1) {
                    intent = new Intent(this, TaskKInfoActivity.class);
                    intent.putExtra("tId", taskL.get(position).getId());
                    startActivity(intent);
                } else {
                    ToastUtil.toast(this, "请到个人中心完善资料");
                }
                break;
            case R.id.areaList:
                // Picking an area clears the "all areas" highlight and hides "all schools", then
                // reloads schools for that area; code 1004 rebinds schoolList because quyuId is no
                // longer empty.
                allC = 1;
                allTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
                allTV.setBackgroundColor(getResources().getColor(R.color.appback));
                allOneTV.setVisibility(View.GONE);
                quYuAdapter.mPosition = position;
                quYuAdapter.notifyDataSetChanged();
                quyuId = schoolBean.getQulist().get(position).getId();
                gainSchool();
                break;
            case R.id.schoolList:
                // Picking a school sets the filter and reloads from page 1; allOC of -1 leaves
                // "all schools" unhighlighted the next time the popup opens.
                allOneTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
                allOC = -1;
                schoolAdapter.mPosition = position;
                schoolAdapter.notifyDataSetChanged();
                schoolId = schoolBean.getShangquan().get(position).getId();
                windowAddr.dismiss();
                page = 1;
                gainTaskList();
                break;
            case R.id.typesList:
                // Loads the pay tags for the chosen unit (10, 11 or 12); the answer rebinds
                // salaryList under code 1005, since PriceNumV is already 1 while this popup is
                // open.
                priceTypeAdapter.mPosition = position;
                priceTypeAdapter.notifyDataSetChanged();
                if ("元/时".equals(typesL.get(position))) {
                    gainTag(10);
                } else if ("元/天".equals(typesL.get(position))) {
                    gainTag(11);
                } else if ("元/月".equals(typesL.get(position))) {
                    gainTag(12);
                }
                break;
            case R.id.salaryList:
                priceNumAdapter.mPosition = position;
                priceNumAdapter.notifyDataSetChanged();
                // tagLs is replaced by every tag response and the salary list is rebuilt from that
                // same list, so a position indexes the tags on screen.
                priceId = tagLs.get(position).getId();
                windowSal.dismiss();
                page = 1;
                gainTaskList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneLin:
                addrPopWin();
                break;
            case R.id.twoLin:
                timePopWin();
                break;
            case R.id.threeLin:
                pricePopWin();
                // Set after the popup is built, so tag answers arriving later are bound to the
                // salaryList this popup just created.
                PriceNumV = 1;
                break;
            case R.id.allTV:
                // "All areas" sets quyuId to "1", which gainSchool treats like no area; because
                // "1" is not empty, code 1004 still rebinds the school list with city-wide
                // results.
                allC = -1;
                allTV.setTextColor(getResources().getColor(R.color.juse));
                allTV.setBackgroundColor(getResources().getColor(R.color.white));
                allOneTV.setVisibility(View.VISIBLE);
                quYuAdapter.mPosition = -1;
                quYuAdapter.notifyDataSetChanged();
                quyuId = "1";
                gainSchool();
                break;
            case R.id.allOneTV:
                // "All schools" empties schoolId, closes the popup and reloads from page 1 with no
                // school filter.
                allOC = 1;
                allOneTV.setTextColor(getResources().getColor(R.color.juse));
                schoolAdapter.mPosition = -1;
                schoolAdapter.notifyDataSetChanged();
                schoolId = "";
                windowAddr.dismiss();
                page = 1;
                gainTaskList();
                break;
            default:
                break;
        }
    }

    /**
     * Each call inflates a fresh popup and reassigns areaList, schoolList, allTV and allOneTV, so
     * later handler work targets the newest views; the two label colours are restored from allC
     * and allOC.
     */
    public void addrPopWin() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_school, null);
        areaList = (ListView) popupView.findViewById(R.id.areaList);
        areaList.setOnItemClickListener(this);
        schoolList = (ListView) popupView.findViewById(R.id.schoolList);
        schoolList.setOnItemClickListener(this);
        allTV = (TextView) popupView.findViewById(R.id.allTV);
        allTV.setOnClickListener(this);
        if (allC == -1) {
            allTV.setTextColor(getResources().getColor(R.color.juse));
        } else {
            allTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
        }

        allOneTV = (TextView) popupView.findViewById(R.id.allOneTV);
        allOneTV.setOnClickListener(this);
        if (allOC == 1) {
            allOneTV.setTextColor(getResources().getColor(R.color.juse));
        } else {
            allOneTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
        }

        // Both adapters are built from the last school response, so the popup shows whatever
        // gainSchool loaded most recently.
        quYuAdapter = new QuYuAdapter(this, schoolBean.getQulist());
        areaList.setAdapter(quYuAdapter);

        schoolAdapter = new SchoolAdapter(this, schoolBean.getShangquan());
        schoolList.setAdapter(schoolAdapter);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Full width and full height below the anchor; the translucent background together with
        // focus and outside-touch lets a tap outside close the popup.
        windowAddr = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowAddr.setAnimationStyle(R.style.pop_window_anim);
        windowAddr.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowAddr.setFocusable(true);
        windowAddr.setOutsideTouchable(true);
        windowAddr.update();
        windowAddr.showAsDropDown(oneLin, 0, 0);
    }

    /**
     * Builds the period popup; the radio group holds exactly one choice, and that choice is
     * written into timeId.
     */
    public void timePopWin() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_time, null);

        rgTime = (RadioGroup) popupView.findViewById(R.id.rgTime);
        tbtn1 = (RadioButton) popupView.findViewById(R.id.tbtn1);
        tbtn2 = (RadioButton) popupView.findViewById(R.id.tbtn2);
        tbtn3 = (RadioButton) popupView.findViewById(R.id.tbtn3);
        tbtn4 = (RadioButton) popupView.findViewById(R.id.tbtn4);

        // The saved period is checked before the listener is attached, so this restore does not
        // start a reload.
        if ("不限".equals(timeId)) {
            tbtn1.setChecked(true);
        } else if ("周末".equals(timeId)) {
            tbtn2.setChecked(true);
        } else if ("短期".equals(timeId)) {
            tbtn3.setChecked(true);
        } else if ("长期".equals(timeId)) {
            tbtn4.setChecked(true);
        }
        rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Matches the checked button against the four buttons, stores its label, closes
                // the popup and reloads from page 1.
                if (checkedId == tbtn1.getId()) {
                    timeId = "不限";
                } else if (checkedId == tbtn2.getId()) {
                    timeId = "周末";
                } else if (checkedId == tbtn3.getId()) {
                    timeId = "短期";
                } else if (checkedId == tbtn4.getId()) {
                    timeId = "长期";
                }
                windowTime.dismiss();
                page = 1;
                gainTaskList();
            }
        });
        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowTime = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowTime.setAnimationStyle(R.style.pop_window_anim);
        windowTime.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowTime.setFocusable(true);
        windowTime.setOutsideTouchable(true);
        windowTime.update();
        windowTime.showAsDropDown(twoLin, 0, 0);
    }

    /**
     * Builds the pay popup: units on the left, and on the right the tags from the last gainTag
     * answer.
     */
    public void pricePopWin() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_salary, null);
        typesList = (ListView) popupView.findViewById(R.id.typesList);
        typesList.setOnItemClickListener(this);
        salaryList = (ListView) popupView.findViewById(R.id.salaryList);
        salaryList.setOnItemClickListener(this);

        priceTypeAdapter = new PriceTypeAdapter(this, typesL);
        typesList.setAdapter(priceTypeAdapter);

        // tagLs comes from systemTagB.getList(), so this guard keeps the salary list without an
        // adapter when a response carried no list.
        if (tagLs != null) {
            priceNumAdapter = new PriceNumAdapter(this, tagLs);
            salaryList.setAdapter(priceNumAdapter);
        }

        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowSal = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowSal.setAnimationStyle(R.style.pop_window_anim);
        windowSal.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowSal.setFocusable(true);
        windowSal.setOutsideTouchable(true);
        windowSal.update();
        // Opens below oneLin, the same anchor the area popup uses, so it appears in the same place
        // under the filter bar.
        windowSal.showAsDropDown(oneLin, 0, 0);
    }

    /**
     * Requests type "2" banners; success sends 1001 to build the carousel, a non-1 res shows the
     * server message, and a parse error sends 100, which only closes the progress dialog.
     */
    public void gainImageList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "2");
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
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    public void gainTaskList() {
        // A new dialog is created on every call; the handler closes whichever one was created last
        // when any message arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskOneActivity.this, "");
        // Emptying both lists and notifying before the request means the old rows disappear at
        // once, and the answer refills the list from scratch.
        if (page == 1) {
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        // The token is read from shared preferences on every call; city, school, period, pay and
        // paging go as form fields.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("shi", Constants.CITY);
        map.put("shangquan", schoolId);
        if ("不限".equals(timeId)) {
            map.put("shijian", "");
        } else {
            map.put("shijian", timeId);
        }
        map.put("price", priceId);
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AllTaskL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // taskBean is replaced even when res is not 1, so getCount and getIs_wanshan
                    // always come from the latest reply.
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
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
                // Network failures set userMsg to Constants.NETERROR and use 1002, so they appear
                // as a toast.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void gainSchool() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shi", Constants.CITY);
        // null, "" and "1" all mean no area, so the "qu" field is left out and the city's full
        // school list comes back.
        if (quyuId == null || "".equals(quyuId) || "1".equals(quyuId)) {
        } else {
            map.put("qu", quyuId);
        }
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskAddrSchL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    schoolBean = Constants.gson.fromJson(result, SchoolBean.class);
                    if (schoolBean.getRes() == 1) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = schoolBean.getMsg();
                        handler.sendEmptyMessage(1002);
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

    /**
     * typeId picks the tag group: 10, 11 or 12 for the three pay units that onItemClick maps.
     */
    public void gainTag(int typeId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeId + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB = Constants.gson.fromJson(result, SystemTagB.class);
                    if (systemTagB.getRes() == 1) {
                        tagLs = systemTagB.getList();
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = systemTagB.getMsg();
                        // A non-1 res sends 100 here, which in the handler only closes the
                        // progress dialog.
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

    private int currentItem;
    /**
     * Created with the no-argument constructor when the activity is built, so messages are handled
     * on that thread's looper, where the views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code closes the progress dialog first, banner, school and tag answers
            // included.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    initViewPageImg();
                    break;
                case 1002:
                    ToastUtil.toast(TaskOneActivity.this, userMsg);
                    break;
                case 1003:
                    // Appends the fetched page; for page 1 the list was already emptied in
                    // gainTaskList.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    break;
                case 1004:
                    // At startup quyuId is "", so this skips rebinding schoolList, which has not
                    // been inflated before the area popup first opens.
                    if (!"".equals(quyuId)) {
                        schoolAdapter = new SchoolAdapter(TaskOneActivity.this, schoolBean.getShangquan());
                        schoolList.setAdapter(schoolAdapter);
                    }
                    break;
                case 1005:
                    // Rebinds only after the price popup has been opened, since salaryList is null
                    // until then.
                    if (PriceNumV == 1) {
                        priceNumAdapter = new PriceNumAdapter(TaskOneActivity.this, systemTagB.getList());
                        salaryList.setAdapter(priceNumAdapter);
                        priceNumAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Moves the carousel one page every three seconds and wraps at the end: with 3 banners, index
     * 2 goes back to 0.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int position = viewpager.getCurrentItem();
            if (position == bannerBean.getBanner().size() - 1) {
                position = 0;
                viewpager.setCurrentItem(position);
            } else {
                viewpager.setCurrentItem(++position);
            }
            // Reposts itself each time it runs, so the chain continues until the pending post is
            // removed.
            mHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner loop ends with the screen.
        if (mHandler != null) {
            // Only one post is pending at a time, so removing it ends the chain.
            mHandler.removeCallbacks(loopPlay);
        }
    }

    /**
     * Builds one ImageView and one indicator dot per banner URL, starts the loop the first time,
     * and then gives the pager an adapter and a page listener.
     */
    private void initViewPageImg() {
        mHandler = new Handler();
        views = new ArrayList<View>();
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The URLs are gathered first, and this list goes both to Glide for loading and to the
        // MyViewPager adapter.
        ArrayList<String> vpageimg = new ArrayList<String>();
        for (int i = 0; i < bannerBean.getBanner().size(); i++) {
            String imageurl = bannerBean.getBanner().get(i).getPic();
            vpageimg.add(imageurl);
        }
        for (int i = 0; i < vpageimg.size(); i++) {
            final ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image gets a listener holding its index, so a tap resolves the banner at that
            // position.
            iv.setOnClickListener(new ClickListener(i));
            Glide.with(this).load(vpageimg.get(i)).into(iv);
            views.add(iv);
            View iv_round = new View(this);
            // Dots are 10 by 10 pixels with 5-pixel side margins; the first starts focused to
            // match page 0.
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

            // Sits inside the per-image loop, but loopPlayState lets it post the first tick only
            // once.
            if (bannerBean.getBanner() != null
                    && bannerBean.getBanner().size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                mHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        MyViewPager myviewpager = new MyViewPager(views, this, vpageimg);
        viewpager.setAdapter(myviewpager);
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    /**
     * Routes a banner tap by its type: "1" opens the url in WebAllActivity, "3" opens a task with
     * the url used as "tId", "2" opens a notice with the url used as "gId"; any other type does
     * nothing.
     */
    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            if ("1".equals(bannerBean.getBanner().get(mPosition).getType())) {
                intent = new Intent(TaskOneActivity.this, WebAllActivity.class);
                intent.putExtra("url", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            } else if ("3".equals(bannerBean.getBanner().get(mPosition).getType())) {
                intent = new Intent(TaskOneActivity.this, TaskKInfoActivity.class);
                intent.putExtra("tId", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            } else if ("2".equals(bannerBean.getBanner().get(mPosition).getType())) {
                Intent intent = new Intent(TaskOneActivity.this, NoticeInfoActivity.class);
                intent.putExtra("gId", bannerBean.getBanner().get(mPosition).getUrl());
                startActivity(intent);
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Records the selected page and marks the dot at the same index as focused and every other
         * dot as normal, keeping the dots in step with swipes and with loopPlay.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            for (int i1 = 0; i1 < roundview.size(); i1++) {
                if (currentItem == i1) {
                    roundview.get(i1).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    roundview.get(i1).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

    }
}
