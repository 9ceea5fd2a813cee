/*
 * Shows the user's saved tasks and followed companies in two swipeable lists, switched by two tab
 * labels, and lets a row be removed by swiping it. Each fetch or delete shows a progress dialog
 * and posts a request carrying the stored token. The HTTP callback parses the JSON into a shared
 * field, or sets userMsg, then sends a numbered message to the handler. The handler dismisses the
 * dialog and changes the lists and adapters. A delete first records the swiped row's index, and
 * the handler removes that index only when the server reports success.
 */
package com.cynolia.pfour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cynolia.adapter.MyBlackAdapter;
import com.cynolia.adapter.TaskAdapter;
import com.cynolia.entity.MyBlackB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pone.TaskOtherActivity;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.Density;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout returnRel;
    private TextView blackTV;
    private TextView taskTV;
    private TextView whoTV;
    SwipeMenuListView collList;
    SwipeMenuListView collBossList;
    /**
     * Backing list for collList; the handler clears and refills it from taskBean, so the adapter
     * always sees this same list object.
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<>();
    /**
     * page and pageSize are only set here, so every fetch asks for the first page of up to 100
     * entries.
     */
    private int page = 1;
    private int pageSize = 100;
    TaskAdapter taskAdapter;
    TaskBean taskBean = new TaskBean();
    /**
     * Backing list for collBossList, filled from myBlackB in the same way as taskL.
     */
    private List<MyBlackB.BlackL> blackLs = new ArrayList<>();
    MyBlackAdapter myBlackAdapter;
    MyBlackB myBlackB = new MyBlackB();
    Intent intent=null;
    ProgressDialog progressDialog;
    ResultInfo resultInfo = new ResultInfo();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_coll;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.mycoll;
    }

    @Override
    protected void initView() {
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        blackTV = (TextView) findViewById(R.id.blackTV);
        blackTV.setOnClickListener(this);
        taskTV = (TextView) findViewById(R.id.taskTV);
        whoTV = (TextView) findViewById(R.id.whoTV);
        taskTV.setOnClickListener(this);
        whoTV.setOnClickListener(this);
        collList = (SwipeMenuListView) findViewById(R.id.collList);
        collList.setOnItemClickListener(this);

        // Builds one red delete item per row, 90 dp wide, so swipe menu index 0 always means
        // delete.
        SwipeMenuCreator creater = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(Density.dip2px(getApplicationContext(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        collList.setMenuCreator(creater);
        // Index 0 is the only menu item, so only the delete case is handled.
        collList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Log.e("--------", "删除" + position);
                        // The position is stored before the request so the handler's success
                        // branch (1005) knows which row to drop once the server replies.
                        deleteTaskPosition=position;
                        // Type 1 tells deleteLikeTaskOrBoss to send this task's id under the "id"
                        // key.
                        deleteLikeTaskOrBoss(1,taskL.get(position).getId());
                        break;
                }
                return false;
            }
        });

        collBossList = (SwipeMenuListView) findViewById(R.id.collBossList);
        collBossList.setOnItemClickListener(this);

        SwipeMenuCreator createrOne = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(Density.dip2px(getApplicationContext(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        collBossList.setMenuCreator(createrOne);
        collBossList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Log.e("--------", "删除" + position);
                        // Same pattern as the task list, but type 2 sends the company id under
                        // "mid" and success is reported as 1006.
                        deleteBossPosition=position;
                        deleteLikeTaskOrBoss(2,blackLs.get(position).getId());
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void assignView() {
        // The task tab is loaded first; the company list stays empty until its tab is tapped.
        gainTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.collList:
                break;
            case R.id.collBossList:
                // Opens the company's page by its id, with an empty task id.
                intent = new Intent(this, TaskOtherActivity.class);
                intent.putExtra("tId","");
                intent.putExtra("mId",blackLs.get(position).getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            // Styles the task tab as selected and the company tab as unselected, swaps which list
            // is visible, and refetches so the list reflects any change made elsewhere.
            case R.id.taskTV:
                taskTV.setTextColor(getResources().getColor(R.color.white));
                taskTV.setBackgroundResource(R.drawable.addr_fuji);
                whoTV.setTextColor(getResources().getColor(R.color.juse));
                whoTV.setBackgroundResource(R.drawable.addr_kong);
                collList.setVisibility(View.VISIBLE);
                collBossList.setVisibility(View.GONE);
                gainTaskList();
                break;
            // Mirror of the task tab: it shows the company list and fetches it again on every tap.
            case R.id.whoTV:
                taskTV.setTextColor(getResources().getColor(R.color.juse));
                taskTV.setBackgroundResource(R.drawable.addr_kong);
                whoTV.setTextColor(getResources().getColor(R.color.white));
                whoTV.setBackgroundResource(R.drawable.addr_xuexiao);
                collList.setVisibility(View.GONE);
                collBossList.setVisibility(View.VISIBLE);
                gainBossList();
                break;
            case R.id.blackTV:
                intent = new Intent(this, MyBlackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Written by the HTTP callbacks and read by the handler's 1002 branch to toast either the
     * server's message or the network error text.
     */
    String userMsg;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the activity. Every list and adapter change is therefore routed through here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the dialog, whether it reports success or failure, so each
            // request's dialog is dismissed once its reply is handled.
            if(progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1002:
                    ToastUtil.toast(MyCollActivity.this, userMsg);
                    break;
                case 1003:
                    // Clears and refills taskL in place, then attaches a fresh TaskAdapter over
                    // it. The swipe listener's taskL.get(position) therefore indexes the same rows
                    // that are shown.
                    taskL.clear();
                    taskL.addAll(taskBean.getJoblist());
                    taskAdapter = new TaskAdapter(MyCollActivity.this,taskL);
                    collList.setAdapter(taskAdapter);
                    taskAdapter.notifyDataSetChanged();
                    break;
                case 1004:
                    blackLs.clear();
                    blackLs.addAll(myBlackB.getList());
                    myBlackAdapter = new MyBlackAdapter(MyCollActivity.this,blackLs);
                    collBossList.setAdapter(myBlackAdapter);
                    myBlackAdapter.notifyDataSetChanged();
                    break;
                // Removes the row saved by the swipe listener. For example, swiping row 2 sets
                // deleteTaskPosition to 2, and a reply with res 1 drops taskL index 2 and redraws.
                case 1005:
                    taskL.remove(deleteTaskPosition);
                    taskAdapter.notifyDataSetChanged();
                    break;
                case 1006:
                    blackLs.remove(deleteBossPosition);
                    myBlackAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * -1 until the first swipe; each swipe overwrites the value before its delete request is sent.
     */
    int deleteTaskPosition=-1,deleteBossPosition=-1;
    /**
     * 获取任务收藏列表
     */
    public void gainTaskList() {
        // A new dialog is created per request and stored in the shared field, which the handler
        // dismisses.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MyCollActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyCollList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    // A res of 1 means success. The parsed bean is kept in taskBean, so the
                    // handler's 1003 branch reads the job list from that field.
                    if (1 == taskBean.getRes()) {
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
                // Network failure reuses the 1002 toast path with the shared error text instead of
                // a server message.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * 获取企业收藏列表
     */
    public void gainBossList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MyCollActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // The company list is requested from the same endpoint family with type "2"; the handler's
        // 1004 branch reads its list from myBlackB.
        map.put("type", "2");
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyBlackList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    myBlackB = Constants.gson.fromJson(result, MyBlackB.class);
                    if (1 == myBlackB.getRes()) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = myBlackB.getMsg();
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
     * 取消收藏任务或关注企业
     */
    public void deleteLikeTaskOrBoss(int typeId,String wId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MyCollActivity.this, "");
        Map<String, String> map = new HashMap<>();
        // typeId chooses both the request key and the success message. Type 1 sends "id" and
        // replies 1005, type 2 sends "mid" and replies 1006, and any other value sends neither key
        // and posts no success message.
        map.put("type", "" + typeId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        if (typeId == 1) {
            map.put("id", wId);
        } else if(typeId == 2){
            map.put("mid", wId);
        }
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.UnTaskKLike, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // On success, the message tells the handler which backing list to shrink,
                    // using the position recorded by the matching swipe listener.
                    if (1 == resultInfo.getRes()) {
                        if (typeId == 1) {
                            handler.sendEmptyMessage(1005);
                        }else if(typeId == 2){
                            handler.sendEmptyMessage(1006);
                        }
                    } else {
                        // A failed unlike leaves the list unchanged and only shows the server's
                        // message.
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
