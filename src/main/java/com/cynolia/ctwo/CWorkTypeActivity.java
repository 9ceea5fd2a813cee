/*
 * Collects how a task's work is scheduled and paid, and returns it to the calling screen. The two
 * radio groups update way and jiesuan as they change, and the way also switches the hours row and
 * the price unit. The two date rows open a picker that stores a start or end date string. The
 * confirm button runs contentSub, and only when it passes are the fields and trimmed inputs packed
 * into a WorkTypeBean, after which the activity sets RESULT_OK and finishes.
 */
package com.cynolia.ctwo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.entity.WorkTypeBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.BaseActivity;

import java.util.Calendar;

/**
 * 主题：工作方式。Returns the chosen way, dates, hours, price and settlement to SubmitTaskActivity
 * as the Serializable "workTypeBean" extra.
 */
public class CWorkTypeActivity extends BaseActivity {

    private RadioGroup wayRG, jiesuanRG;
    private RadioButton wayBtn1, wayBtn2, jsBtn1, jsBtn2;
    private RelativeLayout startRel, endRel;
    private TextView startTimeTV, endTimeTV, priceUnitTV;
    private LinearLayout cishuLin;
    private EditText cishuET, workTimeET, priceET;
    private Button sureBtn;

    // way "1" = 按小时, "2" = 按天; jiesuan "1" = 一次性结算, "2" = 周期性结算
    String way = "1", jiesuan = "1";
    /**
     * Empty means no date has been picked yet, and contentSub refuses to continue while either is
     * empty.
     */
    String starttime = "", endtime = "";

    @Override
    protected int getActivityTitle() {
        return R.string.cwork_type;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_cwork_type;
    }

    @Override
    protected void initView() {
        wayRG = (RadioGroup) findViewById(R.id.wayRG);
        wayBtn1 = (RadioButton) findViewById(R.id.wayBtn1);
        wayBtn2 = (RadioButton) findViewById(R.id.wayBtn2);
        jiesuanRG = (RadioGroup) findViewById(R.id.jiesuanRG);
        jsBtn1 = (RadioButton) findViewById(R.id.jsBtn1);
        jsBtn2 = (RadioButton) findViewById(R.id.jsBtn2);
        startRel = (RelativeLayout) findViewById(R.id.startRel);
        endRel = (RelativeLayout) findViewById(R.id.endRel);
        startTimeTV = (TextView) findViewById(R.id.startTimeTV);
        endTimeTV = (TextView) findViewById(R.id.endTimeTV);
        priceUnitTV = (TextView) findViewById(R.id.priceUnitTV);
        cishuLin = (LinearLayout) findViewById(R.id.cishuLin);
        cishuET = (EditText) findViewById(R.id.cishuET);
        workTimeET = (EditText) findViewById(R.id.workTimeET);
        priceET = (EditText) findViewById(R.id.priceET);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        startRel.setOnClickListener(this);
        endRel.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        // Nothing here sets an initial check, so way and jiesuan keep their "1" defaults until the
        // user changes a group.
        wayRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The hours row and the price unit follow the way: hours are asked only per hour.
                if (checkedId == wayBtn1.getId()) {
                    way = "1";
                    cishuLin.setVisibility(View.VISIBLE);
                    priceUnitTV.setText("元/时");
                } else if (checkedId == wayBtn2.getId()) {
                    way = "2";
                    cishuLin.setVisibility(View.GONE);
                    priceUnitTV.setText("元/天");
                }
            }
        });
        jiesuanRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching neither button leaves jiesuan unchanged.
                if (checkedId == jsBtn1.getId()) {
                    jiesuan = "1";
                } else if (checkedId == jsBtn2.getId()) {
                    jiesuan = "2";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two date rows and the confirm button register this activity as their click
        // listener, so other ids fall through the switch.
        switch (v.getId()) {
            case R.id.startRel:
                dateDialog(true);
                break;
            case R.id.endRel:
                dateDialog(false);
                break;
            case R.id.sureBtn:
                if (contentSub()) {
                    WorkTypeBean workTypeBean = new WorkTypeBean();
                    workTypeBean.setWay(way);
                    workTypeBean.setStarttime(starttime);
                    workTypeBean.setEndtime(endtime);
                    workTypeBean.setPrice(priceET.getText().toString().trim());
                    workTypeBean.setJiesuan(jiesuan);
                    // Hours are sent only for per-hour work. Per-day work sends an empty string,
                    // even if the hidden field still holds text.
                    workTypeBean.setCishu("1".equals(way) ? cishuET.getText().toString().trim() : "");
                    workTypeBean.setWorktime(workTimeET.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("workTypeBean", workTypeBean);
                    // Setting the result before finish is what delivers the bean to the caller.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Dates are kept as "yyyy-MM-dd", the form the task screens show.
     */
    public void dateDialog(final boolean isStart) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, hence month + 1. %02d pads month and day to two
                // digits, so month 0 day 5 becomes -01-05 after the year.
                String date = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
                if (isStart) {
                    starttime = date;
                    startTimeTV.setText(date);
                } else {
                    endtime = date;
                    endTimeTV.setText(date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The chosen date arrives later in onDateSet. Cancelling the dialog leaves the earlier
        // value in place.
        dialog.show();
    }

    /**
     * Checks run in order and stop at the first failure. The daily work time may stay empty
     * (the task screens then show "待定").
     */
    public boolean contentSub() {
        boolean isContent = false;
        // Values are trimmed, so input made only of spaces counts as empty.
        String cishu = cishuET.getText().toString().trim();
        String price = priceET.getText().toString().trim();
        if ("".equals(starttime)) {
            ToastUtil.toast(this, "请选择开始日期");
        } else if ("".equals(endtime)) {
            ToastUtil.toast(this, "请选择结束日期");
        } else if (endtime.compareTo(starttime) < 0) {
            ToastUtil.toast(this, "结束日期不能早于开始日期");
        } else if ("1".equals(way) && "".equals(cishu)) {
            ToastUtil.toast(this, "请输入工作时长");
        } else if ("".equals(price)) {
            ToastUtil.toast(this, "请输入薪资");
        } else {
            isContent = true;
        }
        return isContent;
    }
}
