/*
 * Settles pay for one worker on one job. It fetches the job and worker details by jid and stuid
 * and fills the screen. The user then enters actual attendance days and an optional deduction with
 * its reason, and for periodic settlement picks dates on a calendar. One of two settlement
 * requests is then posted. Network callbacks store their results in fields (singleBean,
 * resultInfo, userMsg) and post a code to the handler, which updates the views. After a successful
 * settlement, the activities recorded in Constants.activity are finished.
 */
package com.cynolia.cone;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.calendar.CusCalendarViewTwo;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SingleBean;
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

/*
	单人结算
 */

public class SinglePayActivity extends BaseActivity  {

    private CircularImageOther headImg;
    private EditText shiji,deductET, contentET;
    private TextView zong, nameTV, priceTV, statusTV, titleTTV,numsTV,payTypeTV,addrTV,cancelTV,sureTV,dataSureTV;
    private RelativeLayout numRel;
    private Button payBtn;

    // 日历选择器
    CusCalendarViewTwo calendarView; // 日历

    ProgressDialog progressDialog;
    SingleBean singleBean = new SingleBean();

    /**
     * jid and stuid come from the launching Intent. deduct, content and shi_ji are captured by
     * content() from the input fields just before a pay call sends them. userMsg holds the text
     * the handler toasts for code 1002. allNums is set by assign() to the settlement count as
     * text.
     */
    String jid, stuid,allNums = "", deduct,userMsg,shi_ji, content;  // 备注

    ResultInfo resultInfo = new ResultInfo();

    /**
     * dialogOne is the confirm sheet, dialogTwo the success dialog and dialogThree the calendar.
     * Each is built anew every time it is shown, and its clickable labels route back to this
     * activity's onClick.
     */
    private Dialog dialogOne, dialogTwo,dialogThree;

    private List<String> mDatas = new ArrayList<>();  // 日历集合
    /**
     * payDatas receives dates whose isjiesuan is non-zero and cDatas receives dates whose
     * isjiesuan is 0. assign() fills both and calendarDialog() hands them to the calendar.
     */
    private List<String> payDatas = new ArrayList<>(); // 日历集合
    private List<String> cDatas = new ArrayList<>(); // 日历集合

    /**
     * Comma-joined dates confirmed in the calendar, sent as "riqi" by payMorePrice(). It stays ""
     * if the calendar is never confirmed.
     */
    String allDatas = "";

    @Override
    protected int getActivityTitle() {
        return R.string.single_task;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_single_pay;
    }

    @Override
    protected void initView() {
        // Adds this screen to the shared Constants.activity list, which the success path walks to
        // finish the screens of this flow.
        Constants.activity.add(this);
        jid = getIntent().getStringExtra("jid");
        stuid = getIntent().getStringExtra("stuid");
        headImg = (CircularImageOther) findViewById(R.id.headImg);
        zong = (TextView) findViewById(R.id.zong);
        shiji = (EditText) findViewById(R.id.shiji); // 实发天数
        titleTTV = (TextView) findViewById(R.id.titleTTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        statusTV = (TextView) findViewById(R.id.statusTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        payTypeTV = (TextView) findViewById(R.id.payTypeTV);
        numsTV = (TextView) findViewById(R.id.numsTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        numRel = (RelativeLayout) findViewById(R.id.numRel);
        numRel.setOnClickListener(this);
        deductET = (EditText) findViewById(R.id.deductET);
        // The two watchers run as the user types: one recomputes the shown amount after a
        // deduction, the other caps attendance days at the total.
        deductET.addTextChangedListener(new EditChangedListener());
        shiji.addTextChangedListener(new ShiJiChangedListener());
        contentET = (EditText) findViewById(R.id.contentET);
        payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
    }


    /**
     * Created at field initialisation, so it handles messages on the main thread and can touch
     * views for the network callbacks. Every message first closes the progress dialog, so a code
     * with no case, such as 100 sent on a parse exception, only closes it.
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
                    // 数据加载完成
                    assign();
                    break;
                case 1002:
                    ToastUtil.toast(SinglePayActivity.this,userMsg);
                    break;
                case 1003:
                    successDialog();
                    // 结算成功
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));

                    // After 2 seconds this drops the first entry of Constants.activity and
                    // finishes each remaining activity that is not already finishing. It then
                    // clears the list and closes the success dialog. Whether this screen is
                    // finished here depends on its position in the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭本流程打开的页面
                            Constants.activity.remove(0);
                            for (Activity activity : Constants.activity) {
                                if (!activity.isFinishing())
                                    activity.finish();
                            }
                            Constants.activity.clear();
                            dialogTwo.dismiss();
                        }

                    }, 2000);


                    break;

            }
        }
    };

    /**
     * Splits the returned dates into unsettled (isjiesuan 0, into cDatas) and settled (all others,
     * into payDatas), then fills the header views. It runs on each 1001 message and appends
     * without clearing the lists first.
     */
    public void assign() {
        // 遍历赋值
        for (int i = 0; i < singleBean.getRiqi().size(); i++) {
            if (singleBean.getRiqi().get(i).getIsjiesuan() == 0) {
                // 日历 0是未结算
                cDatas.add(singleBean.getRiqi().get(i).getRiqi() + "");
            } else {
                payDatas.add(singleBean.getRiqi().get(i).getRiqi() + "");
            }
        }
        Glide.with(this).load(singleBean.getPic()).into(headImg);
        // 任务名
        titleTTV.setText(singleBean.getTitle());
        // 区
        addrTV.setText(singleBean.getQu());

        // 状态
        if ("1".equals(singleBean.getJob_status())) {
            statusTV.setText("待审核");
        } else if ("2".equals(singleBean.getJob_status())) {
            statusTV.setText("待完成");
        } else if ("3".equals(singleBean.getJob_status())) {
            statusTV.setText("已完成");
        } else if ("4".equals(singleBean.getJob_status())) {
            statusTV.setText("已结算");
        } else if ("6".equals(singleBean.getJob_status())) {
            statusTV.setText("待付款");
        }
        // 姓名和性别
        nameTV.setText(singleBean.getName() + "  " + singleBean.getAge() + "," + singleBean.getSex());
        // 结算方式
        if (singleBean.getJiesuan() == 1) {
            payTypeTV.setText("结算方式(一次性结算)");
        } else {
            payTypeTV.setText("结算方式(周期性结算)");
        }
        // 任务总数
        if ("时".equals(singleBean.getWay())) {
            numRel.setVisibility(View.GONE);
        } else {
            numRel.setVisibility(View.VISIBLE);
        }
        // The count and unit are concatenated, e.g. jiesuan_num 5 and way "天" show "5天".
        numsTV.setText(singleBean.getJiesuan_num() + singleBean.getWay());  // 任务总天数、次数
        allNums = singleBean.getJiesuan_num() + "";


        // 实发金额
        priceTV.setText("实发金额：¥" + singleBean.getYingfa_price());

        zong.setText("任务总天数：" + singleBean.getJiesuan_num()); // 任务总天数

    }

    @Override
    protected void assignView() {
        gainSingleInfo();
    }

    @Override
    public void onClick(View v) {
        // Tapping sure on the confirm sheet chooses the request: way "时" or jiesuan 1 go to
        // payOnePrice(), which sends the attendance days. Any other job goes to payMorePrice(),
        // which sends the chosen dates. dialogOne is dismissed whether or not content() passed.
        switch (v.getId()) {
            case R.id.payBtn:
                // 确认弹窗
                sureDialog();
                break;
            case R.id.sureTV:
                // 调用结算接口
                if (content()) {
                    if ("时".equals(singleBean.getWay())) {
                        payOnePrice();
                    } else if (singleBean.getJiesuan() == 1) {
                        payOnePrice();
                    } else {
                        payMorePrice();
                    }
                }

                dialogOne.dismiss();
                break;
            case R.id.numRel:
                // 选择
                if (!"时".equals(singleBean.getWay())) {

                    // The calendar opens only for non-"时" jobs whose jiesuan is not 1; for jiesuan
                    // 1 the tap does nothing.
                    if (singleBean.getJiesuan() == 1) {

                    }else{
                        calendarDialog();
                    }
                }
                break;
            case R.id.cancelTV:
                dialogOne.dismiss();
                break;
            case R.id.dataSureTV:
                // 日历确定
                allDatas = timeIDS(calendarView.getPaydateList());
                Log.e("---------",allDatas);
                dialogThree.dismiss();
                break;
        }
    }

    /**
     * Reads the three inputs into fields and returns true only when attendance days is non-empty,
     * and a reason is also given if a deduction is entered. For example, days "3", deduction "20"
     * and reason "" toast and return false. Attendance days is required even for the periodic
     * request, which does not send it.
     */
    public boolean content() {
        boolean isTrue = false;
        deduct = deductET.getText().toString().trim();
        content = contentET.getText().toString().trim();
        shi_ji = shiji.getText().toString().trim();

        if (shi_ji.equals("")) {
            ToastUtil.toast(this, "实际出勤天数不能为空");
        }else if (deduct != null && !"".equals(deduct) && ( "".equals(content))){
                    ToastUtil.toast(this, "请填写扣罚理由");
        }else{
            isTrue = true;
        }
        return isTrue;
    }


    // 拼接ID
    public static String timeIDS(List<String> pubTime) {
        // The loop appends a comma after each entry, then the last character is cut off. ["a","b"]
        // builds "a,b," and returns "a,b". An empty list gives length -1, skips the cut and
        // returns "".
        String typeId = "";
        String allPId = "";
        for (int i = 0; i < pubTime.size(); i++) {
            typeId += pubTime.get(i) + ",";
        }
        if (typeId.length() - 1 > 0) {
            allPId += typeId.substring(0, typeId.length() - 1);
        }
        return allPId;
    }




    // 结算成功后的Dialog
    public void successDialog() {
        // Full-screen dialog sized to the display's width and height. The delayed runnable in the
        // handler closes it after 2 seconds.
        dialogTwo = new Dialog(this, R.style.MyDialog);
        dialogTwo.setContentView(R.layout.dialog_success);
        dialogTwo.setCanceledOnTouchOutside(true);
        Window window = dialogTwo.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        lp.width = width;
        lp.height = height;

        window.setAttributes(lp);
        dialogTwo.show();
    }

    // 弹窗
    public void sureDialog() {
        // Bottom sheet with an enter animation whose cancel and sure labels are wired to onClick,
        // where sureTV starts validation and payment.
        dialogOne = new Dialog(this, R.style.MyDialog);

        dialogOne.setContentView(R.layout.dialog_confirm_settle);


        dialogOne.setCanceledOnTouchOutside(true);
        Window window = dialogOne.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        cancelTV = (TextView) dialogOne.findViewById(R.id.cancelTV);
        sureTV = (TextView) dialogOne.findViewById(R.id.sureTV);
        cancelTV.setOnClickListener(this);
        sureTV.setOnClickListener(this);
        dialogOne.show();//显示对话框
    }

    // 日历选择器
    public void calendarDialog(){
        // Each call builds a new calendar view. Settled dates are passed to setSelect and
        // unsettled dates to setPaydateList, and either call is skipped when its list is empty.
        dialogThree = new Dialog(this, R.style.MyDialog);
        dialogThree.setContentView(R.layout.dialog_calender_one);
        dialogThree.setCanceledOnTouchOutside(true);
        Window window = dialogThree.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        calendarView = (CusCalendarViewTwo) dialogThree.findViewById(R.id.calendarview);
        dataSureTV = (TextView) dialogThree.findViewById(R.id.dataSureTV);
        dataSureTV.setOnClickListener(this);

        // 已支付集合
        if (payDatas.size() > 0) {
            calendarView.setSelect(payDatas);
        }

        // 未支付集合
        if (cDatas.size() > 0) {
            calendarView.setPaydateList(cDatas);
        }

        dialogThree.show();//显示对话框
    }



    // 计算金额
    class EditChangedListener implements TextWatcher {
        // 扣罚
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Shows the payable amount minus the deduction, e.g. amount "200" and deduction "30" show
         * ¥170.0. It only does this when attendance days are also filled in and the deduction is
         * more than a lone "."; otherwise it shows the full amount.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the deduction, the full payable amount and the attendance days fresh on every
            // edit.
            String kPrice = deductET.getText().toString().trim();
            String allPrice = singleBean.getYingfa_price(); // 总金额
            String shi = shiji.getText().toString().trim(); // 实发

            // Both strings are parsed as doubles, so entries such as "1.5" are accepted. A lone
            // "." is excluded because it is not a parseable number.
            if (kPrice != null && !"".equals(kPrice) && !".".equals(kPrice) && !TextUtils.isEmpty(shi)) {
                Double kP = Double.parseDouble(kPrice);
                Double aP = Double.parseDouble(allPrice);
                Integer  sji = Integer.parseInt(shi);
                // Amount "200" with deduction "250" shows a toast and clears the field. That
                // setText("") runs this watcher again, which takes the else branch and shows the
                // full amount.
                if (kP > aP) {
                    ToastUtil.toast(SinglePayActivity.this, "扣发金额不能超过实发金额");
                    deductET.setText("");
                    priceTV.setText("实发金额：¥" + singleBean.getYingfa_price()); // 实发金额
                } else {
                    Double sP = aP - kP;

                    priceTV.setText("实发金额：¥" + sP); // 实发金额
                }
            } else {
                //  直接是总金额
                priceTV.setText("实发金额：¥" + singleBean.getYingfa_price()); // 实发金额


            }
        }
    }

    // 实际出勤天数
    class ShiJiChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Compares the typed days with jiesuan_num as doubles, e.g. a total of 5 and an entry
            // of 6 show a toast and clear the field.
            String shi = shiji.getText().toString().trim(); // 实发天数
            String zongtian = String.valueOf(singleBean.getJiesuan_num()); // 总天数

            if (shi != null && !"".equals(shi)) {
                double kP = Double.parseDouble(shi);
                double aP = Double.parseDouble(zongtian);
                if (kP > aP) {
                    ToastUtil.toast(SinglePayActivity.this, "实际出勤天数不能大过总天数");
                    // Clearing the text re-enters afterTextChanged with an empty string, which
                    // takes the else branch.
                    shiji.setText(""); // 清空
                    zong.setText("任务总天数：" + singleBean.getJiesuan_num()); // 任务总天数
                }
            } else {
                zong.setText("任务总天数：" + singleBean.getJiesuan_num()); // 任务总天数
            }
        }
    }

    /* ---------------------------------------- 网络接口 分割线 --------------------------------------------*/

    // 获取单人信息
    public void gainSingleInfo() {
        // Posts jid, stuid and the stored token. On res 1 the handler runs assign() via 1001; any
        // other res toasts the server msg via 1002. A parse exception sends 100, which only closes
        // the dialog, and a network failure toasts Constants.NETERROR.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", jid);
        map.put("stuid", stuid);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SingleInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    singleBean = Constants.gson.fromJson(result, SingleBean.class);
                    if (singleBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = singleBean.getMsg();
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

    //  一次性
    public void payOnePrice() {
        // One-time settlement. It sends the deduction, reason and attendance days (num) captured
        // by content(). On res 1, code 1003 shows the success dialog and posts a "refreshOrder"
        // event on EventBus before the delayed close.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", jid); // 任务id
        map.put("stuid", stuid); // 学生ID
        map.put("kf_price", deduct); // 扣发金额
        map.put("kf_msg", content); // 扣发理由
        map.put("num", shi_ji); // 实发天数
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PayAllPrice, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // 提交成功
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

    //  多次性
    public void payMorePrice() {
        // Periodic settlement. It sends the same deduction and reason but uses riqi=allDatas, the
        // calendar dates, in place of num. Reply handling matches payOnePrice().
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", jid); // 任务id
        map.put("stuid", stuid); // 学生ID

        map.put("riqi", allDatas);  // 结算日期

        map.put("kf_price", deduct); // 扣发金额
        map.put("kf_msg", content); // 扣发理由
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PayMorePrice, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // 提交成功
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
