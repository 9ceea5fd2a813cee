/*
 * Filter screen for the task list. It fetches task categories from the server and shows them, with
 * a fixed set of work-time options, as checkable grids, and it offers a sex choice through radio
 * buttons. Each choice is written straight into static fields of Constants (taskType, taskTime,
 * taskSex), and that is how the filter reaches the rest of the app; the adapters' selection maps
 * are static as well. The category request's callbacks only set fields and send message codes, and
 * the Handler then builds the category grid or shows a toast. Both buttons post a "resetOrR"
 * HandleEvent on the default EventBus, but only the confirm button closes the screen.
 */
package com.cynolia.ptwo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynolia.adapter.TaskScreenAdapter;
import com.cynolia.adapter.TaskTimeAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.PubTypeBean;
import com.cynolia.entity.TaskCTypeBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The buttons are wired with setOnClickListener(this), and this class itself implements only
 * AdapterView.OnItemClickListener, so View.OnClickListener must come from BaseActivity.
 */
public class TaskScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button clearBtn; //重置按钮
    private Button sureBtn;  //完成按钮
    private RadioGroup rgSex;
    private RadioButton btn1; //不限
    private RadioButton btn2;
    private RadioButton btn3;
    private MyGridView typeList; 	/** 定义GridView */
    private MyGridView timeList; 	/** 定义GridView */
    private List<PubTypeBean> typeLs = new ArrayList<PubTypeBean>(); /** 定义数据项 */
    private List<PubTypeBean> timeLs = new ArrayList<PubTypeBean>(); /** 定义数据项 */
    /**
     * Each option's id in assignView is its index here, so "不限" is always id "0" and sits at
     * position 0 of the time grid.
     */
    String[] timeValue = {"不限", "长期兼职", "短期兼职", "周末兼职"}; /** 定义常量 */
    TaskScreenAdapter taskTypeAdapter; /** 定义TaskScreenAdapter */
    TaskTimeAdapter taskTimeAdapter;   /** 定义TaskTimeAdapter */
    TaskCTypeBean taskCTypeBean = new TaskCTypeBean(); /** 定义任务大厅类别筛选JSON类 */
    ProgressDialog progressDialog; /** 定义加载类 */
    /**
     * The network callbacks set this just before sending 1002, and the handler reads it when it
     * shows the toast.
     */
    String userMsg;
    /**
     * 接收消息
     */
    Handler handler = new Handler() {
        // The handler is built in a field initializer with the no-argument constructor, so it is
        // bound to the looper of the thread that constructs the activity, and handleMessage runs
        // on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs before the switch, so any message dismisses the dialog, including code
            // 100, which has no case.
            if (progressDialog != null) progressDialog.DisMiss();
            switch (msg.what) {
                case 1001:
                    //类型信息
                    //主要解决不限位置
                    PubTypeBean pubT = new PubTypeBean();
                    // The empty id marks the "不限" entry. It is added before the server list so
                    // that it sits at position 0, which matches the position == 0 checks in
                    // onItemClick.
                    pubT.setId("");
                    pubT.setTitle("不限");
                    typeLs.add(pubT);
                    typeLs.addAll(taskCTypeBean.getTypelist());
                    taskTypeAdapter = new TaskScreenAdapter(TaskScreenActivity.this, typeLs);
                    TaskScreenAdapter.initDateType();
                    // Only this line gives typeList an adapter, so category clicks, and the
                    // taskTypeAdapter use in onItemClick, cannot happen before a 1001 message.
                    typeList.setAdapter(taskTypeAdapter);
                    break;
                case 1002:
                    ToastUtil.toast(TaskScreenActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.taskcheck;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_screen;
    }

    @Override
    protected void initView() {
        clearBtn = (Button) findViewById(R.id.clearBtn);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        clearBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        // Maps the checked button to Constants.taskSex: btn1 gives "", btn2 gives "1" and btn3
        // gives "2". An id matching none of them leaves the value as it was.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == btn1.getId()) {
                    Constants.taskSex = "";
                } else if (checkedId == btn2.getId()) {
                    Constants.taskSex = "1";
                } else if (checkedId == btn3.getId()) {
                    Constants.taskSex = "2";
                }
            }
        });
        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setOnItemClickListener(this);
        timeList = (MyGridView) findViewById(R.id.timeList);
        timeList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // The time grid does not depend on this request and is ready at once, while the category
        // grid waits for the handler.
        gainTaskType();
        for (int i = 0; i < timeValue.length; i++) {
            PubTypeBean pubTime = new PubTypeBean();
            // Ids are the indexes as strings; for example, i = 2 gives id "2" with the title
            // "短期兼职".
            pubTime.setId("" + i);
            pubTime.setTitle(timeValue[i]);
            timeLs.add(pubTime);
        }
        taskTimeAdapter = new TaskTimeAdapter(TaskScreenActivity.this, timeLs);
        TaskTimeAdapter.initDateTime();
        timeList.setAdapter(taskTimeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.typeList:
                // The cast relies on the adapter storing its Holder as each cell's tag; any other
                // tag throws ClassCastException.
                TaskScreenAdapter.Holder holder = (TaskScreenAdapter.Holder) view.getTag();
                holder.checkBox.toggle();// 改变CheckBox的状态
                //主要解决不限位置
                if (position == 0) {
                    // Position 0 is "不限", so it goes through the static initDateTypeOne instead of
                    // being stored like the other positions.
                    TaskScreenAdapter.initDateTypeOne();
                } else {
                    // The toggle above must run first so that the stored value is the new state.
                    // For example, tapping an unchecked cell at position 3 puts false at key 0 and
                    // true at key 3.
                    TaskScreenAdapter.getIsSelected().put(0, false);
                    TaskScreenAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                }
                // The grid is redrawn from the changed map, and then the id string for the filter
                // is rebuilt from the adapter into the shared Constants.taskType.
                taskTypeAdapter.notifyDataSetChanged();
                Constants.taskType = taskTypeAdapter.taskTypeIDS();
                Log.e("------", Constants.taskType);
                break;
            case R.id.timeList:
                TaskTimeAdapter.Holder holderOne = (TaskTimeAdapter.Holder) view.getTag();
                holderOne.checkBox.toggle();// 改变CheckBox的状态
                //主要解决不限位置
                if (position == 0) {
                    TaskTimeAdapter.initDateTimeOne();
                } else {
                    // Same rule as the category grid: any real option unticks "不限" at key 0 and
                    // stores its own post-toggle state.
                    TaskTimeAdapter.getIsSelected().put(0, false);
                    TaskTimeAdapter.getIsSelected().put(position, holderOne.checkBox.isChecked());
                }
                taskTimeAdapter.notifyDataSetChanged();
                Constants.taskTime = taskTimeAdapter.taskTimeIDS();
                Log.e("------", Constants.taskTime);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                //刷新重建
                EventBus.getDefault().post(new HandleEvent("resetOrR"));
                // No filter data travels with the event, because it already lives in the Constants
                // fields set on each click.
                finish();
                break;
            case R.id.clearBtn:
                // Reset clears the filter fields and the isTypeS and isTimeS collections, returns
                // both grids to their reset state and checks btn1, but keeps the screen open.
                Constants.taskType = "";
                Constants.taskTime = "";
                Constants.taskSex = "";
                Constants.isTypeS.clear();
                Constants.isTimeS.clear();
                //初始化
                TaskScreenAdapter.initDateTypeOne();
                TaskTimeAdapter.initDateTimeOne();
                // The sex listener fires only if btn1 was not already checked; either way taskSex
                // is already "".
                btn1.setChecked(true);
                taskTimeAdapter.notifyDataSetChanged();
                // 类别未加载成功时没有类别适配器
                if (taskTypeAdapter != null) taskTypeAdapter.notifyDataSetChanged();
                //刷新重建
                EventBus.getDefault().post(new HandleEvent("resetOrR"));
                break;
        }
    }

    //加载任务类别
    public void gainTaskType() {
        // A new dialog is shown on each call and kept in the field so that the handler can dismiss
        // it whatever the outcome.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskScreenActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        // The request body is an empty map. The answer arrives either as raw JSON text in
        // onResponse or through onFail.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskCheckType, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskCTypeBean = Constants.gson.fromJson(result, TaskCTypeBean.class);
                    // Only res == 1 leads to the grid being built, from the type list of the bean
                    // kept in taskCTypeBean. Any other value shows the server's msg as a toast.
                    if (taskCTypeBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = taskCTypeBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // A parse error sends code 100, which matches no case, so its only effect is
                    // that the dialog is dismissed.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // The field is assigned before the message is sent because the handler reads
                // userMsg, not the message.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
