/*
 * Lets the user review one student. It shows the student's photo, name and sex from the
 * signPerBean extra, loads selectable tags from the server, and collects a star rating, tags, text
 * and up to three pictures before a multipart upload. listImgWholePaths is shared by the picture
 * grid, onUserEvent, onActivityResult, submitStuComm and the handler, and it keeps the entry
 * "addImg" at its end as a tile while it holds fewer than three pictures. Camera or album requests
 * go through MPermissions on API 23 and above, and btnType tells the grant callback which one was
 * asked for. Network callbacks store results in fields and send message codes to handler, which
 * updates the grids and ends the flow.
 */
package com.cynolia.cone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.CommBTAdapter;
import com.cynolia.adapter.ImageOneAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SignPerBean;
import com.cynolia.entity.SystemTagB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.CusDialogActivity;
import com.cynolia.tollclass.HandleEvent;
import com.cynolia.tollclass.PhotoChoiceActivity;
import com.cynolia.tollclass.SDPath;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论学生
 */
public class CommStuActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * The camera and storage requests share this one request code, so btnType, not the code, tells
     * requestSdcardSuccess which action to resume.
     */
    private static final int CAMERAORSDCARD=0;
    private CircularImageOther headImg;
    private TextView nameTV;
    private TextView sexTV;
    private TextView ageTV;
    private RatingBar ratingBar;
    private MyGridView typeList;
    private EditText contentET;
    private Button submitBtn;
    MyGridView imageList;
    CommBTAdapter commBTAdapter;
    SystemTagB systemTagB=new SystemTagB();
    ProgressDialog progressDialog;
    /**
     * Picture paths shown by imageAdapter. The last entry is localImgPath ("addImg") whenever
     * fewer than three pictures are held, for example ["/x.jpg", "addImg"].
     */
    private List<String> listImgWholePaths=new ArrayList<>();
    ImageOneAdapter imageAdapter;
    String localImgPath;
    /**
     * Set to 1 by a camera request and 2 by an album request, and read by requestSdcardSuccess
     * once the permission is granted.
     */
    int btnType=0;
    Intent intent=null;
    String tId,stuId;
    /**
     * Selected tag ids as built by CommBTAdapter.tagIDS(). An empty string blocks submission in
     * content().
     */
    String allTagIds="";
    String content;
    String userMsg;
    /**
     * Holds the last rating from the ratingBar listener. It stays 0 until the user rates, and
     * content() rejects 0.
     */
    float cNums=0.00f;
    /**
     * Camera output file. It is kept from takePhoto until the request 11 result so the crop step
     * can read it and overwrite it.
     */
    File imgUrl;
    SignPerBean signPerBean=new SignPerBean();
    ResultInfo resultInfo=new ResultInfo();
    @Override
    protected int getActivityTitle() {
        return R.string.comm_boss;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_comm_stu;
    }

    @Override
    protected void initView() {
        tId=getIntent().getStringExtra("jid");
        stuId=getIntent().getStringExtra("stuid");
        signPerBean=(SignPerBean)getIntent().getSerializableExtra("signPerBean");
        // Added to this shared list so that a successful submit (message 1003) can finish every
        // activity in it, this one included.
        Constants.activity.add(this);
        // Receives the HandleEvent posts "imgLists", "takepic" and "albumpho" in onUserEvent. This
        // is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        headImg=findViewById(R.id.headImg);
        nameTV=findViewById(R.id.nameTV);
        sexTV=findViewById(R.id.sexTV);
        ageTV=findViewById(R.id.ageTV);
        ratingBar=findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                cNums=rating;
            }
        });
        typeList=findViewById(R.id.typeList);
        typeList.setOnItemClickListener(this);
        contentET=findViewById(R.id.contentET);
        submitBtn=findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        imageList=findViewById(R.id.imageList);
        imageList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // Starts the tag request first. typeList gets its adapter only when message 1001 arrives.
        gainStuTAGL();
        Glide.with(this).load(signPerBean.getFavicon()).into(headImg);
        nameTV.setText(signPerBean.getName());
        sexTV.setText("性别："+signPerBean.getSex());
        localImgPath="addImg";
        listImgWholePaths.add(localImgPath);
        imageAdapter=new ImageOneAdapter(this,listImgWholePaths);
        imageList.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.typeList:
                // The row holder carries the checkbox. Toggling it and storing the new state in
                // getIsSelected() by position keeps the adapter's selection in step with the view
                // before the refresh.
                CommBTAdapter.Holder holder=(CommBTAdapter.Holder)view.getTag();
                holder.checkBox.toggle();
                commBTAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                commBTAdapter.notifyDataSetChanged();
                allTagIds=commBTAdapter.tagIDS();
                break;
            case R.id.imageList:
                // Only the tile opens the photo dialog. Tapping a chosen picture does nothing.
                if ("addImg".equals(listImgWholePaths.get(position))) {
                    CusDialogActivity.PhotoDialog(CommStuActivity.this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn:
                // content() also stores the trimmed text in the content field, which submitStuComm
                // sends.
                if (content()){
                    submitStuComm();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // ThreadMode: 在哪个线程执行
    public void onUserEvent(HandleEvent event) {
        // Picker result: the last entry (normally the tile) is dropped, the new paths are
        // appended, and the tile is added back if fewer than three entries remain. Example:
        // ["addImg"] plus two picks gives ["/a", "/b", "addImg"].
        if ("imgLists".equals(event.getMsg())){
            if (listImgWholePaths.size()==1){
                listImgWholePaths.clear();
            }else {
                listImgWholePaths.remove(listImgWholePaths.size()-1);
            }
            for (int i = 0; i < event.getListImgWholePaths().size(); i++) {
                listImgWholePaths.add(event.getListImgWholePaths().get(i));
            }
            if (listImgWholePaths.size() < 3) {
                listImgWholePaths.add(localImgPath);
            }
            imageAdapter.notifyDataSetChanged();
        }else
        if ("takepic".equals(event.getMsg())){
            // On API 23 and above a runtime grant is needed, so the action waits for
            // requestSdcardSuccess. Older versions act at once.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                btnType=1;
                MPermissions.requestPermissions(CommStuActivity.this, CAMERAORSDCARD, Manifest.permission.CAMERA);
            }else {
                takePhoto();
            }
        }else if ("albumpho".equals(event.getMsg())){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                btnType=2;
                MPermissions.requestPermissions(CommStuActivity.this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else {
                intent=new Intent(this,PhotoChoiceActivity.class);
                // maxCount counts the tile as a slot. With ["addImg"] it is 4-1=3, and with one
                // picture plus the tile it is 4-2=2.
                intent.putExtra("maxCount",""+(4-listImgWholePaths.size()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which reaches requestSdcardSuccess or
        // requestSdcardFailed for code 0 through CommStuActivity$$PermissionProxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess()
    {
        if (btnType==1){
            takePhoto();
        }else if (btnType == 2) {
            intent=new Intent(this,PhotoChoiceActivity.class);
            intent.putExtra("maxCount",""+(4-listImgWholePaths.size()));
            startActivity(intent);
        }
    }

    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed()
    {
        Toast.makeText(this, "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();
    }
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // SDPath.gainImageUrl supplies the target file. If it throws IOException, the stack
            // trace is printed and the camera is not started.
            imgUrl = SDPath.gainImageUrl(this);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrl));
            // Request 11 is handled in onActivityResult, which passes imgUrl on to the crop step.
            startActivityForResult(takePictureIntent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or crop results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                // The same file is given as crop source and crop output, so the crop overwrites
                // the camera photo in place.
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }
            if (requestCode == 111) {
                // Both branches drop the last entry and add Constants.PHOTO_PATH. For example,
                // ["addImg"] becomes [PHOTO_PATH, "addImg"] once the tile is added back below.
                if (listImgWholePaths.size() == 1) {
                    listImgWholePaths.remove(0);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                } else {
                    listImgWholePaths.remove(listImgWholePaths.size() - 1);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                }
                if (listImgWholePaths.size() < 3) {
                    listImgWholePaths.add(localImgPath);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Checks the text, then the rating, then the tags, and shows a toast only for the first
     * missing item. It returns true only when all three are present.
     */
    public boolean content(){
        boolean isTrue=false;
        content=contentET.getText().toString().trim();
        if ("".equals(content)){
            ToastUtil.toast(this, "请输入评价内容");
        }else if (cNums==0){
            ToastUtil.toast(this, "请选择学生评分");
        }else if ("".equals(allTagIds)){
            ToastUtil.toast(this, "请选择标签");
        }else {
            isTrue=true;
        }
        return isTrue;
    }
    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there. Every message first dismisses the progress dialog, and code 100 does nothing else.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog!=null){
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // When the tags arrive, a new adapter is built from the parsed list and
                    // initDate() is called on it before it is attached.
                    commBTAdapter=new CommBTAdapter(CommStuActivity.this,systemTagB.getList());
                    commBTAdapter.initDate();
                    typeList.setAdapter(commBTAdapter);
                    break;
                case 1002:
                    // submitStuComm dropped the add tile before uploading, so a failed submit
                    // appends it again while fewer than three pictures are chosen.
                    if (listImgWholePaths.size() < 3) {
                        listImgWholePaths.add(localImgPath);
                    }
                    imageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(CommStuActivity.this,userMsg);
                    break;
                case 1003:
                    // Posts refreshOrder for other subscribers, then finishes each registered
                    // activity that is not already finishing, and empties the list.
                    EventBus.getDefault().post(new HandleEvent("refreshOrder"));
                    ToastUtil.toast(CommStuActivity.this,"评价成功");
                    for (Activity activity : Constants.activity) {
                        if (!activity.isFinishing()){
                            activity.finish();
                        }
                    }
                    Constants.activity.clear();
                    break;
            }
        }
    };
    /**
     * Fetches the tags. On res==1, message 1001 binds them. Otherwise message 100 only closes the
     * dialog, so a server message stored in userMsg is not shown.
     */
    public void gainStuTAGL(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map=new HashMap<>();
        map.put("type","5");
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB=Constants.gson.fromJson(result,SystemTagB.class);
                    if (systemTagB.getRes()==1){
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg=systemTagB.getMsg();
                        handler.sendEmptyMessage(100);
                    }
                }catch (Exception e){
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // On network failure this toasts Constants.NETERROR directly and then closes the
                // dialog through message 100.
                ToastUtil.toast(CommStuActivity.this, Constants.NETERROR);
                handler.sendEmptyMessage(100);
            }
        });
    }
    public void submitStuComm(){
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map=new HashMap<>();
        Map<String,File> mapFile=new HashMap<>();
        map.put("jid",tId);
        map.put("stuid",stuId);
        // The float rating is sent as text, so 3.5f becomes "3.5" and 4f becomes "4.0".
        map.put("star",""+cNums);
        map.put("tag",allTagIds);
        map.put("token", SharePreferenceUtil.getFromSP(CommStuActivity.this, "token"));
        map.put("content",content);
        // Drops the trailing add tile; three pictures leave no tile, so nothing is dropped.
        if (listImgWholePaths.size()>0&&localImgPath.equals(listImgWholePaths.get(listImgWholePaths.size() - 1))) {
            listImgWholePaths.remove(listImgWholePaths.size() - 1);//移除最后一个图片的路径
        }
        if (listImgWholePaths.size()>0){
            // Each remaining path becomes a part named by its index: [/a.jpg, /b.jpg] gives file0
            // and file1. With no pictures the file map stays empty.
            for (int i=0;i<listImgWholePaths.size();i++){
                mapFile.put("file"+i,new File(listImgWholePaths.get(i)));
            }
        }
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL+Constants.CommOneStu, map,mapFile, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // res==1 leads to message 1003. Any other res shows msg through 1002, which
                    // also restores the tile. A parse error sends 100, which only closes the
                    // dialog.
                    resultInfo=Constants.gson.fromJson(result,ResultInfo.class);
                    if (resultInfo.getRes()==1){
                        handler.sendEmptyMessage(1003);
                    }else {
                        userMsg=resultInfo.getMsg();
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
    /**
     * The crop result comes back as request 111 in onActivityResult.
     */
    public void startPhotoZoom(Uri uri, Uri mUritempFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        // 将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // With return-data set to false, the cropped image is not returned in the result Intent;
        // only the output Uri holds it.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 111);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
