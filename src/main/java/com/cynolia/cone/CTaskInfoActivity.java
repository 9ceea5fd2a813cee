/*
 * Shows one posted job's details and, under status tabs, the people signed up for it, with actions
 * to cancel the job, pay for it, and settle or review several people at once. initView reads tId,
 * stuteId and taskInfo from the intent and wires the views; assignView then calls gainTaskInfo,
 * whose reply is parsed into the static taskKInfoBean and sent as message 1001 to the static
 * handler, which runs assignTask to fill the screen. Tab changes and pull gestures set btnType and
 * page and call gainSignStuList, whose pages are appended to the adapter's list through message
 * 1003. Most state is static and shared, so the handler, assignTask and takeStuTask work through
 * the latest instance stored in main. A "refreshOrder" EventBus event reloads page 1 and closes
 * the screen if a payment was started from it.
 */
package com.cynolia.cone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.ImageAdapter;
import com.cynolia.adapter.SignStuAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.ctwo.PayOrderActivity;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SignStuBean;
import com.cynolia.entity.TaskKInfoBean;
import com.cynolia.entity.TaskMBean;
import com.cynolia.entity.TaskOrderB;
import com.cynolia.gongqianduo.PubMapActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.PhotoPreviewActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sign-up list's item clicks come through this interface. The buttons pass this to
 * setOnClickListener, so an ancestor class must supply View.OnClickListener, which onClick below
 * overrides.
 */
public class CTaskInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PtrClassicFrameLayout ptrframeL;
    private static ListView listview;
    /**
     * One-based page number, sent as pn. Every reload resets it to 1 so that gainSignStuList
     * clears the old rows before fetching.
     */
    private int page = 1;
    /**
     * Rows per page, sent as ps.
     */
    private int pageSize = 10;
    private RadioGroup rgBtn;
    private RadioButton btn1, btn2, btn3, btn4, btn5;
    private static LinearLayout bottomLin, canLin, dayTimeLin, hourCLin;
    public static CheckBox allCB;
    private static RelativeLayout allRel;
    private RelativeLayout addrRel;
    private RelativeLayout oneRel;
    private LinearLayout twoLin;
    private static TextView jobNameTV, priceTV, areaTV, timeTV, lookTV, jobTypeTV,
            jobNumsTV, jobcontentTV, addrTV, contactsTV, phoneTV, setaskTimeTV, dayTimeTV, hourCTV;
    private static Button cancelBtn, payBtn;
    private Button allBtn;
    private ImageView locImg;
    public static CTaskInfoActivity main;
    /**
     * sstuLs is the list object the adapter was built with and holds every page loaded so far; it
     * is only cleared and appended, never reassigned, so the adapter keeps seeing its contents.
     */
    private static List<SignStuBean.SStuL> sstuLs = new ArrayList<>();
    /**
     * Holds only the most recently fetched page; each list response replaces it, and message 1003
     * appends it to sstuLs.
     */
    private static List<SignStuBean.SStuL> sstuLsOne = new ArrayList<>();
    Intent intent = null;
    static ImageAdapter imageAdapter;
    private static MyGridView imageList;
    /**
     * Text set just before message 1002 is sent; the handler shows it as a toast.
     */
    static String userMsg;
    static SignStuAdapter signStuAdapter;
    static SignStuBean signStuBean = new SignStuBean();
    /**
     * stuteId comes from the intent and hides the tabs when it is "1" or "6". btnType is the
     * status filter sent as stu_status: empty at first, then "1" to "4" from tabs btn2 to btn5.
     */
    static String stuteId;
    static String btnType = "";
    static String tId;
    /**
     * Every message first dismisses the current progress dialog. 1001 means the task details are
     * loaded, 1002 shows userMsg, 1003 means a page of sign-ups arrived, and 1004 means a student
     * action succeeded. Other codes, such as 100 sent when parsing throws, only dismiss the
     * dialog.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    assignTask();
                    break;
                case 1002:
                    ToastUtil.toast(main, userMsg);
                    break;
                case 1003:
                    // Page 1 cleared both lists before its request, so appending each page here
                    // leaves sstuLs holding pages 1 to n in order.
                    sstuLs.addAll(sstuLsOne);
                    // Resets the adapter with initDate, the same call the select-all box makes
                    // when it is unchecked, and then redraws.
                    signStuAdapter.initDate();
                    signStuAdapter.notifyDataSetChanged();
                    // When the list reply's job_isdel is 0, the cancel row is shown. Otherwise the
                    // batch row appears only when the job status is "3" or "4" and the current tab
                    // is settlement ("3") or review ("4"). For example, status "3" on the btn2 tab
                    // (btnType "1") hides the bottom bar.
                    if (signStuBean.getJob_isdel() == 0) {
                        bottomLin.setVisibility(View.VISIBLE);
                        canLin.setVisibility(View.VISIBLE);
                        allRel.setVisibility(View.GONE);
                    } else {
                        if ("3".equals(taskKInfoBean.getJob_status()) || "4".equals(taskKInfoBean.getJob_status())) {
                            if ("3".equals(btnType) || "4".equals(btnType)) {
                                bottomLin.setVisibility(View.VISIBLE);
                                canLin.setVisibility(View.GONE);
                                allRel.setVisibility(View.VISIBLE);
                            } else {
                                bottomLin.setVisibility(View.GONE);
                            }
                        } else {
                            bottomLin.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1004:
                    // This activity subscribes to the event itself, so a successful action reloads
                    // page 1 of the list and passes "refreshTask" on.
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    ToastUtil.toast(main, "操作成功");
                    break;
            }
        }
    };
    /**
     * Empty until the first gainTaskInfo reply, which replaces the whole object.
     */
    public static TaskKInfoBean taskKInfoBean = new TaskKInfoBean();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_ctask_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.task_info;
    }

    @Override
    protected void initView() {
        // Read before any request, because both network calls send tId as the job id.
        tId = getIntent().getStringExtra("tId");
        stuteId = getIntent().getStringExtra("stuteId");
        taskInfo = (TaskMBean.TaskML) getIntent().getSerializableExtra("taskInfo");
        // main and the EventBus registration are set here; onDestroy unregisters.
        main = this;
        EventBus.getDefault().register(this);
        // After this line, Constants.activity holds only this screen.
        Constants.activity.clear();
        Constants.activity.add(this);

        setaskTimeTV = (TextView) findViewById(R.id.setaskTimeTV);
        dayTimeLin = (LinearLayout) findViewById(R.id.dayTimeLin);
        dayTimeTV = (TextView) findViewById(R.id.dayTimeTV);
        hourCLin = (LinearLayout) findViewById(R.id.hourCLin);
        hourCTV = (TextView) findViewById(R.id.hourCTV);
        addrRel = (RelativeLayout) findViewById(R.id.addrRel);
        addrRel.setOnClickListener(this);
        oneRel = (RelativeLayout) findViewById(R.id.oneRel);
        twoLin = (LinearLayout) findViewById(R.id.twoLin);
        bottomLin = (LinearLayout) findViewById(R.id.bottomLin);
        allRel = (RelativeLayout) findViewById(R.id.allRel);
        allCB = (CheckBox) findViewById(R.id.allCB);
        // Checked calls initDateOne, unchecked calls initDate, then the list redraws.
        // setChecked(false) elsewhere does not fire this click listener; those reloads reset the
        // adapter through message 1003 instead.
        allCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCB.isChecked()) {
                    signStuAdapter.initDateOne();
                    signStuAdapter.notifyDataSetChanged();
                } else {
                    signStuAdapter.initDate();
                    signStuAdapter.notifyDataSetChanged();
                }
            }
        });
        allBtn = (Button) findViewById(R.id.allBtn);
        allBtn.setOnClickListener(this);

        locImg = (ImageView) findViewById(R.id.locImg);
        jobNameTV = (TextView) findViewById(R.id.jobNameTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        areaTV = (TextView) findViewById(R.id.areaTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        lookTV = (TextView) findViewById(R.id.lookTV);
        jobTypeTV = (TextView) findViewById(R.id.jobTypeTV);
        jobNumsTV = (TextView) findViewById(R.id.jobNumsTV);
        jobcontentTV = (TextView) findViewById(R.id.jobcontentTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        contactsTV = (TextView) findViewById(R.id.contactsTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
        canLin = (LinearLayout) findViewById(R.id.canLin);

        imageList = (MyGridView) findViewById(R.id.imageList);
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes the job's whole picture list and the tapped index, so the preview opens
                // on the tapped image.
                intent = new Intent(CTaskInfoActivity.this,
                        PhotoPreviewActivity.class);
                intent.putExtra("pathArr", (Serializable) taskKInfoBean.getPic());
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });

        rgBtn = (RadioGroup) findViewById(R.id.rg_tab);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        btn5 = (RadioButton) findViewById(R.id.btn5);

        // btn1 shows the details panel. Every other tab shows the list, sets the status filter,
        // resets page to 1 and reloads. btn4 and btn5 also relabel allBtn, and onClick picks
        // settlement or review by comparing that text, so both sets of strings must match.
        rgBtn.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == btn1.getId()) {
                    oneRel.setVisibility(View.VISIBLE);
                    twoLin.setVisibility(View.GONE);
                } else if (checkedId == btn2.getId()) {
                    oneRel.setVisibility(View.GONE);
                    twoLin.setVisibility(View.VISIBLE);
                    btnType = "1";
                    page = 1;
                    gainSignStuList();
                } else if (checkedId == btn3.getId()) {
                    oneRel.setVisibility(View.GONE);
                    twoLin.setVisibility(View.VISIBLE);
                    btnType = "2";
                    page = 1;
                    gainSignStuList();
                } else if (checkedId == btn4.getId()) {
                    oneRel.setVisibility(View.GONE);
                    twoLin.setVisibility(View.VISIBLE);
                    allBtn.setText("批量结算");
                    btnType = "3";
                    allCB.setChecked(false);
                    page = 1;
                    gainSignStuList();
                } else if (checkedId == btn5.getId()) {
                    oneRel.setVisibility(View.GONE);
                    twoLin.setVisibility(View.VISIBLE);
                    allBtn.setText("批量评价");
                    btnType = "4";
                    allCB.setChecked(false);
                    page = 1;
                    gainSignStuList();
                }
            }
        }));

        // For job states "1" and "6" the tabs are hidden, so the sign-up list can't be opened from
        // here.
        if ("1".equals(stuteId) || "6".equals(stuteId)) {
            rgBtn.setVisibility(View.GONE);
        } else {
            rgBtn.setVisibility(View.VISIBLE);
        }

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The adapter is given sstuLs itself, so list positions match indexes into sstuLs in
        // onItemClick.
        signStuAdapter = new SignStuAdapter(this, sstuLs);
        signStuAdapter.initDate();
        listview.setAdapter(signStuAdapter);
        ptrframeL.disableWhenHorizontalMove(true);
        // Both gestures wait one second and then call refreshComplete right after starting the
        // request, not when the reply arrives.
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allCB.setChecked(false);
                        page = 1;
                        gainSignStuList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allCB.setChecked(false);
                        // getCount is treated as the last page number. With a count of 3, page 2
                        // becomes 3 and loads, but at page 3 nothing is requested.
                        if (page < signStuBean.getCount()) {
                            page++;
                            gainSignStuList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content,
                                              View footer) {
                // Both checks test the list view in place of the content view the layout passes
                // in.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    /**
     * Runs from message 1001. Status "1" or "6" shows the cancel row, and "6" also shows the pay
     * button. Any other status shows the cancel row only when job_isdel is 0, which also sets
     * cancelTag to 1; otherwise the bottom bar is hidden.
     */
    public static void assignTask() {

        if ("6".equals(taskKInfoBean.getJob_status()) || "1".equals(taskKInfoBean.getJob_status())) {
            bottomLin.setVisibility(View.VISIBLE);
            canLin.setVisibility(View.VISIBLE);
            if ("6".equals(taskKInfoBean.getJob_status())) {
                payBtn.setVisibility(View.VISIBLE);
            }
            allRel.setVisibility(View.GONE);
        } else {
            if (taskKInfoBean.getJob_isdel() == 0) {
                bottomLin.setVisibility(View.VISIBLE);
                canLin.setVisibility(View.VISIBLE);
                allRel.setVisibility(View.GONE);
                cancelTag = 1;
            } else {
                bottomLin.setVisibility(View.GONE);
            }
        }

        jobNameTV.setText(taskKInfoBean.getTitle());
        priceTV.setText(taskKInfoBean.getPrice());
        areaTV.setText(taskKInfoBean.getQu());
        timeTV.setText(taskKInfoBean.getAddtime());
        lookTV.setText(taskKInfoBean.getView_num());
        // Built as HTML so that Html.fromHtml renders the type value in its own color.
        String jobType = "兼职类型：<font color='#FA9B5D'>"
                + taskKInfoBean.getType() + "</font>";
        jobTypeTV.setText(Html.fromHtml(jobType));
        jobNumsTV.setText("招聘人数" + taskKInfoBean.getRenshu());
        jobcontentTV.setText(taskKInfoBean.getContent());
        addrTV.setText("详细地址：" + taskKInfoBean.getAddress());
        contactsTV.setText("联系人：" + taskKInfoBean.getName());
        phoneTV.setText("联系电话：" + taskKInfoBean.getPhone());
        // Way "1" shows the hours row with getCishu; any other way hides it.
        if ("1".equals(taskKInfoBean.getWay())) {
            hourCLin.setVisibility(View.VISIBLE);
            hourCTV.setText("工作时长：" + taskKInfoBean.getCishu() + "小时");
        } else {
            hourCLin.setVisibility(View.GONE);
        }

        setaskTimeTV.setText(taskKInfoBean.getStarttime() + " - " + taskKInfoBean.getEndtime());
        // An empty or null work time shows the placeholder text instead.
        if (!"".equals(taskKInfoBean.getWorktime()) && taskKInfoBean.getWorktime() != null) {
            dayTimeTV.setText(taskKInfoBean.getWorktime());
        } else {
            dayTimeTV.setText("待定");
        }
        if ("1".equals(taskKInfoBean.getWay())) {
            dayTimeLin.setVisibility(View.VISIBLE);
        } else {
            dayTimeLin.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every load, so a reload replaces the picture grid entirely.
        imageAdapter = new ImageAdapter(main, taskKInfoBean.getPic());
        imageList.setAdapter(imageAdapter);
    }

    /**
     * On the settlement tab ("3"), a tap opens the single-settlement screen; on any other tab it
     * opens the person screen. Both get the job id and the student id of the tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("3".equals(btnType)) {
            intent = new Intent(this, CSignPerOneActivity.class);
        } else {
            intent = new Intent(this, CSignPerActivity.class);
        }
        intent.putExtra("tId", taskKInfoBean.getId());
        intent.putExtra("sId", sstuLs.get(position).getStuid());
        startActivity(intent);
    }

    /**
     * Delivered on the main thread. It clears select-all, reloads page 1 and posts "refreshTask".
     * When payWho was set by the pay button, the screen also closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("refreshOrder".equals(event.getMsg())) {
            allCB.setChecked(false);
            page = 1;
            gainSignStuList();
            EventBus.getDefault().post(new HandleEvent("refreshTask"));
            if (payWho > 0) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void assignView() {
        gainTaskInfo();
    }

    static ResultInfo resultInfo = new ResultInfo();

    /**
     * Handles cancel, pay, the batch button and the address row. Each sends data from the loaded
     * taskKInfoBean, so these assume gainTaskInfo has succeeded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                intent = new Intent(this, CancelTaskActivity.class);
                intent.putExtra("tId", taskKInfoBean.getId());
                startActivity(intent);
                break;
            case R.id.payBtn:
                // Set before leaving for payment, so a later "refreshOrder" event finishes this
                // screen.
                payWho = 1;
                // Copies the order number, total, balance, tax rate and the getDuigong value into
                // a TaskOrderB for the payment screen.
                TaskOrderB taskOrderB = new TaskOrderB();
                taskOrderB.setNumber(taskKInfoBean.getNumber());
                taskOrderB.setTotalprice(taskKInfoBean.getTotalprice());
                taskOrderB.setBalance(taskKInfoBean.getBalance());
                taskOrderB.setShuilv(taskKInfoBean.getShuilv());
                taskOrderB.setDuigong(taskKInfoBean.getDuigong());
                intent = new Intent(this, PayOrderActivity.class);
                intent.putExtra("taskOrderB", taskOrderB);
                startActivity(intent);
                break;
            case R.id.allBtn:
                // Chooses the action by the button's current label, as set by tab btn4 or btn5.
                // SignStuAdapter.stuid holds the selected students; an empty value means none is
                // selected and shows a toast.
                if ("批量结算".equals(allBtn.getText().toString().trim())) {
                    if (!"".equals(SignStuAdapter.stuid)) {
                        intent = new Intent(this, MorePayActivity.class);
                        intent.putExtra("tId", taskKInfoBean.getId());
                        intent.putExtra("stuid", SignStuAdapter.stuid);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(this, "请选择结算的人");
                    }
                } else if ("批量评价".equals(allBtn.getText().toString().trim())) {
                    if (!"".equals(SignStuAdapter.stuid)) {
                        intent = new Intent(this, MoreCommActivity.class);
                        intent.putExtra("tId", taskKInfoBean.getId());
                        intent.putExtra("stuid", SignStuAdapter.stuid);
                        // The review screen also gets the task summary that came in with this
                        // screen's intent.
                        intent.putExtra("taskInfo", taskInfo);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(this, "请选择评价的人");
                    }
                }
                break;
            case R.id.addrRel:
                intent = new Intent(this, PubMapActivity.class);
                // The map screen gets only the address text.
                intent.putExtra("infoAddr", taskKInfoBean.getAddress());
                startActivity(intent);
                break;
        }
    }

    /**
     * Static and replaced by each request; the handler dismisses whichever dialog is current when
     * a reply arrives.
     */
    static ProgressDialog progressDialog;
    static int cancelTag = -1;
    TaskMBean.TaskML taskInfo = new TaskMBean.TaskML();
    /**
     * Stays -1 until the pay button sets it to 1.
     */
    int payWho = -1;

    /**
     * Posts the job id and the saved token. Result 1 sends 1001. Any other result sends the server
     * message through 1002, and a failed call sends Constants.NETERROR the same way. A parse
     * exception sends 100.
     */
    public void gainTaskInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("id", tId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskKInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskKInfoBean = Constants.gson.fromJson(result, TaskKInfoBean.class);
                    if (taskKInfoBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = taskKInfoBean.getMsg();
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
     * For page 1, both lists are cleared and the list redraws before the request, so rows from the
     * previous tab disappear at once.
     */
    public void gainSignStuList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        if (page == 1) {
            sstuLsOne.clear();
            sstuLs.clear();
            signStuAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // An empty btnType is sent as an empty stu_status; the tabs set "1" to "4".
        map.put("stu_status", btnType);
        map.put("jid", tId);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SignUpStuList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    signStuBean = Constants.gson.fromJson(result, SignStuBean.class);
                    if (signStuBean.getRes() == 1) {
                        // Only stored here; the handler appends it to the adapter's list when it
                        // handles 1003.
                        sstuLsOne = signStuBean.getList();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = signStuBean.getMsg();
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
     * 提交商家对报名学生的处理操作
     */
    public static void takeStuTask(String typeId, String stuId) {
        // Uses the static main as context, so this must be called only after initView has set
        // main. The job id is taken from the loaded task details, not from tId.
        progressDialog = new ProgressDialog();
        // The dialog replaces any earlier one held in the static field.
        progressDialog.ShowDialog(main, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", taskKInfoBean.getId());
        map.put("stuid", stuId);
        // typeId is passed through unchanged as the action type.
        map.put("type", typeId);
        map.put("token", SharePreferenceUtil.getFromSP(main, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TakeStuTask, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // Success sends 1004, which toasts and broadcasts "refreshOrder", so this
                        // screen's list reloads from page 1.
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Like the other requests, a parse failure only dismisses the dialog, with no
                    // toast.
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
