/*
 * Lets the user request a withdrawal to an Alipay account. It reads the available amount and the
 * prompt text from the MoneyPackB intent extra, loads the default account and name from the
 * server, and posts the withdrawal once the inputs pass content(). Network callbacks store what
 * they parse in fields (manageAccB, resultInfo, userMsg) and then send a code to the handler,
 * which dismisses the progress dialog and either updates views, shows a toast or navigates away.
 * Picking another account through ManageZFBActivity returns the account and name through
 * onActivityResult.
 */
package com.cynolia.pfour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.entity.ManageAccB;
import com.cynolia.entity.MoneyPackB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class TakeMoneyActivity extends BaseActivity {
    /**
     * Request code for ManageZFBActivity; onActivityResult applies the returned account only when
     * the result carries this code.
     */
    private final static int ZFBACC = 1;
    private TextView zfbAccTV;//支付宝账号
    private EditText priceET;//提现金额
    private TextView contentTV;//提示语
    private TextView zfbNameTV;//支付宝姓名
    private Button submitBtn;//申请提现
    private TextView manageTV;//管理账号
    Intent intent = null;
    MoneyPackB moneyPackB = new MoneyPackB();
    String zfbAcc;//支付宝账号
    String price;//提现金额
    String zfbName;//支付宝名称
    /**
     * Filled in content() from getTixian; it keeps its previous value when that string is null or
     * empty, so on the first check it stays 0 and the "no amount" toast is shown.
     */
    double allPrice = 0;
    ResultInfo resultInfo = new ResultInfo();
    ManageAccB manageAccB = new ManageAccB();
    /**
     * Text for the 1002 toast, written by a callback just before it sends that code.
     */
    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * activity, the main thread. Every message first closes the current dialog; code 100, sent on
     * a parse error, matches no case, so that is all it does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            Intent intent = null;
            switch (msg.what) {
                case 1001://提现
                    // A successful withdrawal opens ExamineActivity with whoId "2" and finishes
                    // this screen, so it is removed from the back stack.
                    intent = new Intent(TakeMoneyActivity.this, ExamineActivity.class);
                    intent.putExtra("whoId", "2");
                    startActivity(intent);
                    finish();
                    break;
                case 1002://请求失败
                    ToastUtil.toast(TakeMoneyActivity.this, userMsg);
                    break;
                case 1003://获取列表成功
                    // manageAccB was replaced by the list callback before it sent 1003, so these
                    // getters read the server's default account.
                    zfbAccTV.setText(manageAccB.getDefault_phone());
                    zfbNameTV.setText(manageAccB.getDefault_name());
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.take_money;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_take_money;
    }

    @Override
    protected void initView() {
        // Replaces the default instance; assignView reads getTixian and getWenzi from it, so the
        // screen expects this extra.
        moneyPackB = (MoneyPackB) getIntent().getSerializableExtra("moneyPackB");

        priceET = (EditText) findViewById(R.id.priceET);
        priceET.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //首位输入小数点时补0，小数点后最多两位
                String s = null;
                // A point typed into an empty field is turned into "0."; returning null otherwise
                // keeps the typed characters unchanged.
                if (source.equals(".") && dest.toString().length() == 0) {
                    s = "0.";
                } else {
                    if (dest.toString().contains(".")) {
                        // Once the text from the point to the end is three characters long (the
                        // point plus two digits), new input is rejected by returning "": for
                        // "12.34" the index is 2 and ".34" has length 3.
                        int index = dest.toString().indexOf(".");
                        int length = dest.toString().substring(index).length();
                        if (length == 3) {
                            return "";
                        }
                    }
                }
                return s;
            }
        }});


        zfbAccTV = (TextView) findViewById(R.id.zfbAccTV);
        zfbNameTV = (TextView) findViewById(R.id.zfbNameTV);

        // The account and name fields, like manageTV, all open ManageZFBActivity for a result
        // instead of being typed into.
        zfbAccTV.setOnClickListener(this);
        zfbNameTV.setOnClickListener(this);

        contentTV = (TextView) findViewById(R.id.contentTV);

        manageTV = (TextView) findViewById(R.id.manageTV);
        manageTV.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        gainManList();
        // The default account loads in the background while the hint shows the available balance.
        priceET.setHint("当前可提现金额 " + moneyPackB.getTixian());
        contentTV.setText(moneyPackB.getWenzi());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manageTV://管理账号
                intent = new Intent(TakeMoneyActivity.this, ManageZFBActivity.class);
                intent.putExtra("whoId", "2");
                startActivityForResult(intent, ZFBACC);
                break;
            case R.id.submitBtn://申请提现
                // The request is sent only when every check in content() passes, since content()
                // also fills the fields subPayMoney sends.
                if (content()) {
                    subPayMoney();
                }
                break;
            case R.id.zfbAccTV://支付宝账号
                intent = new Intent(TakeMoneyActivity.this, ManageZFBActivity.class);
                intent.putExtra("whoId", "2");
                startActivityForResult(intent, ZFBACC);
                break;
            case R.id.zfbNameTV://支付宝名称
                intent = new Intent(TakeMoneyActivity.this, ManageZFBActivity.class);
                intent.putExtra("whoId", "2");
                startActivityForResult(intent, ZFBACC);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ZFBACC) {
            // Both extras come from the result intent that ManageZFBActivity sets for a RESULT_OK
            // reply; data is read without a null check.
            String phone = data.getExtras().getString("accOrpho");
            String name = data.getExtras().getString("apName");
            zfbAccTV.setText(phone);
            zfbNameTV.setText(name);
        }
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 提交前判断
     */
    public boolean content() {
        boolean flag = false;
        // These trimmed copies are what subPayMoney posts, so content() has to run right before
        // it.
        zfbAcc = zfbAccTV.getText().toString().trim();
        price = priceET.getText().toString().trim();
        zfbName = zfbNameTV.getText().toString().trim();
        if (!("".equals(moneyPackB.getTixian())) && moneyPackB.getTixian() != null) {
            allPrice = Double.parseDouble(moneyPackB.getTixian());
        }
        // Checks run in this order and only the first failure is shown: with an empty account and
        // an empty amount, only the account message appears.
        if ("".equals(zfbAcc)) {
            ToastUtil.toast(this, "请输入支付宝账号");
        } else if ("".equals(zfbName)) {
            ToastUtil.toast(this, "请输入支付宝姓名");
        } else if ("".equals(price)) {
            ToastUtil.toast(this, "请输入可提现金额");
        } else if (allPrice <= 0) {
            ToastUtil.toast(this, "当前无可提现金额");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取列表
     */
    public void gainManList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // Type "2" is sent with the saved token; a res of 1 leads to 1003, and any other res shows
        // the server's msg through 1002.
        map.put("type", "2");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ListAccOrPeo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    manageAccB = Constants.gson.fromJson(result, ManageAccB.class);
                    if (manageAccB.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = manageAccB.getMsg();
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
     * 提交提现
     */
    public void subPayMoney() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // Account, amount and name are the trimmed values stored by content(); the amount is sent
        // as the entered text, not as allPrice.
        map.put("zhanghao", zfbAcc);
        map.put("price", price);
        map.put("name", zfbName);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TakeMoney, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // A res of 1 leads to 1001 and the ExamineActivity screen; any other res keeps
                    // the form open and shows the server's msg.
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
}
