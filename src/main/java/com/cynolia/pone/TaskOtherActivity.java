/*
 * Lists an owner's other tasks, selected by the "tId" and "mId" extras of the launching intent,
 * and requests page 1 on start. Pull-down reloads page 1 and pull-up requests the next page while
 * the page is below the reply's count. The network callback parses the JSON with Gson, keeps the
 * latest page in taskLOne and posts a code to the handler, which dismisses the progress dialog and
 * either appends the page to taskL, the adapter's backing list, or toasts userMsg. Tapping a row
 * opens TaskKInfoActivity with that task's id.
 */
package com.cynolia.pone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynolia.adapter.TaskAdapter;
import com.cynolia.entity.TaskBean;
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

/**
 * 业主其他任务列表
 */

public class TaskOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 任务
     */
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    /**
     * 分页
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * 任务
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<TaskBean.TaskL>();
    /**
     * taskL accumulates pages in place for the adapter; taskLOne holds only the latest page
     * between callback and handler.
     */
    private List<TaskBean.TaskL> taskLOne = new ArrayList<TaskBean.TaskL>();
    /**
     * Latest reply; its count bounds load-more paging.
     */
    TaskBean taskBean = new TaskBean();
    TaskAdapter taskAdapter;

    /**
     * 传入的Id
     */
    String tId;
    /**
     * Read once from the intent and sent as "id" and "mid" on every page request; a missing extra
     * yields null.
     */
    String mId;
    /**
     * 请求状态值
     */
    String userMsg;

    Intent intent = null;
    ProgressDialog progressDialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_other;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.othertask;
    }

    @Override
    protected void initView() {
        tId = getIntent().getStringExtra("tId");
        mId = getIntent().getStringExtra("mId");
        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        taskAdapter = new TaskAdapter(this, taskL);
        listview.setAdapter(taskAdapter);
        // Keeps sideways swipes from starting a pull gesture.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Count acts as a page total: with count 2, one load-more fetches page 2
                        // and later pulls fetch nothing. refreshComplete runs either way, before
                        // the reply arrives.
                        if (page < taskBean.getCount()) {
                            page++;
                            gainTaskList();
                        }
                        //结束刷新
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets paging so gainTaskList clears and refetches the first page.
                        page = 1;
                        gainTaskList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the list view so its scroll position decides whether pulling is allowed.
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
        // Loads the first page as soon as the screen is set up.
        gainTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, TaskKInfoActivity.class);
        // Position indexes taskL, the adapter's own list, so the id matches the tapped row.
        intent.putExtra("tId", taskL.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 任务列表
     */
    public void gainTaskList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskOtherActivity.this, "");
        // Page 1 clears both lists and notifies the adapter so stale rows vanish before the reply.
        if (page == 1) {
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", tId);
        map.put("mid", mId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        // Page number and size go as strings, e.g. page 3 with size 10 gives "pn"="3", "ps"="10".
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.OtherTaskList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        // This page's jobs replace taskLOne; the handler appends them to taskL on
                        // 1003.
                        taskLOne = taskBean.getJoblist();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = taskBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Parse failures send 100, which the handler handles only by dismissing the
                    // dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // userMsg is set before sending 1002 so the toast shows the network error text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal runs for every code, including 100, before the switch.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1002:
                    ToastUtil.toast(TaskOtherActivity.this, userMsg);
                    break;
                case 1003:
                    // Appending keeps earlier pages; page 1 was already cleared when the request
                    // started.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
