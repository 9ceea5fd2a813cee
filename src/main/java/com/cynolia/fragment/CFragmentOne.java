/*
 * Lists the company's tasks page by page with a status filter. Picking a radio button sets btnType
 * and restarts at page 1; pull-down restarts at page 1, and pull-up asks for the next page while
 * page is below the count from the last good answer. gainTaskList posts token, status, page number
 * and page size; the callback stores the new page in taskMLsOne and the handler appends it to
 * taskMLs, the list the adapter shows. Tapping a row opens its detail screen, and a "refreshTask"
 * EventBus event reloads from page 1.
 */
package com.cynolia.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynolia.adapter.TaskMAdapter;
import com.cynolia.cone.CTaskInfoActivity;
import com.cynolia.entity.TaskMBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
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

public class CFragmentOne extends Fragment implements AdapterView.OnItemClickListener{
    private View mView;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    private RadioButton btn1, btn2, btn3, btn4, btn5;
    private RadioGroup rgBtn;
    /**
     * The adapter holds this very list, so it must be changed in place with clear and addAll;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<TaskMBean.TaskML> taskMLs = new ArrayList<>();
    /**
     * Holds only the most recent page; the callback replaces it with the parsed job list.
     */
    private List<TaskMBean.TaskML> taskMLsOne = new ArrayList<>();
    TaskMAdapter taskMAdapter;
    /**
     * Starts as an empty bean so the load-more check can call getCount before any answer arrives.
     */
    TaskMBean taskMBean = new TaskMBean();

    /**
     * One-based page number, sent as "pn"; reset to 1 by the filter, pull-down and refresh event.
     */
    private int page = 1;
    /**
     * Rows per page, sent as "ps".
     */
    private int pageSize = 10;

    ProgressDialog progressDialog;
    String userMsg;

    Intent intent = null;

    String btnType = ""; //任务状态筛选，空为全部

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that comes after the fragment has left its activity has no screen to show.
            if (getActivity() == null) return;
            if (progressDialog != null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 100: //解析出错
                    break;
                case 1001:
                    // Appends the latest page; on page 1 gainTaskList has already emptied taskMLs.
                    // For example, 10 rows shown plus a second page of 10 gives 20.
                    taskMLs.addAll(taskMLsOne);
                    taskMAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(getActivity(), userMsg);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_cone, container, false);
        init();
        gainTaskList();
    }

    @Override
    public void onStart() {
        super.onStart();
        setColor();
    }

    public void init(){
        EventBus.getDefault().register(this);
        rgBtn = (RadioGroup) mView.findViewById(R.id.rg_tab);
        btn1 = (RadioButton) mView.findViewById(R.id.btn1);
        btn2 = (RadioButton) mView.findViewById(R.id.btn2);
        btn3 = (RadioButton) mView.findViewById(R.id.btn3);
        btn4 = (RadioButton) mView.findViewById(R.id.btn4);
        btn5 = (RadioButton) mView.findViewById(R.id.btn5);
        // 设置监听
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a status string, "" for all and "1" to "4" for the others,
                // and resets page to 1 so gainTaskList clears the old rows first.
                if (checkedId == btn1.getId()) {//全部
                    btnType = "";
                    page = 1;
                    gainTaskList();
                } else if (checkedId == btn2.getId()) {
                    btnType = "1";
                    page = 1;
                    gainTaskList();
                } else if (checkedId == btn3.getId()) {
                    btnType = "2";
                    page = 1;
                    gainTaskList();
                } else if (checkedId == btn4.getId()) {
                    btnType = "3";
                    page = 1;
                    gainTaskList();
                } else if (checkedId == btn5.getId()) {
                    btnType = "4";
                    page = 1;
                    gainTaskList();
                }
            }
        });
        // 获取控件
        ptrframeL = (PtrClassicFrameLayout) mView.findViewById(R.id.ptrframeL);
        // listView
        listview = (ListView) mView.findViewById(R.id.listview);
        listview.setFocusable(false);
        listview.setOnItemClickListener(this);
        // Hands the adapter the taskMLs reference that the handler later fills.
        taskMAdapter = new TaskMAdapter(getActivity(), taskMLs);
        listview.setAdapter(taskMAdapter);

        // Stops horizontal swipes from starting a pull.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one second delay the request is sent and the header closes at once,
                // without waiting for the answer; the progress dialog covers the wait.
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
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With page 2 and count 3 the next request asks for page 3; at page 3
                        // nothing is requested, so page never passes the count.
                        if (page < taskMBean.getCount()){
                            page ++;
                            gainTaskList();
                        }
                        // Called whether or not a request was made, so the footer always closes.
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the list's own scroll position rather than the content view the layout
                // passes in; the refresh check below does the same.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }
    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // Only this exact message reloads; page is reset so the old rows are cleared.
        if("refreshTask".equals(event.getMsg())){
            page = 1;
            gainTaskList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        intent = new Intent(getActivity(), CTaskInfoActivity.class);
        // position indexes taskMLs, the same list the adapter shows.
        intent.putExtra("tId", taskMLs.get(position).getId());
        intent.putExtra("stuteId", taskMLs.get(position).getJob_status());
        // The whole row object goes along as an extra besides its id and job status.
        intent.putExtra("taskInfo", taskMLs.get(position));
        startActivity(intent);
    }

    // 获取任务列表
    public void gainTaskList(){
        // One dialog serves every call, so the handler's dismiss closes it whichever call answers.
        if (progressDialog == null) progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        // Clears both lists on page 1 so that rows from an earlier filter are not mixed in. The
        // list is told, so it shows none of the old rows while it waits or after a failure.
        if (page == 1){
            taskMLsOne.clear();
            taskMLs.clear();
            taskMAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        map.put("job_status", btnType);
        // Page and size are sent as decimal strings, e.g. "2" and "10".
        map.put("pn", page + "");
        map.put("ps", pageSize + "");

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyTaskList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    TaskMBean bean = Constants.gson.fromJson(result, TaskMBean.class);
                    if (bean.getRes() == 1) {
                        // Replaced only on success, so the load-more check keeps the count of the
                        // last good answer.
                        taskMBean = bean;
                        // Only stored here; appending to the shown list waits for the handler.
                        taskMLsOne = taskMBean.getJoblist();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = bean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows the shared network error text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void setColor(){
        try {
            // setStatusBarColor exists from API 21, so older devices keep their default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getActivity().getWindow().getDecorView();
                int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // This screen uses a transparent status bar over its content.
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
