/*
 * Loads one task's details by id and lets the user either open a refusal screen or pay for the
 * task. The payment route depends on the task's is_fapiao value: "1" leads to a confirmation
 * dialog showing the amount with tax and then a corporate-payment request, and "0" leads to a
 * dialog that first requests an order string from the server and then runs the Alipay PayTask on a
 * worker thread. Network callbacks store results in fields and signal handler by message code, and
 * the Alipay result comes back through mHandler. A corporate payment success notifies the task
 * list through EventBus and closes the screen.
 */
package com.cynolia.cfour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.cynolia.entity.AuditBean;
import com.cynolia.entity.PayInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.MathAlg;
import com.cynolia.tollclass.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuditInfoActivity extends BaseActivity{
    private CircularImageOther headImg;
    private TextView companyTV,jobNameTV,priceTV,jobTypeTV,jobNumTV,jobTimeTV,areaTV,timeTV,jobcontentTV,allPriceTV;
    private Button cancelBtn,payBtn;

    /********************
     * 支付弹出框
     **********************/
    private Dialog dialog;
    /**
     * These are rebound each time payDialog builds a new dialog, and onClick compares view ids
     * against them.
     */
    private TextView payTypeTV,cancelTV,ensureTV;

    String dftId;
    private static final int SDK_PAY_FLAG = 1;

    Intent intent = null;
    AuditBean auditBean = new AuditBean();
    ResultInfo resultInfo = new ResultInfo();
    PayInfoB payInfoB = new PayInfoB();

    ProgressDialog progressDialog;
    /******************
     * 服务器返回提示
     ****************************/
    String userMsg;
    // 1是对公；2是支付宝
    int whoPayType = -1;

    /**
     * Every message dismisses the current progress dialog before acting, including 1004 just
     * before the Alipay flow starts. Code 100 from a parse failure only dismisses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(progressDialog!= null){
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:  //代发任务详情
                    allAssign();
                    break;
                case 1002://服务器返回值错误提示
                    ToastUtil.toast(AuditInfoActivity.this, userMsg);
                    break;
                case 1003: // 对公支付成功
                    ToastUtil.toast(AuditInfoActivity.this, "支付成功");
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
                    AuditInfoActivity.this.finish();
                    break;
                case 1004:  // 支付宝支付
                    payZFB();
                    break;
            }
        }

    };
    /******************
     * 支付宝回调
     ****************************/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask. The value returned by
                    // getResult is discarded, and only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                        // This path posts "refreshOrder", not "refreshRefresh", so AuditActivity
                        // does not reload its list after an Alipay payment.
                        Toast.makeText(AuditInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        AuditInfoActivity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中，该笔订单是否真实支付成功需要查看商户服务器或支付宝商户交易及时为该回调通知。
                        Toast.makeText(AuditInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 9000,8000以外的状态代表支付失败
                        Toast.makeText(AuditInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected int getActivityTitle() {
        return R.string.audit_info;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_audit_info;
    }

    @Override
    protected void initView() {
        // The id comes from the row tapped in AuditActivity and is sent as "id" by gainDFTask.
        dftId = getIntent().getStringExtra("dftId");
        Constants.activity.add(this);
        headImg = (CircularImageOther) findViewById(R.id.headImg);
        companyTV = (TextView) findViewById(R.id.companyTV);
        jobNameTV = (TextView) findViewById(R.id.jobNameTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        jobTypeTV = (TextView) findViewById(R.id.jobTypeTV);
        jobNumTV = (TextView) findViewById(R.id.jobNumTV);
        jobTimeTV = (TextView) findViewById(R.id.jobTimeTV);
        areaTV = (TextView) findViewById(R.id.areaTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        jobcontentTV = (TextView) findViewById(R.id.jobcontentTV);
        allPriceTV = (TextView) findViewById(R.id.allPriceTV);

        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        payBtn = (Button) findViewById(R.id.payBtn);
        // The activity itself is the listener. onClick dispatches these two buttons and the two
        // dialog texts by view id.
        cancelBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);

    }
    /**
     * This reads auditBean, so it is meant to run only after message 1001 confirms a successful
     * detail response. The two HTML strings color just the value part of each label.
     */
    public void allAssign(){
        Glide.with(this).load(auditBean.getFavicon()).into(headImg);
        companyTV.setText(auditBean.getCompany());
        jobNameTV.setText(auditBean.getTitle());
        priceTV.setText(auditBean.getPrice());

        String jobType = "兼职类型：<font color='#FF6D00'>" + auditBean.getType() + "</font>";
        jobTypeTV.setText(Html.fromHtml(jobType));
        String jobNum = "招聘人数：<font color='#FF6D00'>" + auditBean.getRenshu() + "</font> 人";
        jobNumTV.setText(Html.fromHtml(jobNum));

        jobTimeTV.setText("任务时间：" + auditBean.getStarttime() + " - " + auditBean.getEndtime());
        areaTV.setText(auditBean.getQu());
        timeTV.setText(auditBean.getAddtime());
        jobcontentTV.setText(auditBean.getContent());

        allPriceTV.setText("总金额：\u00a5" + auditBean.getTotalprice());
    }

    @Override
    protected void assignView() {
        gainDFTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelBtn:
                intent = new Intent(this,RefusePayCActivity.class);
                intent.putExtra("jId",auditBean.getId());
                startActivity(intent);
                break;
            case R.id.payBtn:
                // The literal is on the left of equals, so a null is_fapiao, or any value other
                // than "1" or "0", opens no dialog and leaves whoPayType unchanged.
                if("1".equals(auditBean.getIs_fapiao())){
                    whoPayType = 1;
                    payDialog();
                }else if("0".equals(auditBean.getIs_fapiao())){
                    whoPayType = 2;
                    payDialog();
                }
                break;
            case R.id.cancelTV:
                dialog.dismiss();
                break;
            case R.id.ensureTV:
                // whoPayType was fixed when the dialog opened, so the confirmed route always
                // matches the text the dialog showed.
                if(whoPayType == 1){ // 对公支付
                    submitPayDG();
                }else if(whoPayType == 2){ // 支付宝支付
                    payZFBOrder();
                }
                // The dialog closes whether or not a request was sent. The request shows its own
                // progress dialog.
                dialog.dismiss();
                break;

        }
    }
    @SuppressLint("SetTextI18n")
    public void payDialog(){
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_pay_daifu);
        dialog.setCanceledOnTouchOutside(true);// 点击边框关闭
        // 设置弹层显示宽度与屏幕宽度相同，并居中显示（可以理解成整个弹框的背景和中心内容相同显示）
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        lp.width = width; // 设置弹框宽度为屏幕宽度，高度为自定义
        window.setGravity(Gravity.CENTER);
        payTypeTV = (TextView) dialog.findViewById(R.id.payTypeTV);
        cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        cancelTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);

        // The shown amount is the total times (1 + tax rate), rounded to two places. For example,
        // a total of "100" and a rate of "0.06" give a factor of 1.06 and an amount of 106.0. The
        // line shows the raw rate string, not the factor.
        if(whoPayType == 1){
            try {
                double sv = Double.parseDouble(auditBean.getShuilv());   // 税率
                double price = Double.parseDouble(auditBean.getTotalprice());

                double svA = 1 + sv;
                double fP = MathAlg.mul(price ,svA);
                // 保留两位小数格式
                double allP = MathAlg.round(fP ,2);

                payTypeTV.setText("是否对公账户支付？\n实付金额 "+allP + "\n" + "税率 " + auditBean.getShuilv());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(whoPayType == 2){
            payTypeTV.setText("是否支付宝支付？");
        }
        dialog.show();
    }


    /**
     * The callback replaces auditBean with the parsed response before sending 1001, so allAssign
     * sees the new data.
     */
    public void gainDFTask() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String,String> map = new HashMap<>();
            map.put("id",dftId);
            map.put("token", SharePreferenceUtil.getFromSP(this, "token"));

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TComTaskInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    auditBean = Constants.gson.fromJson(result, AuditBean.class);
                    if(auditBean.getRes() == 1){
                        handler.sendEmptyMessage(1001);
                    }else{
                        userMsg = auditBean.getMsg();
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

    /** 对公支付 */
    public void submitPayDG() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String,String> map = new HashMap<>();
            // Uses the id from the loaded details, not dftId, so it depends on gainDFTask having
            // succeeded.
            map.put("jid",auditBean.getId());
            map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TComDGPay, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if(resultInfo.getRes() == 1){
                        handler.sendEmptyMessage(1003);
                    }else{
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

    // 支付宝
    public void payZFBOrder() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String,String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // number and mid come from the loaded details. The server's reply provides the order
        // string that payZFB hands to the SDK.
        map.put("number", auditBean.getNumber());
        map.put("mid", auditBean.getMid());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ZFBPayOrder, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    payInfoB = Constants.gson.fromJson(result, PayInfoB.class);
                    if(payInfoB.getRes() == 1){
                        // payInfoB is assigned before the message is sent, so payZFB reads the
                        // fresh order info on the main thread.
                        handler.sendEmptyMessage(1004);
                    }else{
                        userMsg = payInfoB.getMsg();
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

    public void payZFB() {
        // payInfo is captured on the main thread before the worker starts, so the runnable is
        // unaffected if payInfoB is replaced later.
        final String payInfo = payInfoB.getInfo();   //这里的info是服务器返回的支付信息   不可以自己写

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AuditInfoActivity.this);
                // pay runs on this worker thread and returns the result string. The string is
                // posted to mHandler under SDK_PAY_FLAG, so the toasts and finish run on the main
                // thread.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
