/*
 * Builds and sends a new-task form. Text fields are read directly; type, work mode, address,
 * business area and contact come back from picker screens through startActivityForResult, and
 * three check boxes set the work periods. When the screen opens it asks the server for the default
 * contact. On submit, contentSub must pass before submitTasks posts the form. Both network
 * callbacks store what they parsed in fields and hand a code to the handler. The handler dismisses
 * the progress dialog and then updates the screen or opens the payment page.
 */
package com.cynolia.ctwo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.entity.ManageAccB;
import com.cynolia.entity.TaskOrderB;
import com.cynolia.entity.WorkAddrBean;
import com.cynolia.entity.WorkTypeBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.WebPubActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.ManageZFBActivity;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布任务
 */
public class SubmitTaskActivity extends BaseActivity {
    /**
     * Every picker launch in onClick reuses this field; it holds only the most recently built
     * intent.
     */
    Intent intent = null;
    /**
     * The request codes 1 to 5 pair each startActivityForResult call in onClick with its branch in
     * onActivityResult, so they must stay distinct.
     */
    private static final int TASKTYPE = 1;//任务类型
    private static final int WORKTYPE = 2;//工作方式
    private static final int ADDRTYPE = 3;//工作地址
    private static final int SHANGQUANTYPE = 4;//兼职地址
    private static final int PEOTYPE = 5;//联系人
    private EditText taskNameET;
    private RelativeLayout taskTypeRel;
    /**
     * Stays "" until a TASKTYPE result arrives, and contentSub treats "" as no type chosen; the
     * matching names are only shown in taskTypeTV.
     */
    String taskTypeId = "";
    private TextView taskTypeTV;
    private EditText taskPeoET;
    private RelativeLayout taskTimeRel;
    private TextView taskTimeTV;
    private RelativeLayout taskAddrRel;
    private TextView taskAddrTV;
    private RelativeLayout nameRel;
    private TextView nameTV;
    private RelativeLayout phoneRel;
    private TextView phoneTV;
    private RelativeLayout shangquanRel;
    private TextView taskSQTV;
    private EditText contentET;
    private TextView taskPriceTV;
    private Button submitBtn;
    private CheckBox cbtn1;
    private CheckBox cbtn2;
    private CheckBox cbtn3;
    private CheckBox checkXY;
    private TextView taskxyTV;
    String taskName, taskPeo, content, taskAddr, taskSQ, name, phone;
    /**
     * shangquanId stays null until a business area is picked, and contentSub does not require one
     * before submitTasks sends it as shangquan.
     */
    String shangquanId, taskPrice;
    /**
     * Starts as an empty bean and is replaced by the ADDRTYPE result. Its area gates the business
     * area picker, and its fields fill lng, lat, qu and address.
     */
    WorkAddrBean workAddrBean = new WorkAddrBean();
    /**
     * Replaced by the WORKTYPE result. contentSub uses its start time alone to decide that a work
     * mode was chosen, and submitTasks sends its other fields unchanged.
     */
    WorkTypeBean workTypeBean = new WorkTypeBean();
    /**
     * Each request creates a new dialog here, and the handler dismisses whichever one was stored
     * last.
     */
    ProgressDialog progressDialog;
    /**
     * The callbacks write this before sending 1002, and the handler reads it for the toast.
     */
    String userMsg;
    TaskOrderB taskOrderB = new TaskOrderB();
    /**
     * Each holds its check box's label while that box is ticked, or "" otherwise; contentSub joins
     * them into allWorkT.
     */
    String workTime01 = "", workTime02 = "", workTime03 = "";
    String allWorkT = "", quYu = "";
    ManageAccB manageAccB = new ManageAccB();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_submit_task;
    }

    @Override
    protected void initView() {
        // Every row, the agreement link and the submit button send clicks to this activity's
        // onClick. Each check box gets its own OnCheckBox, but these hold no state, so they behave
        // alike.
        taskNameET = (EditText) findViewById(R.id.taskNameET);
        taskPeoET = (EditText) findViewById(R.id.taskPeoET);
        contentET = (EditText) findViewById(R.id.contentET);
        taskTypeRel = (RelativeLayout) findViewById(R.id.taskTypeRel);
        taskTimeRel = (RelativeLayout) findViewById(R.id.taskTimeRel);
        taskAddrRel = (RelativeLayout) findViewById(R.id.taskAddrRel);
        taskTypeRel.setOnClickListener(this);
        taskTimeRel.setOnClickListener(this);
        taskAddrRel.setOnClickListener(this);
        nameRel = (RelativeLayout) findViewById(R.id.nameRel);
        phoneRel = (RelativeLayout) findViewById(R.id.phoneRel);
        nameRel.setOnClickListener(this);
        phoneRel.setOnClickListener(this);
        shangquanRel = (RelativeLayout) findViewById(R.id.shangquanRel);
        shangquanRel.setOnClickListener(this);
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        taskSQTV = (TextView) findViewById(R.id.taskSQTV);
        taskPriceTV = (TextView) findViewById(R.id.taskPriceTV);
        taskTypeTV = (TextView) findViewById(R.id.taskTypeTV);
        taskTimeTV = (TextView) findViewById(R.id.taskTimeTV);
        taskAddrTV = (TextView) findViewById(R.id.taskAddrTV);
        taskxyTV = (TextView) findViewById(R.id.taskxyTV);
        taskxyTV.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        cbtn1 = (CheckBox) findViewById(R.id.cbtn1);
        cbtn2 = (CheckBox) findViewById(R.id.cbtn2);
        cbtn3 = (CheckBox) findViewById(R.id.cbtn3);
        checkXY = (CheckBox) findViewById(R.id.checkXY);
        cbtn1.setOnCheckedChangeListener(new OnCheckBox());
        cbtn2.setOnCheckedChangeListener(new OnCheckBox());
        cbtn3.setOnCheckedChangeListener(new OnCheckBox());
    }

    @Override
    protected int getActivityTitle() {
        return R.string.submittask;
    }

    @Override
    protected void assignView() {
        // Loads the default contact as soon as the views are bound; the reply fills the name and
        // phone rows through message 1003.
        gainManList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                // contentSub also copies the current field values into the members that
                // submitTasks reads, so it must run first.
                if (contentSub()) {
                    submitTasks();
                }
                break;
            case R.id.taskTypeRel://选择任务类型
                intent = new Intent(this, CTaskTypeActivity.class);
                startActivityForResult(intent, TASKTYPE);
                break;
            case R.id.taskTimeRel://选择工作方式
                intent = new Intent(this, CWorkTypeActivity.class);
                startActivityForResult(intent, WORKTYPE);
                break;
            case R.id.taskAddrRel://工作地点
                intent = new Intent(this, CAddrMapActivity.class);
                startActivityForResult(intent, ADDRTYPE);
                break;
            case R.id.shangquanRel://商圈选择
                // The business area list is filtered by the district of the chosen work address,
                // so the address has to be picked first.
                quYu = workAddrBean.getArea();
                if (quYu == null || "".equals(quYu)) {
                    ToastUtil.toast(this, "请先选择工作地点");
                } else {
                    intent = new Intent(this, SchoolActivity.class);
                    intent.putExtra("quId", quYu);
                    startActivityForResult(intent, SHANGQUANTYPE);
                }
                break;
            // The name row and the phone row open the same account picker with the same request
            // code. Picking from either one fills both rows in onActivityResult.
            case R.id.nameRel://联系人选择
                intent = new Intent(this, ManageZFBActivity.class);
                intent.putExtra("whoId", "1");
                startActivityForResult(intent, PEOTYPE);
                break;
            case R.id.phoneRel://联系电话选择
                intent = new Intent(this, ManageZFBActivity.class);
                intent.putExtra("whoId", "1");
                startActivityForResult(intent, PEOTYPE);
                break;
            case R.id.taskxyTV://任务协议
                intent = new Intent(this, WebPubActivity.class);
                intent.putExtra("title", "任务协议");
                intent.putExtra("wId", "22");
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps each of the three period check boxes to its own workTime field. Unticking a box resets
     * its field to "", so the join in contentSub skips it.
     */
    class OnCheckBox implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbtn1:
                    if (isChecked) {
                        workTime01 = "长期兼职";
                    } else {
                        workTime01 = "";
                    }
                    break;
                case R.id.cbtn2:
                    if (isChecked) {
                        workTime02 = "短期兼职";
                    } else {
                        workTime02 = "";
                    }
                    break;
                case R.id.cbtn3:
                    if (isChecked) {
                        workTime03 = "周末兼职";
                    } else {
                        workTime03 = "";
                    }
                    break;
            }
        }
    }

    /**
     * 内容验证
     */
    public boolean contentSub() {
        // Checks the fields in screen order. The first empty one shows its toast and the method
        // returns false; true is returned only when all pass and the agreement box is ticked.
        boolean isContent = false;
        taskName = taskNameET.getText().toString().trim();
        taskPeo = taskPeoET.getText().toString().trim();
        taskPrice = taskPriceTV.getText().toString().trim();
        content = contentET.getText().toString().trim();
        taskAddr = taskAddrTV.getText().toString().trim();
        taskSQ = taskSQTV.getText().toString().trim();
        name = nameTV.getText().toString().trim();
        phone = phoneTV.getText().toString().trim();
        // Rebuilt on every call and comma-joined with no leading comma. For example, ticking cbtn1
        // and cbtn3 gives "长期兼职,周末兼职", and ticking only cbtn2 gives "短期兼职". With none ticked it
        // stays "", which no check below rejects.
        allWorkT = "";
        if (!"".equals(workTime01)) {
            allWorkT = workTime01;
        }
        if (!"".equals(workTime02)) {
            allWorkT += ("".equals(allWorkT) ? "" : ",") + workTime02;
        }
        if (!"".equals(workTime03)) {
            allWorkT += ("".equals(allWorkT) ? "" : ",") + workTime03;
        }
        if ("".equals(taskName)) {
            ToastUtil.toast(this, "请输入任务名称");
        } else if ("".equals(taskTypeId)) {
            ToastUtil.toast(this, "请选择任务类型");
        } else if ("".equals(taskPeo)) {
            ToastUtil.toast(this, "请输入招聘人数");
        } else if (workTypeBean.getStarttime() == null || "".equals(workTypeBean.getStarttime())) {
            ToastUtil.toast(this, "请选择工作方式");
        } else if ("".equals(taskAddr)) {
            ToastUtil.toast(this, "请选择工作地点");
        } else if ("".equals(name)) {
            ToastUtil.toast(this, "请选择联系人");
        } else if ("".equals(phone)) {
            ToastUtil.toast(this, "请选择联系号码");
        } else if ("".equals(content)) {
            ToastUtil.toast(this, "请描述下任务");
        } else if (!checkXY.isChecked()) {
            ToastUtil.toast(this, "请勾选发布任务协议");
        } else {
            isContent = true;
        }
        return isContent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a picker keeps the earlier
        // choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == TASKTYPE) {
                // The names are only displayed; the ids are what submitTasks sends as job_type.
                String typeNames = data.getExtras().getString("jobTypeNames");
                taskTypeId = data.getExtras().getString("jobTypeIds");
                taskTypeTV.setText(typeNames);
            }
            if (requestCode == WORKTYPE) {
                workTypeBean = (WorkTypeBean) data.getExtras().getSerializable("workTypeBean");
                Log.e("----work----", workTypeBean.getStarttime() + "\n"
                        + workTypeBean.getEndtime() + "\n"
                        + workTypeBean.getPrice() + "\n"
                        + workTypeBean.getJiesuan() + "\n"
                        + workTypeBean.getWay() + "\n"
                        + workTypeBean.getCishu());
                // The row only shows that a choice exists; the details go to the price label and
                // the request.
                taskTimeTV.setText("已选");
                // The unit depends on way: "1" means per hour and "2" per day. For example, price
                // "20" with way "2" shows "20元/天". Any other way leaves the price label as it was.
                if ("1".equals(workTypeBean.getWay())) {
                    taskPriceTV.setText(workTypeBean.getPrice() + "元/时");
                } else if ("2".equals(workTypeBean.getWay())) {
                    taskPriceTV.setText(workTypeBean.getPrice() + "元/天");
                }
            }
            if (requestCode == ADDRTYPE) {
                workAddrBean = (WorkAddrBean) data.getExtras().getSerializable("workAddrBean");
                taskAddrTV.setText(workAddrBean.getAddr());
            }
            if (requestCode == SHANGQUANTYPE) {
                String sqName = data.getExtras().getString("schoolName");
                shangquanId = data.getExtras().getString("schoolId");
                taskSQTV.setText(sqName);
            }
            if (requestCode == PEOTYPE) {
                // These locals shadow the fields of the same name. Only the TextViews change here,
                // and contentSub later copies their text back into the fields.
                String phone = data.getExtras().getString("accOrpho");
                String name = data.getExtras().getString("apName");
                phoneTV.setText(phone);
                nameTV.setText(name);
            }
        }
    }

    /**
     * 0获取联系人列表数据
     */
    public void gainManList() {
        // The dialog stays up until the handler dismisses it, whichever message code arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("type", "1");
        // The callbacks never touch views. They post codes to the handler, whose handleMessage
        // does all screen work on the looper it was created with.
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ListAccOrPeo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Both requests report back only through handler codes: 1001 submit succeeded,
                    // 1002 server message or network error, 1003 default contact loaded, 100
                    // unparsable reply.
                    manageAccB = Constants.gson.fromJson(result, ManageAccB.class);
                    // A res of 1 means the reply carries the default contact; otherwise the
                    // server's msg is shown.
                    if (manageAccB.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = manageAccB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // 出错 返回100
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
     * 1提交任务
     */
    public void submitTasks() {
        // Relies on the fields set by the contentSub call that onClick makes just before this.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("title", taskName);
        map.put("job_type", taskTypeId);
        map.put("way", workTypeBean.getWay());
        map.put("starttime", workTypeBean.getStarttime());
        map.put("endtime", workTypeBean.getEndtime());
        map.put("price", workTypeBean.getPrice());
        map.put("jiesuan", workTypeBean.getJiesuan());
        map.put("cishu", workTypeBean.getCishu());
        map.put("worktime", workTypeBean.getWorktime());
        map.put("renshu", taskPeo);//招聘人数
        map.put("sex", "1");//性别要求
        map.put("notes", content);
        map.put("lng", workAddrBean.getLon());
        map.put("lat", workAddrBean.getLat());
        map.put("qu", workAddrBean.getArea());//工作地点所属区id
        map.put("address", workAddrBean.getAddr());//地址
        // Sends the comma-joined periods built in contentSub.
        map.put("zhouqi", allWorkT);//周期
        map.put("shangquan", shangquanId);
        // Sends the displayed contact text, not an id.
        map.put("qiye_phone", phone);//电话
        map.put("qiye_name", name);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubmitTask, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Kept in a field because message 1001 passes this parsed order to the payment
                    // screen.
                    taskOrderB = Constants.gson.fromJson(result, TaskOrderB.class);
                    if (taskOrderB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = taskOrderB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // 出错 返回100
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
     * Built as a field initializer, so it binds to the looper of the thread that creates the
     * activity. It dismisses the dialog for every message first, including 100, which has no case
     * and does nothing more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Posts the refresh event before opening payment and finishing, so subscribers
                    // can reload their task lists. finish() removes this form from the back stack.
                    EventBus.getDefault().post(new HandleEvent("refreshTask"));
                    Intent intent = new Intent(SubmitTaskActivity.this, PayOrderActivity.class);
                    intent.putExtra("taskOrderB", taskOrderB);
                    startActivity(intent);
                    finish();
                    break;
                case 1002://错误提示信息
                    ToastUtil.toast(SubmitTaskActivity.this, userMsg);
                    break;
                case 1003:
                    // Fills the contact rows with the server defaults; contentSub later reads
                    // these TextViews as the contact to send.
                    phoneTV.setText(manageAccB.getDefault_phone());
                    nameTV.setText(manageAccB.getDefault_name());
                    break;
            }
        }
    };
}
