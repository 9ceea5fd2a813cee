/*
 * Shows one applicant's details to the job publisher and lets the publisher act on that
 * application. assignView starts gainSignStuInfo, which posts the tId and sId read in initView.
 * Each network callback stores its parsed result or error text in a field and sends a code to the
 * handler, which dismisses the progress dialog and acts on that code. assign fills the views from
 * signPerBean and writes the two bottom button labels from the application state. onClick then
 * picks its action by comparing those labels, so the label strings carry the state between assign
 * and onClick.
 */
package com.cynolia.cone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.ImageAdapter;
import com.cynolia.adapter.PubTypeAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.ChatInfo;
import com.cynolia.entity.ResultInfo;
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
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.PhotoPreviewActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**签约人界面*/
public class CSignPerActivity extends BaseActivity {
    private CircularImageOther headImg;
    private TextView nameTV,nickTV,ageAsexTV,weightTV,heightTV,chatTV,oneTV,twoTV;
    private RelativeLayout workRecRel;
    private MyGridView imgList,typeList,advList;
    private LinearLayout bottomLin;
    /**
     * Reused for every screen launched from here; each use overwrites it.
     */
    Intent intent=null;
    /**
     * Starts as an empty bean, so clicks before loading read its defaults; each load response
     * replaces it.
     */
    SignPerBean signPerBean=new SignPerBean();
    ProgressDialog progressDialog;
    ResultInfo resultInfo=new ResultInfo();
    ChatInfo chatInfo=new ChatInfo();
    /**
     * Written by a callback just before code 1002 is sent, then read by the handler to show the
     * toast.
     */
    String userMsg;
    String tId,sId;
    ImageAdapter imageAdapter;
    PubTypeAdapter typeAdapter;
    PubTypeAdapter advAdapter;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * sent from the HTTP callbacks are handled on that thread's looper, where views can be
     * touched.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal comes first for every code, including 100 from a parse failure, which
            // matches no case and so only closes the dialog.
            if (progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    assign();
                    break;
                case 1002:
                    ToastUtil.toast(CSignPerActivity.this,userMsg);
                    break;
                case 1004:
                    // Code 1004 follows a successful takeStuTask: it posts a refreshOrder
                    // HandleEvent for subscribers, then closes this screen.
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    ToastUtil.toast(CSignPerActivity.this,"操作成功");
                    finish();
                    break;
                case 1005:
                    intent=new Intent(CSignPerActivity.this, ChatActivity.class);
                    // The chat screen gets the peer's phone number from chatInfo as its userId
                    // extra, plus the whole chatInfo.
                    intent.putExtra("userId",chatInfo.getToUserPhone());
                    intent.putExtra("chatInfo",chatInfo);
                    startActivity(intent);
                    break;
            }
        }
    };
    @Override
    protected int getActivityTitle() {
        return R.string.speo_info;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_csign_per;
    }

    @Override
    protected void initView() {
        // Registers this activity in the shared Constants.activity collection.
        Constants.activity.add(this);
        // tId is sent as jid and sId as stuid in the requests and follow-up screens below.
        tId=getIntent().getStringExtra("tId");
        sId=getIntent().getStringExtra("sId");
        headImg=(CircularImageOther) findViewById(R.id.headImg);
        nickTV=(TextView) findViewById(R.id.nickTV);
        ageAsexTV=(TextView) findViewById(R.id.ageAsexTV);
        nameTV=(TextView)findViewById(R.id.nameTV);
        weightTV=(TextView)findViewById(R.id.weightTV);
        heightTV=(TextView)findViewById(R.id.heightTV);
        chatTV=(TextView)findViewById(R.id.chatTV);
        // chatTV, workRecRel, oneTV and twoTV route their clicks to onClick below.
        chatTV.setOnClickListener(this);
        workRecRel=(RelativeLayout) findViewById(R.id.workRecRel);
        workRecRel.setOnClickListener(this);
        typeList=(MyGridView) findViewById(R.id.typeList);
        advList=(MyGridView) findViewById(R.id.advList);
        imgList=(MyGridView) findViewById(R.id.imgList);
        imgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent=new Intent(CSignPerActivity.this, PhotoPreviewActivity.class);
                // The preview gets the whole life-photo list and the tapped index; the list is
                // cast to Serializable to fit putExtra.
                intent.putExtra("pathArr", (Serializable) signPerBean.getLifepic());
                intent.putExtra("pos",position);
                startActivity(intent);
            }
        });
        oneTV=(TextView)findViewById(R.id.oneTV);
        twoTV=(TextView)findViewById(R.id.twoTV);
        oneTV.setOnClickListener(this);
        twoTV.setOnClickListener(this);
        bottomLin=(LinearLayout)findViewById(R.id.bottomLin);
    }

    public void assign(){
        // Runs only on code 1001, after signPerBean holds a response whose res was 1.
        Glide.with(CSignPerActivity.this).load(signPerBean.getFavicon()).into(headImg);
        nickTV.setText(signPerBean.getName());//昵称与用户名相同
        ageAsexTV.setText("性别："+signPerBean.getSex());
        nameTV.setText(signPerBean.getName());
        weightTV.setText(signPerBean.getWeight());
        heightTV.setText(signPerBean.getHeight());
        // Each load builds new adapters from the bean's lists: qiuzhi fills typeList, youshi fills
        // advList and lifepic fills imgList.
        typeAdapter= new PubTypeAdapter(CSignPerActivity.this,signPerBean.getQiuzhi());
        typeList.setAdapter(typeAdapter);
        advAdapter= new PubTypeAdapter(CSignPerActivity.this,signPerBean.getYoushi());
        advList.setAdapter(advAdapter);
        imageAdapter=new ImageAdapter(CSignPerActivity.this,signPerBean.getLifepic());
        imgList.setAdapter(imageAdapter);
        // ztai and bmdel decide the bottom buttons, and onClick later checks the label text. For
        // example, ztai 2 with bmdel 1 shows 拒绝取消 and 确认取消, which map to takeStuTask(5) and
        // takeStuTask(4). A ztai other than 1, 2, 3 or 5 leaves the bar as the layout set it.
        if (signPerBean.getZtai()==1){
            //可录用
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("拒绝录用");
            oneTV.setVisibility(View.VISIBLE);
            twoTV.setText("确认录用");
        }else if (signPerBean.getZtai()==2){
            // Within ztai 2, bmdel 0 and 2 give the same single 确认到岗 button, 1 offers the cancel
            // pair and 3 hides the bar; any other bmdel leaves the buttons unchanged.
            if (signPerBean.getBmdel()==0){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("");
                oneTV.setVisibility(View.GONE);
                twoTV.setText("确认到岗");
            }else if (signPerBean.getBmdel()==1){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("拒绝取消");
                oneTV.setVisibility(View.VISIBLE);
                twoTV.setText("确认取消");
            }else if (signPerBean.getBmdel()==2){
                bottomLin.setVisibility(View.VISIBLE);
                oneTV.setText("");
                oneTV.setVisibility(View.GONE);
                twoTV.setText("确认到岗");
            }else if (signPerBean.getBmdel()==3){
                bottomLin.setVisibility(View.GONE);
                oneTV.setText("");
                twoTV.setText("");
            }
        }else if (signPerBean.getZtai()==3){
            // State 3 shows only 结算, which opens the payment screen.
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("");
            oneTV.setVisibility(View.GONE);
            twoTV.setText("结算");
        }else if (signPerBean.getZtai()==5){
            // State 5 shows only 评价, which opens the review screen with the bean attached.
            bottomLin.setVisibility(View.VISIBLE);
            oneTV.setText("");
            oneTV.setVisibility(View.GONE);
            twoTV.setText("评价");
        }
    }
    @Override
    protected void assignView() {
        // Loading starts here; the views stay empty until code 1001 arrives.
        gainSignStuInfo();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chatTV:
                // Chat details are requested for the applicant id sId.
                gainChatInfo(sId);
                break;
            case R.id.workRecRel:
                intent=new Intent(CSignPerActivity.this,WorkRecActivity.class);
                // Uses the mid of the current bean; before loading finishes, this is the empty
                // bean's value.
                intent.putExtra("mId",signPerBean.getMid());
                startActivity(intent);
                break;
            case R.id.oneTV:
                // Labels are trimmed and compared literally, so any label text changed in assign
                // must be changed here too, or the click does nothing.
                if ("拒绝录用".equals(oneTV.getText().toString().trim())){
                    intent=new Intent(CSignPerActivity.this,RefuseReaActivity.class);
                    // The refusal screen receives typeId "2" and the applicant id; no request is
                    // sent from here.
                    intent.putExtra("typeId","2");
                    intent.putExtra("stuId",sId);
                    startActivity(intent);
                }else if ("拒绝取消".equals(oneTV.getText().toString().trim())){
                    takeStuTask(5);
                }
                break;
            case R.id.twoTV:
                // Right-hand labels map as follows: 确认录用 to type 1, 确认到岗 to 3 and 确认取消 to 4. 结算
                // and 评价 open other screens instead.
                if ("确认录用".equals(twoTV.getText().toString().trim())){
                    takeStuTask(1);
                }else if ("确认到岗".equals(twoTV.getText().toString().trim())){
                    takeStuTask(3);
                }else if ("确认取消".equals(twoTV.getText().toString().trim())){
                    takeStuTask(4);
                }else if ("结算".equals(twoTV.getText().toString().trim())){
                    intent=new Intent(CSignPerActivity.this,SinglePayActivity.class);
                    // Both follow-up screens receive the job and applicant ids as jid and stuid.
                    intent.putExtra("jid",tId);
                    intent.putExtra("stuid",sId);
                    startActivity(intent);
                }else if ("评价".equals(twoTV.getText().toString().trim())){
                    intent=new Intent(CSignPerActivity.this,CommStuActivity.class);
                    intent.putExtra("jid",tId);
                    intent.putExtra("stuid",sId);
                    intent.putExtra("signPerBean",signPerBean);
                    startActivity(intent);
                }
                break;
        }
    }

    /**获取报名学生详细信息*/
    public void gainSignStuInfo(){
        //创建进度条
        progressDialog=new ProgressDialog();
        // Each request creates a new dialog and replaces the field, so if requests overlap the
        // handler dismisses only the most recent one.
        progressDialog.ShowDialog(this,"");
        Map<String, String> nameValip = new HashMap<>();
        nameValip.put("jid",tId);
        nameValip.put("stuid",sId);
        // The token is read from shared preferences on each request.
        nameValip.put("token", SharePreferenceUtil.getFromSP(CSignPerActivity.this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SignStuInfo, nameValip, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // The parsed bean replaces signPerBean before the res check, so a res other
                    // than 1 leaves that error bean in place while the toast shows its msg.
                    signPerBean= Constants.gson.fromJson(result, SignPerBean.class);
                    if (signPerBean.getRes()==1){
                        handler.sendEmptyMessage(1001);
                    }else{
                        userMsg =signPerBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    // Any parse or access failure sends 100, which the handler answers only by
                    // dismissing the dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // Transport failures show the fixed Constants.NETERROR text through code 1002.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    //发布者对报名学生的操作
    public void takeStuTask(int typeId){
        //创建进度条
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String, String> nameValip = new HashMap<>();
        nameValip.put("jid",tId);
        nameValip.put("stuid",sId);
        nameValip.put("type",""+typeId);//1录用 3到岗 4取消 5拒绝取消
        nameValip.put("token", SharePreferenceUtil.getFromSP(CSignPerActivity.this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TakeStuTask, nameValip, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // Only res and msg are read from the reply; on success the handler shows its
                    // own fixed 操作成功 text.
                    resultInfo= Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes()==1){
                        // Success closes this screen through code 1004, so earlier screens learn
                        // of the change only through the refresh event.
                        handler.sendEmptyMessage(1004);
                    }else{
                        userMsg =resultInfo.getMsg();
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
     * Asks the server for chat details of friId; on res 1 the handler opens ChatActivity.
     */
    public void gainChatInfo(String friId){
        //创建进度条
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String, String> nameValip = new HashMap<>();
        nameValip.put("token", SharePreferenceUtil.getFromSP(CSignPerActivity.this,"token"));
        nameValip.put("userId",friId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ChatInfo, nameValip, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // chatInfo is replaced before the check, and code 1005 reads it afterwards on
                    // the handler's thread.
                    chatInfo= Constants.gson.fromJson(result, ChatInfo.class);
                    if (chatInfo.getRes()==1){
                        handler.sendEmptyMessage(1005);
                    }else{
                        userMsg =chatInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure here also ends in the 1002 toast, so no chat screen opens.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
