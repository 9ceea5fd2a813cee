/*
 * Shows an order's number, price and tax rate, lets the user choose whether an invoice is needed
 * and how to pay, and sends the payment to the server. Bank transfer, balance and proxy payment
 * all go through payOrder with different is_dai and is_yu flags. Alipay goes through payZFBOrder
 * instead, and payZFB then hands the returned order string to the Alipay SDK on a worker thread.
 * The radio listeners write ifFPType and payType, which onClick reads when the pay button is
 * pressed. Network callbacks put their text in userMsg and signal handler with a code, and handler
 * closes the progress dialog and acts on that code.
 */
package com.cynolia.ctwo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cynolia.entity.PayInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.TaskOrderB;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.WebPubActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.MathAlg;
import com.cynolia.tollclass.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Title: PayOrderActivity
 * Description:支付订单页面
 */
public class PayOrderActivity extends BaseActivity {
    private TextView payITV, orderNumTV, priceTV,priceOneTV, suilvTV;
    private Button payBtn;
    private RadioGroup rgFPBtn;
    private RadioButton fpbtn1, fpbtn2;
    private RadioGroup rgPayBtn;
    private RadioButton pbtn1, pbtn2, pbtn3,pbtn4;
    Intent intent = null;
    String whoId;

    @Override
    protected int getActivityTitle() {
        return R.string.pay_order;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void initView() {
        // taskOrderB arrives as a serializable extra and replaces the empty default field;
        // assignView, payOrder and payZFBOrder all read its number, price or rate.
        taskOrderB = (TaskOrderB) getIntent().getSerializableExtra("taskOrderB");
        whoId = getIntent().getStringExtra("whoId");
        // Registering in Constants.activity lets the 1003 branch of handler finish this screen
        // along with the other activities in that list.
        Constants.activity.add(this);
        payITV = (TextView) findViewById(R.id.payITV);
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        priceOneTV = (TextView) findViewById(R.id.priceOneTV);

        suilvTV = (TextView) findViewById(R.id.suilvTV);
        payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
        rgFPBtn = (RadioGroup) findViewById(R.id.rgFPBtn);
        fpbtn1 = (RadioButton) findViewById(R.id.fpbtn1);
        fpbtn2 = (RadioButton) findViewById(R.id.fpbtn2);
        // The label opens WebPubActivity with a fixed title and page id.
        payITV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(PayOrderActivity.this, WebPubActivity.class);
                intent.putExtra("title", "支付说明");
                intent.putExtra("wId", "23");//图文id
                startActivity(intent);
            }
        });
        // Choosing an invoice swaps the payment options. With an invoice (ifFPType 1), only pbtn1
        // shows, along with the taxed total and the rate. Without one (2), pbtn2 and pbtn3 show
        // and those views are hidden; pbtn4 is not touched. pbtn1 to pbtn3 are looked up further
        // down, which works because this listener only runs on a later check change. Its
        // setChecked call fires rgPayBtn's listener, so payType follows.
        rgFPBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == fpbtn1.getId()) {
                    ifFPType = 1;
                    pbtn1.setVisibility(View.VISIBLE);
                    pbtn2.setVisibility(View.GONE);
                    pbtn3.setVisibility(View.GONE);
                    pbtn1.setChecked(true);
                    priceOneTV.setVisibility(View.VISIBLE);
                    suilvTV.setVisibility(View.VISIBLE);
                } else if (checkedId == fpbtn2.getId()) {
                    ifFPType = 2;
                    pbtn1.setVisibility(View.GONE);
                    pbtn2.setVisibility(View.VISIBLE);
                    pbtn3.setVisibility(View.VISIBLE);
                    pbtn2.setChecked(true);
                    priceOneTV.setVisibility(View.GONE);
                    suilvTV.setVisibility(View.GONE);
                }
            }
        });
        rgPayBtn = (RadioGroup) findViewById(R.id.rgPayBtn);
        pbtn1 = (RadioButton) findViewById(R.id.pbtn1);
        pbtn2 = (RadioButton) findViewById(R.id.pbtn2);
        pbtn3 = (RadioButton) findViewById(R.id.pbtn3);
        pbtn4 = (RadioButton) findViewById(R.id.pbtn4);
        // Maps the checked button to payType: pbtn1 gives 0, pbtn2 gives 1, pbtn3 gives 2 and
        // pbtn4 gives 3. onClick branches on this value.
        rgPayBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == pbtn1.getId()) {
                    payType = 0;
                } else if (checkedId == pbtn2.getId()) {
                    payType = 1;
                } else if (checkedId == pbtn3.getId()) {
                    payType = 2;
                }else if (checkedId == pbtn4.getId()) {
                    payType = 3;
                }
            }
        });
    }

    @Override
    protected void assignView() {
        orderNumTV.setText("订单号：" + taskOrderB.getNumber());
        priceTV.setText("金额：" + taskOrderB.getTotalprice()+"元");
        // shuilv is a fraction: "0.06" gives 6.0 and shows as "6.00%". A missing or non-numeric
        // rate leaves suilvTV empty.
        try {
            double suilvO = Double.parseDouble(taskOrderB.getShuilv()) * 100;
            String bfbsv = MathAlg.parseString("######0.00", suilvO) + "%";
            suilvTV.setText("税率：" + bfbsv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bank-transfer option shows the account number taken from the order's getDuigong
        // value.
        pbtn1.setText("对公账号\n户名：示例单位\n账号："+taskOrderB.getDuigong()+"\n开户行：工商银行");
        try {
            // The amount with tax is price times (1 + rate), computed by MathAlg.mul and rounded
            // to 2 places. For example, a price of 100 and a rate of 0.06 give 106.0, shown as
            // "实付金额：106.0元". Any parse failure leaves priceOneTV unchanged.
            double sv = Double.parseDouble(taskOrderB.getShuilv());
            double price = Double.parseDouble(taskOrderB.getTotalprice());
            sv = (double) (1 + sv);
            double fP = MathAlg.mul(price, sv);
            double allP = MathAlg.round(fP, 2);
            priceOneTV.setText("实付金额：" + allP+"元");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * onClick resets these two flags on every bank-transfer, balance or proxy attempt, just before
     * payOrder sends them as is_dai and is_yu.
     */
    int pDaiFu = 2;//1 有  2  没有 是否支持代付
    int pYuE = 1;// 1 可支付 2 不可以
    int ifFPType = 2;// 1 需要发票 2  不需要发票
    int payType = 1;//0 银行转账  1  余额支付 2 支付宝   3 银行代付

    @Override
    public void onClick(View v) {
        // Bank transfer sends is_dai 2 and is_yu 2, balance sends 2 and 1, and proxy sends 1 and
        // 2. Alipay skips these flags and uses a request of its own.
        switch (v.getId()) {
            case R.id.payBtn:
                if (payType == 0) {//银行转账
                    pDaiFu = 2;
                    pYuE = 2;
                    payOrder();
                } else if (payType == 1) {//余额支付
                    pDaiFu = 2;
                    pYuE = 1;
                    payOrder();
                } else if (payType == 2) {//支付宝
                    payZFBOrder();
                }else if (payType == 3) {//代付
                    pDaiFu = 1;
                    pYuE = 2;
                    payOrder();
                }
                break;
        }
    }

    String userMsg;
    ProgressDialog progressDialog;

    /**
     * Posts the stored token, the order number, the invoice choice and the two flags. A res of 1
     * reaches handler as 1003 and any other res as 1002 with the server's message. A network
     * failure becomes 1002 with Constants.NETERROR, and an unparseable body becomes 100, which
     * handler only uses to close the dialog.
     */
    public void payOrder() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("number", taskOrderB.getNumber());
        map.put("is_piao", ifFPType + "");
        map.put("is_dai", pDaiFu + "");
        map.put("is_yu", pYuE + "");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PayTaskOrder, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // userMsg is written before the message is sent, so handler shows the text
                        // that belongs to this response.
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1003);
                    } else {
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

    /**
     * Requests an Alipay order string for the order number. On res 1, payInfoB keeps it and 1001
     * makes handler call payZFB; any other outcome is reported the same way as in payOrder.
     */
    public void payZFBOrder() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("number", taskOrderB.getNumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ZFBPayOrder, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    payInfoB = Constants.gson.fromJson(result, PayInfoB.class);
                    if (payInfoB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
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

    /**
     * The handler is created on the main thread while the activity is constructed, so
     * handleMessage runs there and may touch views. Every message, including 100, first closes the
     * current progress dialog.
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
                    payZFB();
                    break;
                case 1002:
                    ToastUtil.toast(PayOrderActivity.this, userMsg);
                    break;
                // Server-side payment succeeded. After the toast, this branch posts refreshTask
                // and finishes every registered activity that is not already finishing, this one
                // included. It then empties the list so those instances are no longer held.
                case 1003:
                    ToastUtil.toast(PayOrderActivity.this, userMsg);
                    EventBus.getDefault().post(new HandleEvent("refreshTask"));
                    for (Activity activity : Constants.activity) {
                        if (!activity.isFinishing())
                            activity.finish();
                    }
                    Constants.activity.clear();
                    break;
            }
        }
    };
    /**
     * initView replaces taskOrderB, and each parsed response replaces payInfoB or resultInfo.
     */
    TaskOrderB taskOrderB = new TaskOrderB();
    PayInfoB payInfoB = new PayInfoB();
    ResultInfo resultInfo = new ResultInfo();
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives the Alipay SDK result string from the pay thread. Status 9000 means success, 8000
     * means the result is still pending, and any other value means failure. In every case the
     * screen posts refreshOrder and finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                        Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayOrderActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayOrderActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
                        }
                        EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                        finish();
                    }
                    break;
                }
            }
        }
    };
    /**
     * PayTask.pay blocks until the payment ends, so it runs on a new thread. Its result string is
     * posted back to mHandler as SDK_PAY_FLAG for the UI work. payInfo is read from payInfoB, as
     * set by payZFBOrder, before the thread starts.
     */
    public void payZFB() {
        final String payInfo = payInfoB.getInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(PayOrderActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
