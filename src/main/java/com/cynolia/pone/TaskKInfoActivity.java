/*
 * Shows one job posting in detail. The task id comes from the launching intent, and assignView
 * then sends three separate POST requests: the task details, the publisher's profile and a list of
 * related tasks. Each callback parses its JSON reply with the shared gson into a field and posts a
 * numeric code to handler, which updates the views on the UI thread. Clicks on favourite,
 * blacklist, sign-up and chat send further requests that follow the same callback-to-handler path.
 * The shared btnType field tells the favourite toggle and the replies whether the task (1) or its
 * publisher (2) is the target.
 */
package com.cynolia.pone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.TaskAdapter;
import com.cynolia.control.MyListView;
import com.cynolia.entity.BossBean;
import com.cynolia.entity.ChatInfo;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.TaskBean;
import com.cynolia.entity.TaskKInfoBean;
import com.cynolia.gongqianduo.ChatActivity;
import com.cynolia.gongqianduo.PubMapActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.TaskReportActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.MyAssessActivity;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class TaskKInfoActivity extends CommonActivity {
    private RelativeLayout returnRel,reportRel,addrRel,otherTaskRel,commentRel;
    private TextView setaskTimeTV,dayTimeTV,hourCTV,taskTV,whoTV,iftaskTV,chatTV,signupTV;
    private TextView jobNameTV,priceTV,areaTV,timeTV,lookTV,jobTypeTV,jobNumsTV,jobcontentTV;
    private TextView addrTV,contactsTV,companyTV,pinfenTV,baddrTV,bcontentTV;
    private LinearLayout dayTimeLin,hourCLin,oneLin,twoLin;
    private LinearLayout taskLin;
    private ImageView iftaskImg,locImg;
    private MyListView taskList;
    private CircularImageOther headImg;
    private RatingBar ratingBarOne;

    private PopupWindow windowTake;
    private TextView laheiTV,tousuTV;
    /**
     * userMsg holds the text that the 1002 toast shows, and whichever callback failed most
     * recently sets it. tId is the task id from the intent and keys the details, publisher,
     * related-list, report and other-tasks requests.
     */
    String userMsg,tId;
    TaskAdapter taskAdapter;
    ProgressDialog progressDialog;
    /**
     * Each of these beans starts as an empty instance and is replaced whole by every parse. Until
     * a reply arrives, click handlers read the placeholder instance.
     */
    TaskBean taskBean = new TaskBean();
    TaskKInfoBean taskKInfoBean = new TaskKInfoBean();
    BossBean bossBean = new BossBean();
    /**
     * One Intent field is reused for every screen this activity opens, including the one built in
     * the handler for chat.
     */
    Intent intent = null;
    ResultInfo resultInfo = new ResultInfo();
    /**
     * 1 means the task tab is active and 2 the publisher tab; 3 is set by blacklisting. The 1004
     * and 1005 replies read this to pick which like flag to flip, so with 3 neither flag changes.
     */
    int btnType = 1 ;
    ChatInfo chatInfo = new ChatInfo();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_kinfo;
    }
    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {
        tId=getIntent().getStringExtra("tId");
        Log.e("哈喽",tId);
        addrRel=(RelativeLayout)findViewById(R.id.addrRel);
        addrRel.setOnClickListener(this);
        returnRel=(RelativeLayout)findViewById(R.id.returnRel);
        reportRel=(RelativeLayout)findViewById(R.id.reportRel);
        returnRel.setOnClickListener(this);
        reportRel.setOnClickListener(this);
        setaskTimeTV=(TextView)findViewById(R.id.setaskTimeTV);
        dayTimeLin=(LinearLayout)findViewById(R.id.dayTimeLin);
        dayTimeTV=(TextView)findViewById(R.id.dayTimeTV);
        hourCLin=(LinearLayout)findViewById(R.id.hourCLin);
        hourCTV=(TextView)findViewById(R.id.hourCTV);
        taskTV=(TextView)findViewById(R.id.taskTV);
        whoTV=(TextView)findViewById(R.id.whoTV);
        taskTV.setOnClickListener(this);
        whoTV.setOnClickListener(this);
        oneLin=(LinearLayout)findViewById(R.id.oneLin);
        twoLin=(LinearLayout)findViewById(R.id.twoLin);
        taskLin=(LinearLayout)findViewById(R.id.taskLin);
        taskLin.setOnClickListener(this);
        iftaskImg=(ImageView)findViewById(R.id.iftaskImg);
        iftaskTV=(TextView)findViewById(R.id.iftaskTV);
        chatTV=(TextView)findViewById(R.id.chatTV);
        signupTV=(TextView)findViewById(R.id.signupTV);
        chatTV.setOnClickListener(this);
        signupTV.setOnClickListener(this);
        locImg=(ImageView)findViewById(R.id.locImg);
        jobNameTV=(TextView)findViewById(R.id.jobNameTV);
        priceTV=(TextView)findViewById(R.id.priceTV);
        areaTV=(TextView)findViewById(R.id.areaTV);
        timeTV=(TextView)findViewById(R.id.timeTV);
        lookTV=(TextView)findViewById(R.id.lookTV);
        jobTypeTV=(TextView)findViewById(R.id.jobTypeTV);
        jobNumsTV=(TextView)findViewById(R.id.jobNumsTV);
        jobcontentTV=(TextView)findViewById(R.id.jobcontentTV);
        addrTV=(TextView)findViewById(R.id.addrTV);
        contactsTV=(TextView)findViewById(R.id.contactsTV);
        taskList=(MyListView)findViewById(R.id.taskList);
        taskList.setFocusable(false);
        // Opens another copy of this screen for the tapped related task. position indexes
        // taskBean.getJoblist(), the same list handed to the adapter on 1003, so rows and list
        // entries must stay in the same order.
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent =new Intent(TaskKInfoActivity.this,TaskKInfoActivity.class);
                intent.putExtra("tId",taskBean.getJoblist().get(position).getId());
                startActivity(intent);
            }
        });
        headImg=(CircularImageOther)findViewById(R.id.headImg);
        companyTV=(TextView)findViewById(R.id.companyTV);
        pinfenTV=(TextView)findViewById(R.id.pinfenTV);
        baddrTV=(TextView)findViewById(R.id.baddrTV);
        bcontentTV=(TextView)findViewById(R.id.bcontentTV);
        otherTaskRel=(RelativeLayout)findViewById(R.id.otherTaskRel);
        otherTaskRel.setOnClickListener(this);
        commentRel=(RelativeLayout)findViewById(R.id.commentRel);
        commentRel.setOnClickListener(this);
        ratingBarOne=(RatingBar)findViewById(R.id.ratingBarOne) ;
    }

    /**
     * Runs on reply code 1001 once taskKInfoBean holds the server's details. It copies the fields
     * into the task panel and then redraws the favourite icon.
     */
    public void assignTask(){
        jobNameTV.setText(taskKInfoBean.getTitle());
        priceTV.setText(taskKInfoBean.getPrice());
        areaTV.setText(taskKInfoBean.getQu());
        timeTV.setText(taskKInfoBean.getAddtime());
        lookTV.setText(taskKInfoBean.getView_num());
        // The type is wrapped in a font tag and rendered through Html.fromHtml, so only the value
        // appears in orange after the plain label.
        String jobType="兼职类型：<font color='#FA9B5D'>"+taskKInfoBean.getType()+"</font>";
        jobTypeTV.setText(Html.fromHtml(jobType));
        jobNumsTV.setText("招聘人数："+taskKInfoBean.getRenshu()+"人");
        jobcontentTV.setText(taskKInfoBean.getContent());
        addrTV.setText("详细地址："+taskKInfoBean.getAddress());
        contactsTV.setText("联系人："+taskKInfoBean.getName());
        setaskTimeTV.setText(taskKInfoBean.getStarttime()+" - "+taskKInfoBean.getEndtime());
        // Only way "1" shows the hours row, filled from cishu. For example, cishu "4" displays a
        // duration of 4 hours.
        if("1".equals(taskKInfoBean.getWay())){
            hourCLin.setVisibility(View.VISIBLE);
            hourCTV.setText("工作时长："+taskKInfoBean.getCishu()+"小时");
        }else{
            hourCLin.setVisibility(View.GONE);
        }
        // "".equals(null) is false, so the null case is caught by the second test. Both empty and
        // null show the "to be decided" placeholder.
        if("".equals(taskKInfoBean.getWorktime())||taskKInfoBean.getWorktime()==null){
            dayTimeTV.setText("待定");
        }else{
            dayTimeTV.setText(taskKInfoBean.getWorktime());
        }
        if("1".equals(taskKInfoBean.getWay())){
            dayTimeLin.setVisibility(View.VISIBLE);
        }else{
            dayTimeLin.setVisibility(View.VISIBLE);
        }
        // Always redraws with the task flag (type 1), even if the user switched to the publisher
        // tab before this reply arrived.
        islikeTaskOrBoss(1);
    }
    /**
     * Runs on reply code 1006. The head image is loaded asynchronously by xUtils from the favicon
     * URL, and the rest are direct text assignments.
     */
    public void assignBoss(){
        x.image().bind(headImg,bossBean.getFavicon());
        pinfenTV.setText(bossBean.getPingfen()+"分");
        // The rating bar is set only when pingfen is non-empty and non-null. For example, "4.5"
        // gives 4.5 stars, while the text view above shows "4.5" plus the score unit in every
        // case.
        if(!"".equals(bossBean.getPingfen()) && bossBean.getPingfen()!=null){
            ratingBarOne.setRating(Float.parseFloat(bossBean.getPingfen()));
        }
        baddrTV.setText("详细地址："+bossBean.getAddress());
        bcontentTV.setText(bossBean.getJianjie());
        companyTV.setText(bossBean.getCompany_name());
    }
    @Override
    protected void assignView() {
        gainTaskInfo();
        gainBossInfo();
        gainTaskList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
            case R.id.chatTV:
                if(Constants.ifLogin(TaskKInfoActivity.this)){
                    gainChatInfo(taskKInfoBean.getMid());
                }
                break;
            case R.id.taskTV:
                // Switching tabs redraws the favourite icon from the matching flag, restyles the
                // two tab labels and swaps which info panel is visible.
                btnType=1;
                islikeTaskOrBoss(btnType);
                taskTV.setTextColor(getResources().getColor(R.color.white));
                taskTV.setBackgroundResource(R.drawable.addr_fuji);
                whoTV.setTextColor(getResources().getColor(R.color.juse));
                whoTV.setBackgroundResource(R.drawable.addr_kong);
                oneLin.setVisibility(View.VISIBLE);
                twoLin.setVisibility(View.GONE);
                break;
            case R.id.whoTV:
                btnType=2;
                islikeTaskOrBoss(btnType);
                taskTV.setTextColor(getResources().getColor(R.color.juse));
                taskTV.setBackgroundResource(R.drawable.addr_kong);
                whoTV.setTextColor(getResources().getColor(R.color.white));
                whoTV.setBackgroundResource(R.drawable.addr_xuexiao);
                oneLin.setVisibility(View.GONE);
                twoLin.setVisibility(View.VISIBLE);
                break;
            // Toggles the favourite for the active tab: flag "0" sends an add, and flag "1" sends
            // a remove. Any other value, such as before the details have loaded, does nothing.
            case R.id.taskLin:
                if(Constants.ifLogin(TaskKInfoActivity.this)){
                    if(btnType==1){
                        if("0".equals(taskKInfoBean.getIslikejob())){
                            subLikeTaskOrBoss(btnType);
                        }else if("1".equals(taskKInfoBean.getIslikejob())){
                            deleteLikeTaskOrBoss(btnType);
                        }
                    }else if(btnType==2){
                        if("0".equals(taskKInfoBean.getIslikeren())){
                            subLikeTaskOrBoss(btnType);
                        }else if("1".equals(taskKInfoBean.getIslikeren())){
                            deleteLikeTaskOrBoss(btnType);
                        }
                    }
                }
                break;
            case R.id.reportRel:
                takeDialog();
                break;
            case R.id.signupTV:
                if(Constants.ifLogin(TaskKInfoActivity.this)){
                    subTaskSignUp();
                }
                break;
            case R.id.addrRel:
                intent = new Intent(TaskKInfoActivity.this, PubMapActivity.class);
                intent.putExtra("infoAddr",taskKInfoBean.getAddress());
                startActivity(intent);
                break;
            // The other-tasks screen gets both the current task id and the publisher's mid from
            // the profile reply.
            case R.id.otherTaskRel:
                intent = new Intent(TaskKInfoActivity.this,TaskOtherActivity.class);
                intent.putExtra("tId",tId);
                intent.putExtra("mId",bossBean.getMid());
                startActivity(intent);
                break;
            case R.id.commentRel:
                intent=new Intent(TaskKInfoActivity.this, MyAssessActivity.class);
                intent.putExtra("typeId","1");
                intent.putExtra("mId",bossBean.getMid());
                intent.putExtra("titleC","TA的评论");
                startActivity(intent);
                break;
            // Blacklisting reuses the like request with type 3, which sends the publisher mid. The
            // popup closes at once, without waiting for the reply.
            case R.id.laheiTV:
                btnType=3;
                subLikeTaskOrBoss(3);
                windowTake.dismiss();
                break;
            // Opens the report screen for this task. The popup is not dismissed here, so it stays
            // up behind the new screen.
            case R.id.tousuTV:
                intent=new Intent(TaskKInfoActivity.this,TaskReportActivity.class);
                intent.putExtra("tId",tId);
                intent.putExtra("typeId","1");
                startActivity(intent);
                break;
        }
    }
    /**
     * Builds a new popup on every call and reassigns laheiTV and tousuTV, so their ids still reach
     * onClick. It is screen-wide and full-height, with a translucent dark backdrop (alpha 0x32).
     * Because it is focusable and has a background, a touch outside it or the back key dismisses
     * it.
     */
    public void takeDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_likeorblack, null);
        laheiTV=(TextView)popupView.findViewById(R.id.laheiTV);
        tousuTV=(TextView)popupView.findViewById(R.id.tousuTV);
        laheiTV.setOnClickListener(this);
        tousuTV.setOnClickListener(this);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        windowTake = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowTake.setAnimationStyle(R.style.pop_window_anim);
        windowTake.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowTake.setFocusable(true);
        windowTake.setOutsideTouchable(true);
        windowTake.update();
        windowTake.showAsDropDown(reportRel,0,0);
    }
    /**
     * Flag "0" gives the unliked icon and grey text, and any other flag value, null included,
     * gives the liked icon in orange. A type other than 1 or 2 leaves the views as they are.
     */
    public void islikeTaskOrBoss(int type){
        if(type==1){
            if("0".equals(taskKInfoBean.getIslikejob())){
                iftaskImg.setBackgroundResource(R.mipmap.img_taskinfo2);
                iftaskTV.setTextColor(getResources().getColor(R.color.reviseShallow));
            }else{
                iftaskImg.setBackgroundResource(R.mipmap.img_taskinfo22);
                iftaskTV.setTextColor(getResources().getColor(R.color.juse));
            }
        }else if(type==2){
            if("0".equals(taskKInfoBean.getIslikeren())){
                iftaskImg.setBackgroundResource(R.mipmap.img_taskinfo2);
                iftaskTV.setTextColor(getResources().getColor(R.color.reviseShallow));
            }else{
                iftaskImg.setBackgroundResource(R.mipmap.img_taskinfo22);
                iftaskTV.setTextColor(getResources().getColor(R.color.juse));
            }
        }
    }
    /**
     * Opens the progress dialog and posts the task id with the stored token. res 1 leads to 1001
     * and rendering; another res stores the server message for 1002; a parse exception sends 100.
     * The field is overwritten even when res is not 1.
     */
    public void gainTaskInfo(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", tId);
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskKInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskKInfoBean = Constants.gson.fromJson(result, TaskKInfoBean.class);
                    if (taskKInfoBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg=taskKInfoBean.getMsg();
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
     * Fetches related tasks for the same id without a dialog. On res 1, code 1003 builds a fresh
     * TaskAdapter over taskBean's job list, replacing any earlier adapter.
     */
    public void gainTaskList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", tId);
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.LikeTaskList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg=taskBean.getMsg();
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
     * Adds a like or a blacklist entry. Type 1 sends the task's own id, while types 2 and 3 send
     * the publisher mid taken from the loaded task details. Success posts 1004, which flips the
     * flag chosen by btnType.
     */
    public void subLikeTaskOrBoss(int typeId){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeId + "");
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        if(typeId==1){
            map.put("id", taskKInfoBean.getId());
        }else if(typeId==2){
            map.put("mid", taskKInfoBean.getMid());
        }else if(typeId==3){
            map.put("mid", taskKInfoBean.getMid());
        }
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskKLike, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg=resultInfo.getMsg();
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
     * The reverse of subLikeTaskOrBoss, handling types 1 and 2 only. Success posts 1005, which
     * sets the matching flag back to "0" and posts no refresh event.
     */
    public void deleteLikeTaskOrBoss(int typeId){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeId + "");
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        if(typeId==1){
            map.put("id", taskKInfoBean.getId());
        }else if(typeId==2){
            map.put("mid", taskKInfoBean.getMid());
        }
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.UnTaskKLike, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg=resultInfo.getMsg();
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
     * The publisher profile is requested with the task id, not a publisher id. No dialog is
     * opened, and on res 1 code 1006 fills the publisher panel.
     */
    public void gainBossInfo(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", tId);
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskKCom, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    bossBean = Constants.gson.fromJson(result, BossBean.class);
                    if (bossBean.getRes() == 1) {
                        handler.sendEmptyMessage(1006);
                    } else {
                        userMsg=bossBean.getMsg();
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
     * Signs the user up using the id inside the loaded details rather than tId, so it needs the
     * 1001 reply to have arrived. Success only shows a confirmation toast.
     */
    public void subTaskSignUp(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", taskKInfoBean.getId());
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.StuSignTask, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1007);
                    } else {
                        userMsg=resultInfo.getMsg();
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
     * friId is the publisher's mid. On success, code 1008 opens ChatActivity with the reply's
     * phone field as userId and the whole ChatInfo as an extra, which putExtra accepts only
     * because ChatInfo is Serializable or Parcelable.
     */
    public void gainChatInfo(String friId){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        map.put("userId", friId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ChatInfo, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    chatInfo = Constants.gson.fromJson(result, ChatInfo.class);
                    if (chatInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1008);
                    } else {
                        userMsg=chatInfo.getMsg();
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
     * Asks the server whether the user's profile is complete. On res 1, typeId 1 posts 1009, which
     * starts chat, and any other value posts 1010, which starts sign-up. Otherwise a fixed message
     * asks the user to complete the profile, replacing the server's own message.
     */
    public void gainUserInfo(int typeId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TaskKInfoActivity.this, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(TaskKInfoActivity.this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.IFZLall, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        if(typeId==1){
                            handler.sendEmptyMessage(1009);
                        }else{
                            handler.sendEmptyMessage(1010);
                        }
                    } else {
                        userMsg = "请完善个人资料后操作";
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
     * Every reply, success or failure, lands here on the thread that built the activity, and the
     * progress dialog is dismissed first. Only the dialog most recently stored in progressDialog
     * is dismissed, because each request that opens one overwrites the field. Code 100 (a parse or
     * other exception in a callback) matches no case, so it only closes the dialog. A transport
     * failure (onFail) posts 1002 with the network error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            // 1004 and 1005 flip the local flag without reloading the details, so the icon
            // reflects this screen's view of the state. Codes 1009 and 1010 chain into another
            // request that opens its own new dialog after this one has been dismissed.
            switch (msg.what) {
                case 1001:
                    assignTask();
                    break;
                case 1002:
                    ToastUtil.toast(TaskKInfoActivity.this, userMsg);
                    break;
                case 1003:
                    taskAdapter=new TaskAdapter(TaskKInfoActivity.this,taskBean.getJoblist());
                    taskList.setAdapter(taskAdapter);
                    break;
                case 1004:
                    if(btnType==1){
                        taskKInfoBean.setIslikejob("1");
                        islikeTaskOrBoss(btnType);
                    }else if(btnType==2){
                        taskKInfoBean.setIslikeren("1");
                        islikeTaskOrBoss(btnType);
                    }
                    // After a successful add or blacklist, a "refreshOne" HandleEvent goes out on
                    // the default EventBus for any subscribed screen to act on.
                    EventBus.getDefault().post(new HandleEvent("refreshOne"));
                    break;
                case 1005:
                    if(btnType==1){
                        taskKInfoBean.setIslikejob("0");
                        islikeTaskOrBoss(btnType);
                    }else if(btnType==2){
                        taskKInfoBean.setIslikeren("0");
                        islikeTaskOrBoss(btnType);
                    }
                    break;
                case 1006:
                    assignBoss();
                    break;
                case 1007:
                    ToastUtil.toast(TaskKInfoActivity.this, "报名成功");
                    break;
                case 1008:
                    intent =new Intent(TaskKInfoActivity.this, ChatActivity.class);
                    intent.putExtra("userId",chatInfo.getToUserPhone());
                    intent.putExtra("chatInfo",chatInfo);
                    startActivity(intent);
                    break;
                case 1009:
                    gainChatInfo(taskKInfoBean.getMid());
                    break;
                case 1010:
                    subTaskSignUp();
                    break;
            }
        }
    };
}
