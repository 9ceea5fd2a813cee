/*
 * Lets the user search tasks by keyword: on start it posts the stored token to fetch hot and
 * history keywords, shows them in a grid and a list, and any tapped keyword or typed search starts
 * a task-list request for page 1. Both requests parse the JSON reply with Gson in a network
 * callback and post a message code to the handler, which dismisses the progress dialog and then
 * updates adapters and panel visibility. Pull-down reloads page 1 and pull-up fetches the next
 * page while the page is below the reply's count. The callbacks, the handler and the click
 * listeners share content, page, taskL, taskLOne and taskBean; taskBean also decides whether a
 * result tap opens its detail.
 */
package com.cynolia.pone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.HistoryAdapter;
import com.cynolia.adapter.HotAdapter;
import com.cynolia.adapter.TaskAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.control.MyListView;
import com.cynolia.entity.HotAHisBean;
import com.cynolia.entity.TaskBean;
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
 * 搜索工作
 */

public class SearchJobActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    /**
     * 搜索关键字
     */
    private EditText contentET;
    /**
     * 清空
     */
    private Button clearBtn;
    /**
     * 搜索按钮
     */
    private TextView searchTV;
    /**
     * 返回
     */
    private RelativeLayout returnRel;
    /**
     * 热搜、历史搜索
     */
    private LinearLayout searLin;

    /**
     * 搜索结果布局
     */
    private LinearLayout taskLin;
    /**
     * 热搜
     */
    private MyGridView typeList;

    /**
     * 历史搜索
     */
    private MyListView recordList;

    /**
     * 任务
     */
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    Intent intent = null;
    ProgressDialog progressDialog;
    /**
     * 分页
     */
    private int page = 1;
    /**
     * Sent as "ps" with every task request, so each page asks for 10 items.
     */
    private int pageSize = 10;
    /**
     * 任务
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<TaskBean.TaskL>();
    /**
     * taskL is the list the TaskAdapter is built over and is only cleared or appended to in place,
     * so pages accumulate in it; taskLOne holds just the latest page, handed from the network
     * callback to the handler.
     */
    private List<TaskBean.TaskL> taskLOne = new ArrayList<TaskBean.TaskL>();
    /**
     * Latest task-list reply; its count bounds load-more and its is_wanshan value gates result
     * taps, so before any reply both read from an empty bean.
     */
    TaskBean taskBean = new TaskBean();
    /**
     * 搜索热搜、历史
     */
    HotAHisBean hotAHisBean = new HotAHisBean();
    /**
     * 适配器
     */
    HotAdapter hotAdapter;
    /**
     * Hot and history adapters are rebuilt from the fresh reply each time message 1001 arrives.
     */
    HistoryAdapter historyAdapter;
    TaskAdapter taskAdapter;

    /**
     * 请求状态值
     */
    String userMsg;
    /**
     * Keyword of the current search, set by the search button or a tapped hot/history entry and
     * reused unchanged by refresh and load-more.
     */
    String content;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_search_job;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        searchTV = (TextView) findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);

        searLin = (LinearLayout) findViewById(R.id.searLin);
        taskLin = (LinearLayout) findViewById(R.id.taskLin);

        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same hot list the HotAdapter was built with in message
                // 1001, so the tapped cell's title is the one searched.
                content = hotAHisBean.getHot().get(position).getTitle();
                // Page 1 makes gainTaskList clear the earlier results before requesting.
                page = 1;
                gainTaskList();
            }
        });
        recordList = (MyListView) findViewById(R.id.recordList);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                content = hotAHisBean.getHistory().get(position).getKeyword();
                page = 1;
                gainTaskList();
            }
        });
        clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Adapter is given taskL itself; later code mutates that list in place and calls
        // notifyDataSetChanged rather than reassigning it.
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
                        // Count is compared with the page number, so it acts as a page total: with
                        // count 3, pages 2 and 3 are fetched and at page 3 no request is made.
                        // refreshComplete runs either way, releasing the footer before the
                        // response arrives while the progress dialog covers the wait.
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
                        // Resets paging so gainTaskList clears and refetches the first page for
                        // the same keyword.
                        page = 1;
                        gainTaskList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the list view instead of the frame's content, so the list's scroll
                // position decides whether pulling is allowed.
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
        // Only the hot/history keywords load at start; no task list is requested until a keyword
        // is chosen.
        gainHotAHis();
    }


    /**
     * 热搜、历史
     */

    public void gainHotAHis() {
        // A new dialog replaces the field on every request; the handler dismisses whichever one
        // the field holds when a message arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(SearchJobActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.HotAndHis, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Any exception while parsing or reading the reply sends 100, which the
                    // handler handles only by dismissing the dialog.
                    hotAHisBean = Constants.gson.fromJson(result, HotAHisBean.class);
                    if (hotAHisBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        // userMsg is set before sending 1002 so the handler's toast shows the
                        // server's message.
                        userMsg = hotAHisBean.getMsg();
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
     * 任务列表
     */
    public void gainTaskList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(SearchJobActivity.this, "");
        // Page 1 means a new search or refresh: both lists are cleared and the adapter notified so
        // old results vanish before the reply.
        if (page == 1) {
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<>();
        // Request carries city, token, keyword, page number and page size as strings, e.g. page 2
        // gives "pn"="2".
        map.put("shi", Constants.CITY);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("keyword", content);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AllTaskL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        // Replaces taskLOne with this page's jobs; the handler appends them to
                        // taskL on 1003.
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

    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        // Created on the activity's thread, so network callbacks reach the views only through
        // these messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal happens for every code, including 100, which has no case of its own.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    hotAdapter = new HotAdapter(SearchJobActivity.this, hotAHisBean.getHot());
                    typeList.setAdapter(hotAdapter);
                    historyAdapter = new HistoryAdapter(SearchJobActivity.this, hotAHisBean.getHistory());
                    recordList.setAdapter(historyAdapter);
                    searLin.setVisibility(View.VISIBLE);
                    break;
                case 1002:
                    ToastUtil.toast(SearchJobActivity.this, userMsg);
                    break;
                case 1003:
                    // Appends the latest page; if the total is still empty, e.g. a search with no
                    // hits, the hot/history panel is shown again instead of the results.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    if (taskL.size() > 0) {
                        searLin.setVisibility(View.GONE);
                        taskLin.setVisibility(View.VISIBLE);
                    } else {
                        searLin.setVisibility(View.VISIBLE);
                        taskLin.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // is_wanshan comes from the latest task reply; only the value 1 opens the detail screen,
        // otherwise a toast asks the user to complete their profile in the personal center.
        if (taskBean.getIs_wanshan() == 1) {
            intent = new Intent(this, TaskKInfoActivity.class);
            // Position indexes taskL, the adapter's own list, so the id matches the tapped row.
            intent.putExtra("tId", taskL.get(position).getId());
            startActivity(intent);
        } else {
            ToastUtil.toast(this, "请到个人中心完善资料");
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.searchTV:
                // Trimmed text; an empty keyword only shows a toast asking for one and sends no
                // request.
                content = contentET.getText().toString().trim();
                if (content != null && !"".equals(content)){
                    page = 1;
                    gainTaskList();
                }else {
                    ToastUtil.toast(this,"请输入关键字");
                }
                break;
        }
    }
}
