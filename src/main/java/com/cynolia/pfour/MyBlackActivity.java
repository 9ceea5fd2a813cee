/*
 * Shows the user's blacklist in a swipe-menu list and lets an entry be removed by swiping to a
 * "删除" button. gainBlackList requests the list with type "3" and up to 100 entries, and
 * deleteLikeTaskOrBoss posts a removal. Both callbacks store the parsed reply in a field and send
 * a message code to the main-thread handler. The handler rebinds the list on 1001, shows a toast
 * on 1002, and on 1003 removes the row saved in deletePosition and posts a "refreshOne" event on
 * EventBus. deletePosition carries the swiped row index from the menu click to the later handler
 * step.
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

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cynolia.adapter.MyBlackAdapter;
import com.cynolia.entity.MyBlackB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.Density;
import com.cynolia.tollclass.HandleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的黑名单
 */
public class MyBlackActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    SwipeMenuListView blackList;

    MyBlackAdapter myBlackAdapter;

    /**
     * blackLs is the list the adapter shows; the handler refills it from each list reply.
     */
    private List<MyBlackB.BlackL> blackLs = new ArrayList<MyBlackB.BlackL>();
    private List<MyBlackB.BlackL> blackLsOne = new ArrayList<MyBlackB.BlackL>();
    /**
     * page is not changed anywhere in this class, so every load asks for page 1 with 100 entries.
     */
    private int page = 1;
    private int pageSize = 100;

    ProgressDialog progressDialog;
    /**
     * Replaced by each parsed list reply; the handler reads getList() from it on message 1001.
     */
    MyBlackB myBlackB = new MyBlackB();
    Intent intent = null;
    ResultInfo resultInfo = new ResultInfo();

    /**
     * Index of the row whose delete button was last pressed; it stays -1 until the first swipe
     * delete.
     */
    int deletePosition = -1;

    String userMsg;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_black;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.myblack;
    }

    @Override
    protected void initView() {

        // Row taps go to onItemClick, which does nothing, so only the swipe menu acts on a row.
        blackList = (SwipeMenuListView) findViewById(R.id.blackList);
        blackList.setOnItemClickListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creater = new SwipeMenuCreator() {

            // Each row's menu gets exactly one item, so 0 is the only index onMenuItemClick can
            // receive.
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Density.dip2px(getApplicationContext(), 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        blackList.setMenuCreator(creater);

        // step 2. listener item click event
        blackList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {

                        switch (index) {

                            case 0:

                                // delete
                                Log.e("--------", "删除" + position);
                                // The row index is saved before the request because the 1003
                                // handler removes the row by this index, not by its id.
                                deletePosition = position;
                                // Type 3 is the same value gainBlackList sends, and the row's id
                                // is sent as "mid".
                                deleteLikeTaskOrBoss(3, blackLs
                                        .get(position).getId());
                                break;
                        }

                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });
    }

    @Override
    protected void assignView() {
        gainBlackList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }



    @Override
    public void onClick(View v) {

    }

    public void gainBlackList() {

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");

        // page is always 1 here, so both lists are emptied before each list request.
        if (page == 1) {
            blackLsOne.clear();
            blackLs.clear();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", "3");
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL
                + Constants.MyBlackList, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    myBlackB = Constants.gson.fromJson(result,
                            MyBlackB.class);
                    // A res of 1 means success; any other value shows the server's msg as a toast.
                    if (myBlackB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = myBlackB.getMsg();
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
     * Removes the entry with id wId under category typeId. On success the handler drops the row at
     * deletePosition.
     */
    public void deleteLikeTaskOrBoss(int typeId, String wId) {

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");

        Map<String, String> map = new HashMap<String, String>();
        // For example, deleting a row with id "57" posts type "3", the stored token and mid "57".
        map.put("type", typeId + "");
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("mid", wId);
        XutilsHttp.getInstance().post(Constants.SERVERURL
                + Constants.UnTaskKLike, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result,
                            ResultInfo.class);
                    // On success the handler drops the row locally instead of reloading the whole
                    // list.
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {// 服务器数据异常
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

                case 1001://黑名单列表
                    // The list is emptied and refilled from the reply, then bound to a new
                    // adapter, so the view shows only the latest reply.
                    blackLs.clear();
                    blackLs.addAll(myBlackB.getList());
                    myBlackAdapter = new MyBlackAdapter(MyBlackActivity.this, blackLs);
                    blackList.setAdapter(myBlackAdapter);
                    myBlackAdapter.notifyDataSetChanged();
                    break;


                case 1002://提示
                    ToastUtil.toast(MyBlackActivity.this, userMsg);
                    break;

                case 1003://删除某人
                    // deletePosition is an int, so this calls remove(int) and removes by index, not
                    // by value.
                    blackLs.remove(deletePosition);
                    myBlackAdapter.notifyDataSetChanged();

                    // Every successful delete also posts a HandleEvent tagged "refreshOne" on the
                    // default EventBus for its subscribers.
                    EventBus.getDefault().post(new HandleEvent("refreshOne"));

                    break;

            }
        }
    };
}
