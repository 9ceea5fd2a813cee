/*
 * Lets the user enter a recharge amount, previews that amount plus 3.3% as they type, shows
 * account name, number and bank details, and submits the amount to the server. assignView calls
 * gainAcc, whose reply is parsed into duiGongBean and shown through assignAll on handler code
 * 1003. The submit click calls RechargePrice; on success it posts a "refreshMoney" event and
 * closes the screen. payZFB runs an Alipay PayTask on a worker thread and passes its raw result to
 * a second handler, mHandler. mHandler picks a toast from the status code and then closes the
 * screen.
 */
package com.cynolia.cfour;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cynolia.entity.DuiGongBean;
import com.cynolia.entity.PayInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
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

public class RechargeActivity extends BaseActivity {

    private EditText priceET;

    /**
     * priceAllTV holds the live total preview; duigongTV holds the account block written by
     * assignAll.
     */
    private TextView priceAllTV,duigongTV;

    private Button submitBtn;

    String price;

    ProgressDialog progressDialog;

    PayInfoB payInfoB = new PayInfoB();

    ResultInfo resultInfo = new ResultInfo();

    DuiGongBean duiGongBean = new DuiGongBean();

    String userMsg;

    /**
     * Message code used only between the pay thread and mHandler, which never receives handler's
     * 1001–1003 codes.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected int getActivityTitle() {
        return R.string.rec_price;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        priceET = (EditText) findViewById(R.id.priceET);
        priceET.addTextChangedListener(new EditChangedListener());
        priceAllTV = (TextView) findViewById(R.id.priceAllTV);
        duigongTV = (TextView) findViewById(R.id.duigongTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message dismisses the dialog before its case runs, including code 100 from an
            // unparseable reply, which matches no case.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // The event goes out before finish, so EventBus subscribers receive
                    // "refreshMoney" as the screen closes; success shows no toast.
                    EventBus.getDefault().post(new HandleEvent("refreshMoney"));
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(RechargeActivity.this, userMsg);
                    break;
                case 1003:
                    assignAll();
                    break;
            }
        }
    };

    /**
     * Builds a four-line block: a heading, then account name, account number and bank from the
     * duiGongBean stored by the last gainAcc reply. It is called only from case 1003, after that
     * bean reported success.
     */
    public void assignAll(){
        duigongTV.setText("对公账号\n" +
                "户名："+duiGongBean.getNameAccount()+"\n" +
                "账号："+duiGongBean.getPublicAccount()+"\n" +
                "开户行："+duiGongBean.getBankAccount());
    }

    @Override
    protected void assignView() {
        gainAcc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                // Only emptiness is checked here; no numeric check is made, so any non-blank text
                // in the box reaches RechargePrice.
                price = priceET.getText().toString().trim();
                if (price == null || "".equals(price)) {
                    break;
                } else {
                    RechargePrice();
                    break;
                }
        }
    }

    public void RechargePrice() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(RechargeActivity.this, "token"));
        // Reads the box again instead of the price field; both hold the trimmed text from the same
        // click.
        map.put("money", priceET.getText().toString().trim());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.RechargePrice,
                map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                handler.sendEmptyMessage(1001);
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
     * Sends only the stored token; the reply carries the account fields that assignAll displays.
     */
    public void gainAcc() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(RechargeActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.DuiGongAcc,
                map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            duiGongBean = Constants.gson.fromJson(result, DuiGongBean.class);
                            if (duiGongBean.getRes() == 1) {
                                handler.sendEmptyMessage(1003);
                            } else {
                                userMsg = duiGongBean.getMsg();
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
     * 支付宝支付
     */
    public void payZFB() {

        // 订单信息
        final String payInfo = payInfoB.getInfo();

        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. The
        // result string returns to the main thread through mHandler as msg.obj.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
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

    //支付宝支付
    private Handler mHandler = new Handler() {
        // Unlike handler, this handler does not touch progressDialog; it reacts only to
        // SDK_PAY_FLAG.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; only resultStatus decides the outcome
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        // The pending and failure branches, like success, post "refreshOrder" and
                        // close the screen, so the three outcomes differ only in their toast text.
                        EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Recomputes the total preview after every edit; the before and on callbacks stay empty
     * because only the final text is needed.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String kPrice = priceET.getText().toString().trim();
            if (kPrice == null || "".equals(kPrice)) {
                priceAllTV.setText("");
            } else {
                // Total = amount × (1 + 0.033), passed to MathAlg.round with 2. For example, 100
                // gives 103.3 and 50 gives 51.65. Concatenating the double prints 103.3, not
                // 103.30.
                // A lone "." is no amount yet and clears the preview too.
                try {
                    double sv = 0.033;
                    double price = Double.parseDouble(kPrice);
                    double svA = 1 + sv;
                    double allP = MathAlg.round(MathAlg.mul(price, svA), 2);
                    priceAllTV.setText(allP + "");
                } catch (NumberFormatException e) {
                    priceAllTV.setText("");
                }
            }
        }
    }
}
