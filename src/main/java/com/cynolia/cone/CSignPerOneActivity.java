/*
 * Shows one applicant's sign-up record for a task and offers the next action on it. initView reads
 * the task id tId and the applicant id sId from the intent. assignView posts both ids with the
 * saved token to the sign-up info endpoint. The callback parses the JSON into signPerBean and
 * signals the handler, which on success calls assign to fill the views and choose the
 * bottom-button labels from ztai and bmdel. onClick then routes button taps by their current label
 * text, so the buttons act only as assign last set them, and chat requests go through the same
 * callback-to-handler path to ChatActivity.
 */
package com.cynolia.cone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.calendar.CusCalendarViewOne;
import com.cynolia.entity.ChatInfo;
import com.cynolia.entity.SignPerBean;
import com.cynolia.gongqianduo.ChatActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题：招聘一个人
 */
public class CSignPerOneActivity extends BaseActivity{

    private CircularImageOther headImg;
    private TextView nickTV;
    private TextView ageAsexTV;
    private TextView timeTV;
    private TextView oneTV;
    private TextView twoTV;

    private CusCalendarViewOne calendarview;
    private TextView chatTV;

    private RelativeLayout userInfoRel;

    private LinearLayout bottomLin;

    /**
     * Toast text for handler code 1002; the network callbacks set it just before sending that
     * code, so it holds either the server's msg or Constants.NETERROR.
     */
    String userMsg;
    /**
     * Replaced by each request; the handler dismisses whichever dialog is current when any message
     * arrives.
     */
    ProgressDialog progressDialog;
    /**
     * tId is sent as jid and sId as stuid; both come from the launching intent.
     */
    String tId,sId;
    Intent intent = null;

    /**
     * Replaced wholesale by the parsed response; until then it is a fresh empty bean, and that
     * empty bean is what PeoInfoActivity receives if the user row is tapped before the response
     * arrives.
     */
    SignPerBean signPerBean = new SignPerBean();
    ChatInfo chatInfo = new ChatInfo();

    @Override
    protected int getActivityTitle() {
        return R.string.speo_info;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_csign_per_one;
    }

    @Override
    protected void initView() {
        // Registers in the shared activity list, so a successful cancellation in
        // CancelTaskActivity also finishes this screen.
        Constants.activity.add(this);
        tId = getIntent().getStringExtra("tId");
        sId = getIntent().getStringExtra("sId");

        headImg = (CircularImageOther) findViewById(R.id.headImg);
        nickTV = (TextView) findViewById(R.id.nickTV);
        ageAsexTV = (TextView) findViewById(R.id.ageAsexTV);
        timeTV = (TextView) findViewById(R.id.timeTV);

        userInfoRel = (RelativeLayout) findViewById(R.id.userInfoRel);
        userInfoRel.setOnClickListener(this);

        oneTV = (TextView) findViewById(R.id.oneTV);
        twoTV = (TextView) findViewById(R.id.twoTV);

        oneTV.setOnClickListener(this);
        twoTV.setOnClickListener(this);

        chatTV = (TextView) findViewById(R.id.chatTV);
        chatTV.setOnClickListener(this);

        bottomLin = (LinearLayout) findViewById(R.id.bottomLin);
    }

    /**
     * Fills the header from signPerBean and sets up the bottom bar. ztai 1 shows both buttons, and
     * ztai 3 and 5 show only the right one. For ztai 2, bmdel 0 and 2 show only the right button,
     * bmdel 1 shows both, and bmdel 3 hides the bar. Other values leave the bar and labels
     * untouched. onClick matches the label text set here: ztai 3, for example, gives the right
     * button the settle label, and a tap then opens SinglePayActivity.
     */
    public void assign(){
        Glide.with(this).load(signPerBean.getFavicon()).into(headImg);
        nickTV.setText(signPerBean.getName());
        ageAsexTV.setText("性别："+signPerBean.getSex());
        timeTV.setText(signPerBean.getStarttime()+" - "+signPerBean.getEndtime());

        if (signPerBean.getZtai() == 1){
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("拒绝录用");
            oneTV.setVisibility(View.VISIBLE);
            twoTV.setText("确认录用");
        }else if (signPerBean.getZtai() == 2){
            if (signPerBean.getBmdel() == 0){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("");
                oneTV.setVisibility(View.GONE);
                twoTV.setText("确认到岗");
            }else if (signPerBean.getBmdel() == 1){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("拒绝取消");
                oneTV.setVisibility(View.VISIBLE);
                twoTV.setText("确认取消");
            }else if (signPerBean.getBmdel() == 2){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("");
                oneTV.setVisibility(View.GONE);
                twoTV.setText("确认到岗");
            }else if (signPerBean.getBmdel() == 3){
                // With the bar hidden, both labels are also cleared so no earlier text stays
                // behind for onClick to match.
                bottomLin.setVisibility(View.GONE);
                oneTV.setText("");
                twoTV.setText("");
            }
        }else if (signPerBean.getZtai() == 3){
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("");
            oneTV.setVisibility(View.GONE);
            twoTV.setText("结算");
        }else if (signPerBean.getZtai() == 5){
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("");
            oneTV.setVisibility(View.GONE);
            twoTV.setText("评价");
        }
    }

    @Override
    protected void assignView() {
        // Only starts the request; the views are filled later, when the handler receives 1001.
        gainSignStuInfo();
    }

    @Override
    public void onClick(View v) {
        // The two action buttons compare their trimmed label instead of a stored state, so what a
        // tap does depends entirely on what assign wrote last.
        switch (v.getId()){
            case R.id.oneTV ://拒绝录用
                if ("拒绝录用".equals(oneTV.getText().toString().trim())){
                    // Opens the refusal-reason screen with typeId 2 and the applicant id passed as
                    // stuId.
                    intent = new Intent(this,RefuseReaActivity.class);
                    intent.putExtra("typeId","2");
                    intent.putExtra("stuId",sId);
                    startActivity(intent);
                } else if ("拒绝取消".equals(oneTV.getText().toString().trim())){

                }
                break;
            case R.id.twoTV ://确认录用
                if ("确认录用".equals(twoTV.getText().toString().trim())){

                }else if ("确认到岗".equals(twoTV.getText().toString().trim())){

                }else if ("确认取消".equals(twoTV.getText().toString().trim())){

                }else if ("结算".equals(twoTV.getText().toString().trim())){
                    intent = new Intent(this,SinglePayActivity.class);
                    intent.putExtra("jid",tId);
                    intent.putExtra("stuid",sId);
                    startActivity(intent);
                }else if ("评价".equals(twoTV.getText().toString().trim())){
                    intent = new Intent(this,CommStuActivity.class);
                    intent.putExtra("jid",tId);
                    intent.putExtra("stuid",sId);
                    // Passing the whole bean as an intent extra requires SignPerBean to be
                    // Serializable or Parcelable.
                    intent.putExtra("signPerBean",signPerBean);
                    startActivity(intent);
                }
                break;
            case R.id.chatTV :
                // Fetches chat info for the applicant first; the chat screen opens only after the
                // handler receives 1005.
                gainChatInfo(sId);
                break;

            case R.id.userInfoRel ://个人主页
                intent = new Intent(this,PeoInfoActivity.class);
                intent.putExtra("signPerBean",signPerBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts jid, stuid and the saved token. Results reach the UI
     * only through handler codes: 1001 when res is 1, and 1002 with the server msg or with
     * NETERROR on network failure. A parse exception sends 100, which the handler only uses to
     * dismiss the dialog.
     */
    public void gainSignStuInfo(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("jid", tId);
        map.put("stuid",sId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SignStuInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The field is overwritten before res is checked, so even a failed reply
                    // replaces the earlier bean.
                    signPerBean = Constants.gson.fromJson(result, SignPerBean.class);
                    if (signPerBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = signPerBean.getMsg();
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
     * Follows the same pattern as gainSignStuInfo, with userId set to friId. Success sends 1005,
     * and the handler forwards the parsed chatInfo field to ChatActivity.
     */
    public void gainChatInfo(String friId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("userId", friId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ChatInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    chatInfo = Constants.gson.fromJson(result, ChatInfo.class);
                    if (chatInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = chatInfo.getMsg();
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
     * Built with the no-argument constructor when the activity is constructed, so it is tied to
     * the main thread's looper and carries the network callbacks' results onto the UI thread.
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
                    assign();
                    break;
                case 1002:
                    ToastUtil.toast(CSignPerOneActivity.this, userMsg);
                    break;
                case 1005 :
                    intent = new Intent(CSignPerOneActivity.this, ChatActivity.class);
                    // The chat screen is keyed by the other user's phone number taken from
                    // chatInfo, not by sId.
                    intent.putExtra("userId",chatInfo.getToUserPhone());
                    intent.putExtra("chatInfo",chatInfo);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
