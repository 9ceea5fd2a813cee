/*
 * Submits one rating and one tag set for the students named by the stuid extra, in a single
 * request. The screen shows the task's picture, title, city and a status label from the taskInfo
 * extra, lists people from the static SignStuAdapter.comPeoL, and loads selectable tags from the
 * server. Network callbacks set userMsg or systemTagB and send codes to handler: 1001 binds the
 * tags, 1002 shows userMsg, 1003 refreshes orders and closes the screen, and any other code only
 * dismisses the progress dialog. Only a rating above zero is required, so tags may be left empty.
 */
package com.cynolia.cone;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.CommBTAdapter;
import com.cynolia.adapter.CommPeoAdapter;
import com.cynolia.adapter.SignStuAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.control.MyListView;
import com.cynolia.entity.SignStuBean;
import com.cynolia.entity.SystemTagB;
import com.cynolia.entity.TaskMBean;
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

/**
 * 批量评论
 */

public class MoreCommActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private CircularImageOther headImg;
    private TextView titleTTV;
    private TextView addrTV;
    private TextView statusTV;
    private RatingBar ratingBar;
    private Button submitBtn;
    private MyGridView tagList;
    private MyListView peoList;
    CommBTAdapter commBTAdapter;
    SystemTagB systemTagB=new SystemTagB();
    ProgressDialog progressDialog;
    String userMsg;
    String tId,stuId;
    TaskMBean.TaskML taskInfo=new TaskMBean.TaskML();
    CommPeoAdapter commPeoAdapter;
    List<SignStuBean.SStuL> comPeoL=new ArrayList<>();
    String allTagId="";
    @Override
    protected int getActivityTitle() {
        return R.string.more_comm;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_more_comm;
    }

    @Override
    protected void initView() {
        // The task id is read from the extra "tId" here and is sent as the jid field.
        tId=getIntent().getStringExtra("tId");
        stuId=getIntent().getStringExtra("stuid");
        taskInfo=(TaskMBean.TaskML)getIntent().getSerializableExtra("taskInfo");
        headImg=findViewById(R.id.headImg);
        titleTTV=findViewById(R.id.titleTTV);
        addrTV=findViewById(R.id.addrTV);
        statusTV=findViewById(R.id.statusTV);
        ratingBar=findViewById(R.id.ratingBar);
        submitBtn=findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        peoList=findViewById(R.id.peoList);
        tagList=findViewById(R.id.tagList);
        tagList.setOnItemClickListener(this);
        assign();
    }
    /**
     * Called from initView, so the header is filled before assignView starts the tag request.
     * Status values 1, 2, 3, 4 and 6 map to labels, and any other value leaves statusTV as the
     * layout set it.
     */
    public void assign(){
        Glide.with(MoreCommActivity.this).load(taskInfo.getPic()).into(headImg);
        titleTTV.setText(taskInfo.getTitle());
        addrTV.setText(taskInfo.getCity());
        if ("1".equals(taskInfo.getJob_status())){
            statusTV.setText("待审核");
        }else if ("2".equals(taskInfo.getJob_status())){
            statusTV.setText("待完成");
        }else if ("3".equals(taskInfo.getJob_status())){
            statusTV.setText("已完成");
        }else if ("4".equals(taskInfo.getJob_status())){
            statusTV.setText("已结算");
        }else if ("6".equals(taskInfo.getJob_status())){
            statusTV.setText("待付款");
        }
        // Uses the static SignStuAdapter.comPeoL, not the comPeoL field, so the people shown are
        // those held in that shared list.
        commPeoAdapter=new CommPeoAdapter(this,SignStuAdapter.comPeoL);
        peoList.setAdapter(commPeoAdapter);
    }
    @Override
    protected void assignView() {
        gainStuTAGL();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only tagList registers this listener, so every click toggles a tag. The checkbox state
        // is stored by position and allTagId is rebuilt.
        CommBTAdapter.Holder holder=(CommBTAdapter.Holder)view.getTag();
        holder.checkBox.toggle();
        commBTAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
        commBTAdapter.notifyDataSetChanged();
        allTagId=commBTAdapter.tagIDS();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn:
                if (content()){
                    subAllComm();
                }
                break;
        }
    }
    public boolean content(){
        boolean isTrue=false;
        // Reads the bar directly, so an unrated bar (0) fails and any value such as 0.5 passes.
        if (ratingBar.getRating()<=0){
            ToastUtil.toast(this,"请选择评分");
        }else {
            isTrue=true;
        }
        return isTrue;
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    commBTAdapter=new CommBTAdapter(MoreCommActivity.this,systemTagB.getList());
                    commBTAdapter.initDate();
                    tagList.setAdapter(commBTAdapter);
                    break;
                case 1002:
                    ToastUtil.toast(MoreCommActivity.this,userMsg);
                    break;
                case 1003:
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    ToastUtil.toast(MoreCommActivity.this,"评价成功");
                    // Resets the shared SignStuAdapter.stuid to empty after a successful submit.
                    SignStuAdapter.stuid="";
                    finish();
                    break;
            }
        }
    };
    public void gainStuTAGL(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map=new HashMap<>();
        // Type "5" selects the review tag set, as for a single student's review.
        map.put("type","5");
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB=Constants.gson.fromJson(result,SystemTagB.class);
                    // Unlike CommStuActivity, here a res other than 1 is shown through 1002, and a
                    // network failure also goes through 1002. Only a parse error falls through to
                    // code 100.
                    if (systemTagB.getRes()==1){
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg=systemTagB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg=Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
    public void subAllComm(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map=new HashMap<>();
        map.put("jid",tId);
        map.put("stuid",stuId);
        map.put("tag",allTagId);
        // The rating is read at submit time, so 4.5 becomes "4.5". The tag field may be empty
        // because content() does not check it.
        map.put("star",""+ratingBar.getRating());
        map.put("token",SharePreferenceUtil.getFromSP(MoreCommActivity.this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.CommAllStu, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The reply is parsed into SystemTagB only to read res and msg.
                    systemTagB=Constants.gson.fromJson(result,SystemTagB.class);
                    if (systemTagB.getRes()==1){
                        handler.sendEmptyMessage(1003);
                    }else {
                        userMsg=systemTagB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg=Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
