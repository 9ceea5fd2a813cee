/*
 * Shows the signed-in user's profile and lets them change avatar, height, weight, age and sex.
 * gainUserInfo posts the stored token, and a good reply reaches the Handler as message 1005, which
 * calls assignAll to fill the views and fetch the option lists. Tapping a field row sets tagHORW
 * and opens a bottom picker that keeps the tapped option's id and title. Confirming sends that one
 * field through editUserInfo, and a good reply (1004) writes the title into the matching view. The
 * avatar goes through permission, camera or gallery, crop and upload, chained by onActivityResult
 * request codes 11, 22 and 111. Network callbacks never touch views: they set fields and send
 * Handler messages.
 */
package com.cynolia.pfour;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.ta.utdid2.android.utils.StringUtils;
import com.cynolia.adapter.PubTagAdapter;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SystemTagB;
import com.cynolia.entity.UserInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.SDPath;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *我的信息界面
 */
public class MyInfoActivity extends BaseActivity{
    private RelativeLayout sexRel,ageRel;//性别，年龄
    private RelativeLayout oneRel,twoRel,threeRel,fourRel;//头像，         体重，身高修改
    private RelativeLayout fiveRel,sixRel,sevenRel,eightRel;//我的工作实例，我的基本技能，我的服务广告语，我的生活照片
    private CircularImageOther headImg;
    private TextView realNameTV;//真实姓名
    private TextView phoneTV;//手机号码
    private TextView weightTV,heightTV;//体重，身高
    private TextView sexTV;//性别
    private TextView ageTV;//年龄
    private Dialog dialog;
    private TextView cancelTV,ensureTV;
    private ListView dataList;

    /**
     * Replaced by each gainUserInfo or editUserInfo call. The Handler dismisses whichever one is
     * current when any message arrives.
     */
    ProgressDialog progressDialog;
    ResultInfo resultInfo=new ResultInfo();
    UserInfo userInfo=new UserInfo();
    String userMsg;
    PubTagAdapter heightAdapter;
    /**
     * Option lists for the picker. gainTag responses replace the height, age and weight lists
     * wholesale, while assignAll builds the sex list locally. The picker wraps whichever list
     * object is current when it opens.
     */
    private List<SystemTagB.TagL> tagHeightLs =new ArrayList<>();
    private List<SystemTagB.TagL> tagWeightLs =new ArrayList<>();
    private List<SystemTagB.TagL> tagAgeLs =new ArrayList<>();
    private List<SystemTagB.TagL> tagSexLs =new ArrayList<>();

    /**
     * Remembers the avatar source chosen before a permission request: 1 for camera, 2 for gallery.
     * requestSdcardSuccess reads it when the grant comes back, and at 0 neither action runs.
     */
    int btnType=0;
    /**
     * Id and title of the option last tapped in the picker, one pair per field. Confirm refuses an
     * empty id. editUserInfo sends the id, except for age, where it sends the title. Handler
     * message 1004 shows the title.
     */
    String heightId="",heightName="";
    String weightId="",weightName="";
    String ageId="",ageName="";
    String sexId="",sexName="";
    Intent intent=null;
    SystemTagB systemTagB=new SystemTagB();

    /**
     * Request code for both the camera and the storage permission requests. The permission proxy
     * maps code 0 to requestSdcardSuccess and requestSdcardFailed.
     */
    private static final int CAMERAORSDCARD = 0;
    /**
     * Which field the shared picker is editing: 1 height, 2 weight, 3 age, 4 sex, and -1 before
     * any field row is tapped. The item click, the confirm branch and Handler message 1004 all
     * read it, so it must still hold the same value when the server replies.
     */
    int tagHORW=-1;
    @Override
    protected int getActivityTitle() {
        return R.string.myinfo;
    }
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_info;
    }
    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onUserEvent receives events for the
        // whole lifetime of the screen.
        EventBus.getDefault().register(this);
        sexRel= (RelativeLayout) findViewById(R.id.sexRel);//性别，年龄
        ageRel= (RelativeLayout) findViewById(R.id.ageRel);
        sexRel.setOnClickListener(this);
        ageRel.setOnClickListener(this);

        oneRel = (RelativeLayout) findViewById(R.id.oneRel);
        twoRel = (RelativeLayout) findViewById(R.id.twoRel);
        threeRel = (RelativeLayout) findViewById(R.id.threeRel);
        fourRel = (RelativeLayout) findViewById(R.id.fourRel);
        fiveRel = (RelativeLayout) findViewById(R.id.fiveRel);
        sixRel = (RelativeLayout) findViewById(R.id.sixRel);
        sevenRel = (RelativeLayout) findViewById(R.id.sevenRel);
        eightRel= (RelativeLayout) findViewById(R.id.eightRel);
        oneRel.setOnClickListener(this);
        twoRel.setOnClickListener(this);
        threeRel.setOnClickListener(this);
        fourRel.setOnClickListener(this);
        fiveRel.setOnClickListener(this);    sixRel.setOnClickListener(this);
        sevenRel.setOnClickListener(this);   eightRel.setOnClickListener(this);

        headImg= (CircularImageOther) findViewById(R.id.headImg);
        sexTV= (TextView) findViewById(R.id.sexTV);
        ageTV= (TextView) findViewById(R.id.ageTV);
        realNameTV= (TextView) findViewById(R.id.realNameTV);
        phoneTV= (TextView) findViewById(R.id.phoneTV);
        weightTV= (TextView) findViewById(R.id.weightTV);
        heightTV= (TextView) findViewById(R.id.heightTV);
    }

    /**
     * 事件分发
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // Only "refreshUser" triggers a refetch. This handler ignores the "refreshRefresh" event
        // posted next, so the two events cannot loop here.
        if("refreshUser".equals(event.getMsg())){
            gainUserInfo();
            EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void assignView() {
        gainUserInfo();
    }

    /**
     * Copies the freshly fetched userInfo into the views and reloads the picker options. It runs
     * from Handler message 1005, so it follows every successful profile fetch, including the one
     * after an avatar upload.
     */
    public void assignAll(){
        Glide.with(MyInfoActivity.this).load(userInfo.getFavicon()).into(headImg);//头像
        // When the server sends the literal value "暂无" for sex or age, the field is shown empty
        // instead.
        if("暂无".equals(userInfo.getSex())){sexTV.setText("");} else {sexTV.setText(userInfo.getSex());}//性别
        if("暂无".equals(userInfo.getAge())){ageTV.setText("");}else{ageTV.setText(userInfo.getAge());}//年龄
        realNameTV.setText(userInfo.getName());//真实姓名
        phoneTV.setText(userInfo.getPhone());//手机号码
        weightTV.setText(userInfo.getWeight());//体重
        heightTV.setText(userInfo.getHeight());//身高
        //获取体重，身高，年龄
        gainTag(1);gainTag(2);
        gainTag(13);
        // Sex options are built locally with ids "1" and "2". Clearing the list first keeps it at
        // two entries even after several refreshes call assignAll again.
        tagSexLs.clear();
        for(int i=1;i<3;i++){
            SystemTagB.TagL tagSex=new SystemTagB.TagL();
            tagSex.setId(""+i);
            if(i==1){
                tagSex.setTitle("男");
            }else if(i==2){
                tagSex.setTitle("女");
            }
            tagSexLs.add(tagSex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oneRel:
                DialogHead();//设置头像
            break;
            case R.id.sexRel:
                tagHORW=4;
                heightDialog();
            break;
            case R.id.ageRel:
                tagHORW=3;
                heightDialog();
            break;
            case R.id.threeRel:
                tagHORW=2;
                heightDialog();
            break;
            case R.id.fourRel:
                tagHORW=1;
                heightDialog();
            break;
            case R.id.fiveRel://我的工作实例
                intent=new Intent(this,JobTenActivity.class);
                startActivity(intent);
                break;
            case R.id.sixRel://我的技能
                intent=new Intent(this,MyWRecordActivity.class);
                startActivity(intent);
            break;
            case R.id.sevenRel://我的服务广告语
                intent=new Intent(this,MyAdvActivity.class);
                intent.putExtra("tagL", (Serializable) userInfo.getYoushi());
                startActivity(intent);
            break;
            case R.id.eightRel://生活照片
                intent=new Intent(this,MyLifePicActivity.class);
                intent.putExtra("whoId","6");
                intent.putExtra("picL", (Serializable) userInfo.getLife_pic());
                startActivity(intent);
            break;
            // cancelTV and ensureTV live inside the picker dialog, and heightDialog points their
            // clicks at this same onClick.
            case R.id.cancelTV://取消
                dialog.dismiss();
                break;
            case R.id.ensureTV://确定
                // Maps the picker field to an editUserInfo typeId: height (1) to 3, weight (2) to
                // 2, age (3) to 4, sex (4) to 5. If no option has been tapped for that field, a
                // toast shows and the return leaves the dialog open.
                if(tagHORW==1){
                    if(StringUtils.isEmpty(heightId))
                    {ToastUtil.toast(this, "请选择身高"); return;}
                    else {
                        editUserInfo(3);
                    }
                }else   if(tagHORW==2){
                    if(StringUtils.isEmpty(weightId))
                    {ToastUtil.toast(this, "请选择体重"); return;}
                    else {
                        editUserInfo(2);
                    }
                }
                else   if(tagHORW==3){
                    if(StringUtils.isEmpty(ageId))
                    {ToastUtil.toast(this, "请选择年龄"); return;}
                    else {
                        editUserInfo(4);
                    }
                }
                else   if(tagHORW==4){
                    if(StringUtils.isEmpty(sexId))
                    {ToastUtil.toast(this, "请选择性别"); return;}
                    else {
                        editUserInfo(5);
                    }
                }
                // Clearing mPosition removes the row highlight, but the chosen id and title are
                // kept. Reopening the same field and confirming without tapping sends the earlier
                // choice again.
                dialog.dismiss();
                heightAdapter.mPosition=-1;
                break;
        }
    }

    /**
     * Builds a new bottom-anchored picker for the field named by tagHORW and shows it. Taps on
     * list items only record the choice; nothing is sent until the confirm button reaches onClick.
     */
    public void heightDialog(){
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_height);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        cancelTV= (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(this);
        ensureTV= (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(this);
        dataList= (ListView) dialog.findViewById(R.id.dataList);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped option in the id/title pair of the field being edited.
                // position indexes the same list that the adapter below is built from.
                if(tagHORW==1) {
                    heightName = tagHeightLs.get(position).getTitle();
                    heightId = tagHeightLs.get(position).getId();
                }else if(tagHORW==2){
                    weightName = tagWeightLs.get(position).getTitle();
                    weightId = tagWeightLs.get(position).getId();
                }else   if(tagHORW==3){
                    ageName = tagAgeLs.get(position).getTitle();
                    ageId = tagAgeLs.get(position).getId();
                }else   if(tagHORW==4){
                    sexName = tagSexLs.get(position).getTitle();
                    sexId = tagSexLs.get(position).getId();
                }
                heightAdapter.mPosition=position;
                heightAdapter.notifyDataSetChanged();
            }
        });
        // Wraps the list for the field being edited, as that list stands when the dialog opens.
        if(tagHORW==1){
            heightAdapter=new PubTagAdapter(this,tagHeightLs);
        } else   if(tagHORW==2){
            heightAdapter=new PubTagAdapter(this,tagWeightLs);
        }  else   if(tagHORW==3){
            heightAdapter=new PubTagAdapter(this,tagAgeLs);
        }   else   if(tagHORW==4){
            heightAdapter=new PubTagAdapter(this,tagSexLs);
        }
        dataList.setAdapter(heightAdapter);
        dialog.show();
    }

    /**
     * Offers camera or gallery as the avatar source. On API 23 and later, the matching runtime
     * permission is requested first and the action resumes in requestSdcardSuccess. Earlier
     * versions start the action at once.
     */
    private void DialogHead(){
        final String[] stringItems = {"拍照","相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("拍照".equals(stringItems[position])){//拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 1;
                        MPermissions.requestPermissions(MyInfoActivity.this, CAMERAORSDCARD, Manifest.permission.CAMERA);
                    } else {
                        doTakePhoto();
                    }
                 }else if ("相册".equals(stringItems[position])){//相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 2;
                        MPermissions.requestPermissions(MyInfoActivity.this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        doChoosePhoto();
                    }
                 }
                dialog.dismiss();
            }
        });
    }
    /**
     * Forwards the result to MPermissions, which calls the method annotated for the request code:
     * requestSdcardSuccess on a grant, requestSdcardFailed on a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        if (btnType == 1) {
            doTakePhoto();
        } else if (btnType == 2) {
            doChoosePhoto();
        }
    }

    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed() {
        Toast.makeText(this, "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Avatar chain keyed by request code. On 11, the camera has written to imgUrl, which is
        // cropped onto itself. On 22, the gallery returned a content Uri, and a new imgUrl is made
        // as the crop target. On 111, the crop has written imgUrl, which is then uploaded. Any
        // result other than RESULT_OK ends the chain silently.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }
            if (requestCode == 22) {
                Uri filepath = data.getData();
                try {
                    imgUrl=SDPath.gainImageUrl(this);
                }catch (IOException e){
                    e.printStackTrace();
                }
                startPhotoZoom(filepath, Uri.fromFile(imgUrl));
            }
            if (requestCode == 111) {
                editUserInfo(1);
            }
        }
    }
    /**
     * The avatar file shared by the camera capture, the crop output, the upload in editUserInfo
     * and the preview in Handler message 1001.
     */
    File imgUrl;
    public void doTakePhoto() { // 调用相机拍照
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imgUrl= SDPath.gainImageUrl(this);
            // EXTRA_OUTPUT makes the camera write the full image to imgUrl, which onActivityResult
            // then crops under code 11. If creating the file throws, the camera is not started.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imgUrl));
            startActivityForResult(takePictureIntent,11);//采用ForResult打开
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void doChoosePhoto() { // 进入相册
        Intent getImage = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImage, 22);
    }

    /**编辑用户信息*/
    public void editUserInfo(final int typeId){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");

        Map<String,String> map=new HashMap<String,String>();
        Map<String,File> mapFile=new HashMap<String,File>();
        map.put("token",SharePreferenceUtil.getFromSP(this,"token"));
        // The token is always sent, and typeId adds one value: 1 the imgUrl file as "files", 2 the
        // weight id, 3 the height id, 4 the age title, 5 the sex id. Any other typeId sends the
        // token alone.
        if(typeId==1){
            mapFile.put("files",imgUrl);
        }else if(typeId==2){
            map.put("weight",weightId);
        }else if(typeId==3){
            map.put("height",heightId);
        }else if(typeId==4){
            map.put("age",ageName);
        }else if(typeId==5){
            map.put("sex",sexId);
        }
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL+Constants.EditUserInfo,map,mapFile, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // A res of 1 means success: 1001 for the avatar, 1004 for the other fields.
                    // Otherwise the server message is kept for the 1002 toast. A reply that fails
                    // to parse sends 100, which has no case and only dismisses the progress
                    // dialog.
                    if (resultInfo.getRes()==1){
                        if(typeId==1){
                            handler.sendEmptyMessage(1001);
                        }else if(typeId==3||typeId==2||typeId==4||typeId==5){
                            handler.sendEmptyMessage(1004);
                        }
                    }else{
                        userMsg=resultInfo.getMsg();//失败
                        handler.sendEmptyMessage(1002);//失败
                    }
                }catch (Exception e){
                     handler.sendEmptyMessage(100);//异常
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
     * Fetches the profile for the stored token. The parsed UserInfo replaces the field even when
     * res is not 1, and only a success leads to assignAll through message 1005.
     */
    public void gainUserInfo() {
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");

        Map<String,String> map=new HashMap<String,String>();
        map.put("token",SharePreferenceUtil.getFromSP(this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.UserInfo,map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    userInfo = Constants.gson.fromJson(result, UserInfo.class);
                    if (userInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = userInfo.getMsg();//失败
                        handler.sendEmptyMessage(1002);//失败
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);//异常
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
     * Loads one option list from the server by type; the type-to-list mapping is in the branches
     * below. Each good reply replaces the whole list, and a failed request leaves the old list in
     * place.
     */
    public  void  gainTag(final  int typeId){
        Map<String,String> map=new HashMap<String,String>();
        map.put("type",""+typeId);
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.SystemTagL,map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB = Constants.gson.fromJson(result, SystemTagB.class);
                    // Success sends 1006 and failure sends 100. Neither has a Handler case, so
                    // both only dismiss the progress dialog and show no toast.
                    if (systemTagB.getRes() == 1) {
                        if(typeId==1){//身高
                            tagHeightLs =systemTagB.getList();
                        }else  if(typeId==2){//年龄
                            tagAgeLs =systemTagB.getList();
                        }else  if(typeId==13){//体重
                            tagWeightLs =systemTagB.getList();
                        }
                        handler.sendEmptyMessage(1006);
                    } else {
                        userMsg = systemTagB.getMsg();//失败
                        handler.sendEmptyMessage(100);//失败
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);//异常
                }
            }
            @Override
            public void onFail(String result) { }
        });
    }

    /**
     * Starts the system crop action on uri and writes the result to outputUri. The result returns
     * under code 111, which triggers the upload. It also sets the shared Constants.upfileFlag to
     * true.
     */
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        Constants.upfileFlag=true;
        Intent  intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("scale",true);//黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT,outputUri);
        // With return-data false the cropped image is written to outputUri, not returned in the
        // result intent.
        intent.putExtra("return-data",false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,111);
    }

    /**
     * Runs the UI side of every network reply. The progress dialog is dismissed before the switch,
     * so codes without a case, such as 100 and 1006, still close it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001://上传头像成功
                    // Shows the uploaded local file at once, tells other screens to refresh, and
                    // refetches the profile, which runs assignAll again with the server's data.
                    Glide.with(MyInfoActivity.this).load(imgUrl).into(headImg);
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));//通知其他界面刷新
                    gainUserInfo();
                break;
                case 1002:
                    ToastUtil.toast(MyInfoActivity.this,userMsg);
                break;
                case 1004://修改成功
                    ToastUtil.toast(MyInfoActivity.this, "修改成功");
                    // Displays the title of the confirmed option for the field that tagHORW names.
                    // The view changes only here, after the server has accepted the change.
                    if (tagHORW == 1) {
                        heightTV.setText(heightName);
                    } else if (tagHORW == 2) {
                        weightTV.setText(weightName);
                    } else if (tagHORW == 3) {
                        ageTV.setText(ageName);
                    }else if (tagHORW == 4) {
                        sexTV.setText(sexName);
                    }
                break;
                case 1005:
                    assignAll();
                break;
            }
        };
    };
}
