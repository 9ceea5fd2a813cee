/*
 * Shows the details of one job application and lets the user act on it. initView reads the bmId
 * and whoId extras and picks the title from whoId; assignView then posts bmId and the stored token
 * to the server. The reply is parsed into applyInfoB and passed through handler to assign, which
 * fills the header, the time list, the progress checkboxes (from stu_status) and the bottom
 * buttons (from ztai). A button tap, sometimes after a confirmation dialog or popup, sets statusId
 * and calls submitTakeStatus; on success the handler posts a refresh event, shows a toast chosen
 * by statusId and closes the screen. The network callbacks only store fields such as userMsg and
 * send a message code to handler: 1001 loaded, 1002 error text, 1003 action done, 100 unparsable
 * reply.
 */
package com.cynolia.pfour;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.ApplyInfoAdapter;
import com.cynolia.control.MyListView;
import com.cynolia.entity.ApplyInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pone.TaskKInfoActivity;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Passed as the click listener for its own views in initView, so every tap on those views lands in
 * onClick and is routed by view id.
 */
public class ApplyInfoActivity extends CommonActivity{
    private RelativeLayout returnRel;
    private LinearLayout bottomLin;
    private LinearLayout settleLin;
    private TextView titleTV;
    private CircularImageOther headImg;
    private TextView nameTV;
    private TextView timeTV;
    private TextView addrTV;
    private TextView stateTV;
    private TextView ctv1,ctv2,ctv3;
    private CheckBox cbtn1,cbtn2,cbtn3,cbtn4;
    private MyListView infoList;
    private Button cancelBtn;//取消
    private Button settleBtn;//录用
    private TextView cancelTV;
    private TextView ensureTV;
    /**
     * Holds the accept dialog built by LuYongDialog; each call replaces it, and the dialog's
     * listeners dismiss whichever dialog is stored here when they run.
     */
    private Dialog dialog;

    ApplyInfoAdapter applyInfoAdapter;

    /**
     * Starts as an empty instance and is replaced by the parsed reply in gainApplyInfo; taps that
     * read getJid before the reply arrives see the empty instance's value.
     */
    ApplyInfoB applyInfoB = new ApplyInfoB();
    ResultInfo resultInfo = new ResultInfo();
    /**
     * Created anew by each request and dismissed by handler when any message arrives, whatever its
     * code.
     */
    ProgressDialog progressDialog;

    /**
     * statusId is set before each submitTakeStatus call and read twice: as the request's type and
     * again in handler to pick the success toast. userMsg is written in the callbacks and shown by
     * case 1002.
     */
    String userMsg, bmId, whoId, statusId;

    Intent intent = null;

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_apply_info;
    }

    @Override
    protected void initView() {
        // Adds this screen to the shared Constants.activity list; the back button clears that
        // whole list before finishing.
        Constants.activity.add(this);
        // bmId is sent as "bmid" to load the details; whoId is used only to choose the title.
        bmId = getIntent().getStringExtra("bmId"); whoId = getIntent().getStringExtra("whoId");
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);

        bottomLin = (LinearLayout) findViewById(R.id.bottomLin);

        settleLin = (LinearLayout) findViewById(R.id.settleLin);
        settleLin.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.titleTV);
        headImg = (CircularImageOther) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        timeTV = (TextView) findViewById(R.id.timeTV);

        stateTV = (TextView) findViewById(R.id.stateTV);
        stateTV.setText("查看详情");
        stateTV.setOnClickListener(this);

        ctv1 = (TextView) findViewById(R.id.ctv1);
        ctv2 = (TextView) findViewById(R.id.ctv2);
        ctv3 = (TextView) findViewById(R.id.ctv3);
        cbtn1 = (CheckBox) findViewById(R.id.cbtn1);
        cbtn2 = (CheckBox) findViewById(R.id.cbtn2);
        cbtn3 = (CheckBox) findViewById(R.id.cbtn3);
        cbtn4 = (CheckBox) findViewById(R.id.cbtn4);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        settleBtn = (Button) findViewById(R.id.settleBtn);
        settleBtn.setOnClickListener(this);

        infoList = (MyListView) findViewById(R.id.infoList);
        infoList.setFocusable(false);

        // String literals are compared with equals, so a missing extra (null) is handled and falls
        // through to the generic title, as does any value outside "1" to "4".
        if("1".equals(whoId)){
            titleTV.setText("已报名详情");
        }else if("2".equals(whoId)){
            titleTV.setText("已录用详情");
        }else if("3".equals(whoId)){
            titleTV.setText("已到岗详情");
        }else if("4".equals(whoId)){
            titleTV.setText("已结算详情");
        }else{
            titleTV.setText("申请详情");
        }
    }

    public void assign(){
        // Runs only from handler case 1001, after a reply with res 1 has replaced applyInfoB.
        Glide.with(this).load(applyInfoB.getPic()).into(headImg);
        nameTV.setText(applyInfoB.getTitle());
        addrTV.setText("地点："+applyInfoB.getCity());
        timeTV.setText("时间："+applyInfoB.getAddtime());

        // A new adapter is built on each call from the reply's time list.
        applyInfoAdapter = new ApplyInfoAdapter(this,applyInfoB.getTimelist());
        infoList.setAdapter(applyInfoAdapter);

        //1报名 2录用 3到岗 4结算
        if("1".equals(applyInfoB.getStu_status())){
            // A stu_status outside "1" to "4", or null, leaves every progress checkbox and
            // connector as the layout defines them. For "1" only the first two steps show, and
            // cbtn1's checked state is left as in the layout.
            cbtn1.setVisibility(View.VISIBLE);
            ctv1.setVisibility(View.VISIBLE);
            cbtn2.setVisibility(View.VISIBLE);
            cbtn2.setChecked(false);
            cbtn2.setText("待录用");
        }else if("2".equals(applyInfoB.getStu_status())){
            cbtn1.setVisibility(View.VISIBLE);
            ctv1.setVisibility(View.VISIBLE);
            cbtn2.setVisibility(View.VISIBLE);
            ctv2.setVisibility(View.VISIBLE);
            cbtn3.setVisibility(View.VISIBLE);

            cbtn2.setChecked(true);
            cbtn2.setText("已录用");
            cbtn3.setChecked(false);
            cbtn3.setText("待工作");
        }else if("3".equals(applyInfoB.getStu_status())){
            // Example: stu_status "3" shows all four checkboxes and three connectors, colours only
            // connector ctv2, checks steps two and three, and leaves step four unchecked as 待结算;
            // only "4" also colours ctv3 and checks step four.
            cbtn1.setVisibility(View.VISIBLE);
            ctv1.setVisibility(View.VISIBLE);
            cbtn2.setVisibility(View.VISIBLE);
            ctv2.setVisibility(View.VISIBLE);
            cbtn3.setVisibility(View.VISIBLE);
            ctv3.setVisibility(View.VISIBLE);
            cbtn4.setVisibility(View.VISIBLE);

            ctv2.setBackgroundColor(getResources().getColor(R.color.juse));
            cbtn2.setChecked(true);
            cbtn2.setText("已录用");
            cbtn3.setChecked(true);
            cbtn3.setText("已到岗");
            cbtn4.setChecked(false);
            cbtn4.setText("待结算");
        }else if("4".equals(applyInfoB.getStu_status())){
            cbtn1.setVisibility(View.VISIBLE);
            ctv1.setVisibility(View.VISIBLE);
            cbtn2.setVisibility(View.VISIBLE);
            ctv2.setVisibility(View.VISIBLE);
            cbtn3.setVisibility(View.VISIBLE);
            ctv3.setVisibility(View.VISIBLE);
            cbtn4.setVisibility(View.VISIBLE);

            ctv2.setBackgroundColor(getResources().getColor(R.color.juse));
            ctv3.setBackgroundColor(getResources().getColor(R.color.juse));
            cbtn2.setChecked(true);
            cbtn2.setText("已录用");
            cbtn3.setChecked(true);
            cbtn3.setText("已到岗");
            cbtn4.setChecked(true);
            cbtn4.setText("已结算");
        }

        //根据申请状态显示底部操作按钮
        if("1".equals(applyInfoB.getZtai())){
            // Each label set here is matched again by its text in onClick, so renaming a label
            // means changing the matching branch there as well.
            bottomLin.setVisibility(View.VISIBLE);
            cancelBtn.setText("取消报名");
        }else if("2".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.VISIBLE);
            cancelBtn.setText("拒绝录用");
            // settleBtn is made visible only for ztai "2"; tapping it opens the accept dialog,
            // while cancelBtn here submits type "6".
            settleBtn.setVisibility(View.VISIBLE);
        }else if("3".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.VISIBLE);
            cancelBtn.setText("确认结算");
            // For "3" and "4" the settlement row appears and cancelBtn submits type "4" to confirm
            // settlement.
            settleLin.setVisibility(View.VISIBLE);
        }else if("4".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.VISIBLE);
            cancelBtn.setText("确认结算");
            settleLin.setVisibility(View.VISIBLE);
        }else if("5".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.VISIBLE);
            cancelBtn.setText("评价");
        }else if("6".equals(applyInfoB.getZtai())){
            // INVISIBLE hides the bar but keeps its space; a ztai outside "1" to "11", or null,
            // leaves the bar as the layout defines it.
            bottomLin.setVisibility(View.INVISIBLE);
        }else if("7".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.INVISIBLE);
        }else if("8".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.INVISIBLE);
        }else if("9".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.INVISIBLE);
        }else if("10".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.INVISIBLE);
        }else if("11".equals(applyInfoB.getZtai())){
            bottomLin.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void assignView() {
        // Loading starts here; the views keep their layout state until the reply reaches handler.
        gainApplyInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel://返回
                Constants.activity.clear();
                finish();
                break;
            case R.id.settleLin://待结算
                // The settlement screen gets the job id and a fixed typeId of "3".
                intent = new Intent(ApplyInfoActivity.this,SettleStateActivity.class);
                intent.putExtra("tId",applyInfoB.getJid());
                intent.putExtra("typeId","3");
                startActivity(intent);
                break;
            case R.id.stateTV://查看详情
                intent = new Intent(ApplyInfoActivity.this, TaskKInfoActivity.class);
                intent.putExtra("tId",applyInfoB.getJid());
                startActivity(intent);
                break;
            case R.id.settleBtn://录用
                LuYongDialog(applyInfoB.getJid());
                break;
            case R.id.cancelBtn://取消
                // The action is chosen from the button's current trimmed label as assign set it.
                // 取消报名 first asks for confirmation in a popup, while the settle and refuse labels
                // submit at once.
                if("取消报名".equals(cancelBtn.getText().toString().trim())){
                    statusId = "1";
                    quXiaoWindow(v);
                }else if("强制取消".equals(cancelBtn.getText().toString().trim())){
                    statusId = "2";
                    submitTakeStatus();
                }else if("确认结算".equals(cancelBtn.getText().toString().trim())){
                    statusId = "4";
                    submitTakeStatus();
                }else if("评价".equals(cancelBtn.getText().toString().trim())){
                    intent = new Intent(ApplyInfoActivity.this,CommBossActivity.class);
                    // putExtra accepts applyInfoB only because ApplyInfoB is Serializable or
                    // Parcelable; the review screen receives the whole loaded record.
                    intent.putExtra("applyInfoB",applyInfoB);
                    startActivity(intent);
                }else if("拒绝录用".equals(cancelBtn.getText().toString().trim())){
                    statusId = "6";
                    submitTakeStatus();
                }
                break;
        }
    }

    //接受录用确认对话框
    public void LuYongDialog(String jId){
        // Tapping outside the dialog closes it without submitting anything.
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_luyong);
        dialog.setCanceledOnTouchOutside(true);

        cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statusId must be set before submitTakeStatus, which sends it, and before the
                // reply, whose handler reads it for the toast.
                statusId = "5";
                submitTakeStatus();

                // The dialog closes as soon as the request is sent, not when the reply arrives.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //获取已申请信息
    public void gainApplyInfo(){
        // The progress dialog stays up until handler receives any message from this request.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");

        Map<String,String> map = new HashMap<>();
        map.put("bmid",bmId);
        // The token is read from shared preferences on every request.
        map.put("token",SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.MyApplyInfo,map,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // A reply that cannot be parsed sends code 100, which has no case in handler:
                    // the progress dialog closes and no message is shown.
                    applyInfoB = Constants.gson.fromJson(result,ApplyInfoB.class);
                    // Only res 1 counts as success; any other value shows the server's msg through
                    // case 1002.
                    if(applyInfoB.getRes() == 1){
                        handler.sendEmptyMessage(1001);
                    }else{
                        userMsg = applyInfoB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure shows the fixed Constants.NETERROR text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    //取消报名
    public void quXiaoWindow(View view){
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.pop_whether_s, null);
        final PopupWindow popupWindow1 = new PopupWindow(contentView);
        popupWindow1.setContentView(contentView);
        popupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background lets the back key or a touch outside close the
        // popup, and that also runs onDismiss.
        popupWindow1.setFocusable(true);
        popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is dimmed to half opacity while the popup is open; onDismiss restores full
        // opacity however the popup is closed.
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getWindow().setAttributes(wlBackground);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
            }
        });

        TextView giveUpTV = (TextView) contentView.findViewById(R.id.give_up_text);
        TextView confirmNoTV = (TextView) contentView.findViewById(R.id.confirm_no);
        TextView confirmTV = (TextView) contentView.findViewById(R.id.confirm);

        giveUpTV.setText("如果取消，该任务不能再次接单！");
        confirmNoTV.setText("取消");
        confirmTV.setText("确定");
        confirmNoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on onClick having set statusId to "1" before opening this popup.
                submitTakeStatus();

                popupWindow1.dismiss();
            }
        });

        popupWindow1.setAnimationStyle(R.style.pop_window_anim);
        // Centred in the window that holds the tapped view, which is cancelBtn.
        popupWindow1.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //提交接单状态
    public void submitTakeStatus(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");

        Map<String,String> map = new HashMap<>();
        // The toasts in handler pair type "1" with cancel, "2" with force cancel, "4" with settle,
        // "5" with accept and "6" with refuse.
        map.put("jid",applyInfoB.getJid());
        map.put("type",statusId);
        map.put("token",SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.StuApplyOper,map,new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // Errors are handled as in gainApplyInfo: server msg through 1002, network
                    // error text, or silent code 100.
                    resultInfo = Constants.gson.fromJson(result,ResultInfo.class);
                    if(resultInfo.getRes() == 1){
                        handler.sendEmptyMessage(1003);
                    }else{
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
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
     * Created during the activity's construction, so the Handler is bound to the main thread's
     * looper and handleMessage may update views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first for every message code, including 100, which has no case below.
            if(progressDialog!=null){
                progressDialog.DisMiss();
            }

            switch (msg.what){
                case 1001:
                    // Details that arrive after the user left the screen have no views to fill.
                    if (!isDestroyed()) {
                        assign();
                    }
                    break;
                case 1002:
                    ToastUtil.toast(ApplyInfoActivity.this,userMsg);
                    break;
                case 1003:
                    // Tells subscribers elsewhere to reload their application lists before this
                    // screen closes.
                    EventBus.getDefault().post(new HandleEvent("refreshApply"));

                    String mess = "";
                    // A statusId that matches no branch leaves mess empty, so the toast shows an
                    // empty string.
                    if("1".equals(statusId)){
                        mess = "取消成功";
                    }else if("2".equals(statusId)){
                        mess = "强制取消成功";
                    }else if("4".equals(statusId)){
                        mess = "确认结算成功";
                    }else if("5".equals(statusId)){
                        mess = "接受录用成功";
                    }else if("6".equals(statusId)){
                        mess = "拒绝录用成功";
                    }
                    ToastUtil.toast(ApplyInfoActivity.this,mess);
                    // The screen closes after every successful action, so the changed state is not
                    // redrawn here.
                    finish();
                    break;
            }
        }
    };
}
