/*
 * Loads one job's settlement list of students from the server, shows it, and posts the per-student
 * settlement entries back. initView reads the job id and student id extras and binds the views,
 * and assignView starts gainPayPeo, whose callback hands the parsed AllPayPeoB to the handler.
 * Code 1001 runs assign, which fills the header and the list adapter and, through setDate, fills
 * the static dates list with one entry per student. The pay button opens a confirm dialog, and
 * confirming runs getData, which turns dates into a JSON array and calls payAllPrice. Network
 * callbacks never touch views directly: they set userMsg or a result field and send a code to the
 * handler.
 */
package com.cynolia.cone;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.MPSettleAdapter;
import com.cynolia.adapter.SignStuAdapter;
import com.cynolia.control.MyListView;
import com.cynolia.entity.AllPayPeoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SetPayBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePayActivity extends BaseActivity {

    /**
     * Set to the running instance in initView so the static contentDialog can build its dialog and
     * reach a window manager; it holds whichever instance last ran initView.
     */
    public static MorePayActivity main;
    /**
     * Job id from the "tId" extra, sent as "jid" in both requests.
     */
    String tId;
    private CircularImageOther headImg;
    private TextView titleTTV;
    private TextView addrTV;
    private TextView statusTV;
    private MyListView settleList;
    private Button payBtn;
    private Dialog dialogOne, dialogTwo;
    private TextView sureTV, cancelTV;
    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;
    /**
     * Written by the network callbacks just before they send 1002, then read by the handler to
     * show a toast.
     */
    String userMsg;
    AllPayPeoB allPayPeoB = new AllPayPeoB();
    MPSettleAdapter mpSettleAdapter;

    String stuid;
    private static Dialog dialog;
    private static EditText contentET;
    private static Button cancelBtn, sureBtn;
    /**
     * Static list kept parallel to the student list: entry i belongs to stulist item i, and
     * contentDialog looks entries up by that position.
     */
    public static List<SetPayBean> dates = new ArrayList<>();
    JSONObject object;
    /**
     * JSON array text built by getData and sent as "stu_array" by payAllPrice, so it must be set
     * before that request starts.
     */
    String jsonString = "";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_more_pay;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.single_task;
    }

    @Override
    protected void initView() {
        tId = getIntent().getStringExtra("tId");
        stuid = getIntent().getStringExtra("stuid");
        main = this;

        headImg = (CircularImageOther) findViewById(R.id.headImg);
        titleTTV = (TextView) findViewById(R.id.titleTTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        statusTV = (TextView) findViewById(R.id.statusTV);
        payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);

        settleList = (MyListView) findViewById(R.id.settleList);

    }

    public void assign() {
        Glide.with(this).load(allPayPeoB.getPic()).into(headImg);
        titleTTV.setText(allPayPeoB.getTitle());
        addrTV.setText(allPayPeoB.getQu());
        // Status "3" shows "completed" and "4" shows "settled"; any other value leaves whatever
        // text statusTV already had.
        if ("3".equals(allPayPeoB.getJob_status())) {
            statusTV.setText("已完成");
        } else if ("4".equals(allPayPeoB.getJob_status())) {
            statusTV.setText("已结算");
        }

        // The adapter gets the student list of the freshly parsed response, so each load replaces
        // the previous adapter.
        mpSettleAdapter = new MPSettleAdapter(MorePayActivity.this, allPayPeoB.getStulist());
        settleList.setAdapter(mpSettleAdapter);

        // Rebuilt here, after allPayPeoB has been replaced, so that dates has the same length and
        // order as the list just shown.
        setDate();

    }


    @Override
    protected void assignView() {
        gainPayPeo();
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may update
     * views whichever thread the callbacks use. Each message first closes the progress dialog, and
     * 100 (a reply that could not be read) does nothing else.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 100:
                    break;
                case 1001:
                    assign();
                    break;
                case 1002:
                    ToastUtil.toast(MorePayActivity.this, userMsg);
                    break;
                case 1003:
                    successDialog();
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    SignStuAdapter.stuid = "";
                    // Waits two seconds so the success dialog stays visible, then closes the
                    // screen and that dialog.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                            dialogTwo.dismiss();
                        }
                    }, 2000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payBtn:
                sureDialog();
                break;
            // Confirm button of the dialog built in sureDialog, which routes its clicks to this
            // method.
            case R.id.sureTV:
                getData();

                dialogOne.dismiss();
                break;
            case R.id.cancelTV:
                dialogOne.dismiss();
                break;
        }
    }

    /**
     * Dialog sized to the full display width and height.
     */
    public void successDialog() {
        dialogTwo = new Dialog(this, R.style.MyDialog);
        dialogTwo.setContentView(R.layout.dialog_success);
        dialogTwo.setCanceledOnTouchOutside(true);
        final Window window = dialogTwo.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        dialogTwo.show();
    }

    /**
     * Bottom-aligned, full-width confirm dialog whose two buttons send their clicks to onClick,
     * where sureTV starts the settlement request.
     */
    public void sureDialog() {
        dialogOne = new Dialog(this, R.style.MyDialog);
        dialogOne.setContentView(R.layout.dialog_confirm_settle);
        dialogOne.setCanceledOnTouchOutside(true);
        final Window window = dialogOne.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        cancelTV = (TextView) dialogOne.findViewById(R.id.cancelTV);
        sureTV = (TextView) dialogOne.findViewById(R.id.sureTV);
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
        dialogOne.show();
    }

    /**
     * Static so it can be opened by index without an activity reference; it relies on main having
     * been set and on dates holding an entry at position, otherwise dates.get throws.
     */
    public static void contentDialog(final int position) {
        dialog = new Dialog(main, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_list_fkly);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = main.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        contentET = (EditText) dialog.findViewById(R.id.contentET);

        cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only kf_msg changes, and kf_price keeps what the entry held, which setDate
                // starts as an empty string. For position 1 and input "  late ", the second
                // entry's kf_msg becomes "late".
                String content = contentET.getText().toString().trim();
                SetPayBean setpayBean = dates.get(position);
                setpayBean.setKf_msg(content);
                dates.set(position, setpayBean);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void setDate() {
        // the list is static, so entries from an earlier visit must not remain
        dates.clear();
        for (int i = 0; i < allPayPeoB.getStulist().size(); i++) {
            SetPayBean setPayBean = new SetPayBean();
            setPayBean.setStuid(allPayPeoB.getStulist().get(i).getStuid());
            setPayBean.setKf_msg("");
            setPayBean.setKf_price("");
            dates.add(setPayBean);
        }
    }

    /**
     * Builds one object per dates entry, in list order. With two students "a" and "b" and nothing
     * edited, jsonString is
     * [{"stuid":"a","kf_msg":"","kf_price":""},{"stuid":"b","kf_msg":"","kf_price":""}]. An empty
     * dates list still sends "[]".
     */
    public void getData() {
        object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < dates.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("stuid", dates.get(i).getStuid());
                obj.put("kf_msg", dates.get(i).getKf_msg());
                obj.put("kf_price", dates.get(i).getKf_price());
                jsonArray.put(obj);
            }
            jsonString = jsonArray.toString();//将JSONArray转换成String
            Log.e("------", jsonString + "");
            // Called inside the try, so a JSONException while building skips the request entirely.
            payAllPrice();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //单个点击结算，所有学生
    public void gainPayPeo() {
        // Sends the job id, student id and saved token. A reply with res 1 goes to 1001, other res
        // values go to 1002 with the server message, and any exception while parsing or reading
        // the reply goes to 100. A transport failure goes to 1002 with the network error text.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MorePayActivity.this, "");

        Map<String, String> map = new HashMap<>();
        map.put("jid", tId);
        map.put("stuid", stuid);
        map.put("token", SharePreferenceUtil.getFromSP(MorePayActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AllPayPeo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The parsed object replaces allPayPeoB before the handler reads it in assign.
                    allPayPeoB = Constants.gson.fromJson(result, AllPayPeoB.class);
                    if (allPayPeoB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = allPayPeoB.getMsg();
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

    //单个点击确定结算
    public void payAllPrice() {
        // Handles the reply the same way as gainPayPeo, except that success sends 1003.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(MorePayActivity.this, "");

        Map<String, String> map = new HashMap<>();
        map.put("jid", tId);
        map.put("stu_array", jsonString);
        map.put("token", SharePreferenceUtil.getFromSP(MorePayActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.AllPayOnePrice, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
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

}
