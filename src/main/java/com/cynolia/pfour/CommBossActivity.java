/*
 * Lets the user rate the employer of a job passed in as the ApplyInfoB extra, with a star rating,
 * text, tags from a server-loaded list and up to eight photos. Photos come from the camera, shot
 * and then cropped, or from PhotoChoiceActivity, and all land in listImgWholePaths, which feeds
 * the photo grid. Network replies arrive in XutilsHttp callbacks and are passed to handler as
 * message codes. The handler closes the progress dialog and updates the views. A successful submit
 * finishes every activity in Constants.activity, this one included.
 */
package com.cynolia.pfour;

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
import com.cynolia.entity.ApplyInfoB;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.SystemTagB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pone.TaskKInfoActivity;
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

public class CommBossActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * One request code serves both runtime requests, so btnType records which action the answer
     * belongs to.
     */
    private static final int CAMERAORSDCARD = 0;// 调用相机访问sdcard权限
    private TextView addrTV, timeTV;
    ProgressDialog progressDialog;
    private CircularImageOther headImg;
    private TextView nameTV, stateTV;
    private Button submitBtn;
    private EditText contentET;
    private RatingBar ratingBar;
    SystemTagB systemTagB = new SystemTagB();
    CommBTAdapter commBTAdapter;
    private MyGridView typeList;
    /**
     * Holds at most eight entries: photo paths followed, while there are fewer than eight, by
     * localImgPath as the add cell. Each edit takes the add cell off first and puts it back last.
     */
    private List<String> listImgWholePaths = new ArrayList<>();
    MyGridView imageList;
    String localImgPath;
    ImageOneAdapter imageAdapter;
    File imgUrl;
    /**
     * 1 means camera and 2 means album; it is set just before a permission request and read in
     * requestSdcardSuccess.
     */
    int btnType = 0;
    Intent intent = null;
    /**
     * allTagIds is rebuilt from the tag adapter on every tag tap; userMsg carries a server or
     * network message to the handler.
     */
    String allTagIds = "", userMsg;
    /**
     * Latest rating bar value, 0 until the user rates, which content() treats as no rating.
     */
    float cNums = 0;
    ApplyInfoB applyInfoB = new ApplyInfoB();
    ResultInfo  resultInfo=new ResultInfo();
    String content,tId;
    @Override
    protected int getActivityTitle() {
        return R.string.comm_boss;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_comm_boss;
    }

    @Override
    protected void initView() {
        // Registering here lets handler case 1003 finish this screen together with the others in
        // the list.
        Constants.activity.add(this);
        // Must be set before assignView reads the header fields and before the details and submit
        // actions use its job id.
        applyInfoB= (ApplyInfoB) getIntent().getSerializableExtra("applyInfoB");
        // Paired with the unregister in onDestroy; without it onUserEvent receives no photo
        // events.
        EventBus.getDefault().register(CommBossActivity.this);
        headImg = (CircularImageOther) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        addrTV = (TextView) findViewById(R.id.addrTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        stateTV = (TextView) findViewById(R.id.stateTV);
        stateTV.setText("查看详情");
        stateTV.setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                cNums = rating;
            }
        });
        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setOnItemClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        imageList = (MyGridView) findViewById(R.id.imageList);
        imageList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // Only starts the request; the tag grid gets its adapter when handler message 1001
        // arrives.
        gainBossTAGL();
        //头像  名字 地址 时间
        Glide.with(this).load(applyInfoB.getPic()).into(headImg);
        nameTV.setText(applyInfoB.getTitle());
        addrTV.setText("地点："+applyInfoB.getCity());
        timeTV.setText("时间："+applyInfoB.getAddtime());
        // Seeds the grid with the add cell alone, so the first tap on it opens the photo dialog.
        localImgPath = "addImg";
        listImgWholePaths.add(localImgPath);
        imageAdapter = new ImageOneAdapter(CommBossActivity.this, listImgWholePaths);
        imageList.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.imageList:
                // Only the add cell reacts; tapping an existing photo does nothing.
                if ("addImg".equals(listImgWholePaths.get(position))) {
                    CusDialogActivity.PhotoDialog(CommBossActivity.this);
                }
                break;
            case R.id.typeList:
                // Toggles the row's check box through its holder, stores the state in the
                // adapter's selection map by position and rebuilds the tag id string, so submit
                // sends the current choice.
                CommBTAdapter.Holder holder = (CommBTAdapter.Holder) view.getTag();
                holder.checkBox.toggle();
                commBTAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                commBTAdapter.notifyDataSetChanged();
                allTagIds = commBTAdapter.tagIDS();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stateTV://查看详情
                intent=new Intent(CommBossActivity.this, TaskKInfoActivity.class);
                // The detail screen receives the job id under the key tId.
                intent.putExtra("tId",applyInfoB.getJid());
                startActivity(intent);
                break;
            case R.id.submitBtn:
                // submitBossComm runs only when content() passes its checks.
                if (content()){
                    submitBossComm();
                }
                break;
        }
    }
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // If getting the file throws, the exception is printed and the camera is not opened.
            imgUrl =SDPath.gainImageUrl(this);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrl));
            startActivityForResult(takePictureIntent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                // Crops the shot in place, since the same file is both input and output; the crop
                // returns with code 111.
                startPhotoZoom(Uri.fromFile(imgUrl),Uri.fromFile(imgUrl));
            }
            if (requestCode == 111) {
                // Swaps the trailing add cell for Constants.PHOTO_PATH, then re-adds the add cell
                // while under eight entries. For example, two photos plus the add cell (3 entries)
                // become 2 after the remove, 3 after the photo, and 4 with the add cell back.
                if (listImgWholePaths.size() == 1) {
                    listImgWholePaths.remove(0);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                } else {
                    listImgWholePaths.remove(listImgWholePaths.size() - 1);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                }
                if (listImgWholePaths.size() < 8) {
                    listImgWholePaths.add(localImgPath);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * EventBus接受消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("imgLists".equals(event.getMsg())) {
            // Drops the add cell, clearing the list when it is the only entry, then appends the
            // chosen paths and re-adds the add cell while under eight.
            if (listImgWholePaths.size() == 1) {
                listImgWholePaths.clear();
            } else {
                listImgWholePaths.remove(listImgWholePaths.size() - 1);
            }
            for (int i = 0; i < event.getListImgWholePaths().size(); i++) {
                listImgWholePaths.add(event.getListImgWholePaths().get(i));
            }
            if (listImgWholePaths.size() < 8) {
                listImgWholePaths.add(localImgPath);
            }
            imageAdapter.notifyDataSetChanged();
        }
        else if ("takepic".equals(event.getMsg())) {
            // From Android 6.0 the permission is asked at runtime and the answer comes back
            // through requestSdcardSuccess or requestSdcardFailed. Older versions act at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnType = 1;
                MPermissions.requestPermissions(CommBossActivity.this, CAMERAORSDCARD, Manifest.permission.CAMERA);
            } else {
                takePhoto();
            }
        } else if ("albumpho".equals(event.getMsg())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnType = 2;
                MPermissions.requestPermissions(CommBossActivity.this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                intent = new Intent(CommBossActivity.this, PhotoChoiceActivity.class);
                // maxCount counts the add cell as an entry, which caps photos at eight. With three
                // photos plus the add cell, 9 − 4 = 5 more may be picked, giving eight.
                intent.putExtra("maxCount", "" + (9 - listImgWholePaths.size()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions then calls the method annotated for this request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        // With any btnType other than 1 or 2 a grant does nothing.
        if (btnType == 1) {
            takePhoto();
        } else if (btnType == 2) {
            intent = new Intent(CommBossActivity.this, PhotoChoiceActivity.class);
            intent.putExtra("maxCount", "" + (9 - listImgWholePaths.size()));
            startActivity(intent);
        }
    }

    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed() {
        Toast.makeText(this, "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();
    }

    public boolean content(){
        content=contentET.getText().toString().trim();
        // The checks apply only below four stars, where a rating, text and a non-empty tag
        // selection are required, in that order. At four stars or more, empty text and no tags are
        // accepted.
        if (cNums<4){
            if (cNums==0){
                ToastUtil.toast(this,"请选择雇主评分");
                return false;
            }
            if ("".equals(content)){
                ToastUtil.toast(this,"请输入评价内容");
                return false;
            }
            if ("".equals(allTagIds)){
                ToastUtil.toast(this,"请选择雇主标签");
                return false;
            }
        }
        return true;
    }
    /**
     * 获取雇主标签列表
     */
    public void gainBossTAGL() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CommBossActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("type", "5");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    systemTagB = Constants.gson.fromJson(result, SystemTagB.class);
                    // Only res 1 fills the tag grid. Any other res, a parse error or a network
                    // failure sends 100, which closes the dialog and leaves the grid without an
                    // adapter.
                    if (systemTagB.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = systemTagB.getMsg();
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String result) {
                ToastUtil.toast(CommBossActivity.this, Constants.NETERROR);
                handler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * 雇主评价接口
     */
    public void submitBossComm() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CommBossActivity.this, "");
        Map<String, String> map = new HashMap<>();
        Map<String, File> mapFile = new HashMap<>();
        map.put("jid",applyInfoB.getJid());
        // The float rating is sent in its string form, so 3.5f gives "3.5" and 4f gives "4.0".
        map.put("star",""+cNums);
        map.put("tag",allTagIds);
        map.put("token", SharePreferenceUtil.getFromSP(CommBossActivity.this, "token"));
        map.put("content",content);
        // The placeholder, when there is one (not with 8 photos), is taken off before the files
        // are mapped; case 1002 adds it back, when it was taken off, so the grid can be edited again.
        if (listImgWholePaths.size() > 0 && localImgPath.equals(listImgWholePaths.get(listImgWholePaths.size() - 1))) {
            listImgWholePaths.remove(listImgWholePaths.size() - 1);
        }
        if(listImgWholePaths.size()>0){
            for (int i = 0; i < listImgWholePaths.size(); i++) {
                // Each photo becomes a part named file0, file1 and so on, in grid order.
                mapFile.put("file" + i, new File(listImgWholePaths.get(i)));
            }
        }
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.CommentBoss, map,mapFile, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // res 1 leads to 1003; any other res, or a network failure, leads to 1002 with
                    // the message to show; an unparsable reply leads to 100.
                    if(resultInfo.getRes()==1){
                        handler.sendEmptyMessage(1003);
                    }else {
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
    /**
     * The activity is built on the main thread, so this handler takes that thread's looper and
     * runs the callbacks' messages on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the dialog first. Message 100 only closes the dialog, and puts
            // back the add cell when an unreadable submit reply leaves the grid without one.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 100:
                    if (listImgWholePaths.size() < 8 && !listImgWholePaths.contains(localImgPath)) {
                        listImgWholePaths.add(localImgPath);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1001://雇主标签列表
                    commBTAdapter = new CommBTAdapter(CommBossActivity.this, systemTagB.getList());
                    commBTAdapter.initDate();
                    typeList.setAdapter(commBTAdapter);
                    break;
                case 1002://雇主评价错误提示
                    if (listImgWholePaths.size() < 8) {
                        listImgWholePaths.add(localImgPath);
                    }
                    imageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(CommBossActivity.this,userMsg);
                    break;
                case 1003://雇主评价
                    // Posts refreshApply to other subscribers, finishes every listed activity not
                    // already finishing, and then empties the list.
                    EventBus.getDefault().post(new HandleEvent("refreshApply"));
                    ToastUtil.toast(CommBossActivity.this,"评价成功");
                    for (Activity activity : Constants.activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    Constants.activity.clear();
                    break;
            }
        }
    };
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        // Asks a crop activity for a square 1:1 cut scaled to 500 × 500 and written to outputUri
        // rather than returned as data; the result comes back with code 111.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",500);
        intent.putExtra("outputY",500);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 111);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onUserEvent from being called on a destroyed activity.
        EventBus.getDefault().unregister(CommBossActivity.this);
    }
}
