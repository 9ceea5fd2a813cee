/*
 * Provides one form for several report and feedback kinds, chosen by the "typeId" intent extra,
 * which sets the title, the required fields and the "title" form value. Photos are kept as a path
 * list ending in the "addImg" sentinel while there is room. The list is filled from EventBus
 * events posted by the photo dialog and picker, and from camera and crop results. Submitting
 * validates the fields, builds a multipart upload through XutilsHttp and passes the outcome to the
 * UI thread via handler. EventBus registration in initView is paired with unregistering in
 * onDestroy.
 */
package com.cynolia.gongqianduo;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.adapter.ImageOneAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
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

/**任务举报
 */

public class TaskReportActivity extends CommonActivity implements AdapterView.OnItemClickListener{

    /**
     * One request code serves both the camera and the storage permission; btnType records which
     * action asked for it.
     */
    private static final int CAMERAORSDCARD = 0;

    private RelativeLayout returnRel;//返回
    private TextView titleTV;//标题
    private LinearLayout xuqiuLin;//需求反馈布局控制
    private EditText nameET;//标题，需求反馈
    private EditText contentET;//内容
    MyGridView imageList;//图片组
    private Button submitBtn;//提交按钮

    String tId;//任务ID
    String typeId;//类型ID

    String name;
    String content;
    ImageOneAdapter imageAdapter;
    /**
     * Sentinel entry that the adapter list carries as the add-photo cell; set to "addImg" in
     * assignView.
     */
    String localImgPath;//添加图片的点击按钮
    /**
     * File the camera writes to; the crop step reads it and writes back to the same file.
     */
    File imgUrl;//相机图片地址
    /**
     * Photo paths in order, followed by the sentinel while the list has fewer than 8 entries.
     */
    private List<String> listImgWholePaths = new ArrayList<String>();
    private ProgressDialog progressDialog;
    String userMsg;

    Intent intent = null;
    ResultInfo resultInfo = new ResultInfo();
    int btnType = 0;//1 拍照，2 相册

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_task_report;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {
        tId = getIntent().getStringExtra("tId");
        typeId = getIntent().getStringExtra("typeId");
        EventBus.getDefault().register(this);
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);
        xuqiuLin = (LinearLayout) findViewById(R.id.xuqiuLin);
        nameET = (EditText) findViewById(R.id.nameET);
        contentET = (EditText) findViewById(R.id.contentET);
        submitBtn = (Button) findViewById(R.id.submitBtn);//提交
        submitBtn.setOnClickListener(this);
        imageList = (MyGridView) findViewById(R.id.imageList);
        imageList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // typeId selects the title for "1" to "5", and any other value keeps the layout's text.
        // Only "3" shows the extra title input.
        if ("1".equals(typeId)) {
            titleTV.setText("任务举报");
        } else if ("5".equals(typeId)) {
            titleTV.setText("结算申述");
        } else if ("2".equals(typeId)) {
            titleTV.setText("BUG提交");
        } else if ("4".equals(typeId)) {
            titleTV.setText("意见与反馈");
        } else if ("3".equals(typeId)) {
            titleTV.setText("需求反馈");
            xuqiuLin.setVisibility(View.VISIBLE);
        }

        // The list starts as only the sentinel, so the grid shows a single add cell.
        localImgPath = "addImg";
        listImgWholePaths.add(localImgPath);
        imageAdapter = new ImageOneAdapter(TaskReportActivity.this, listImgWholePaths);
        imageList.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the sentinel cell reacts to taps; tapping a photo cell does nothing.
        if ("addImg".equals(listImgWholePaths.get(position))) {
            CusDialogActivity.PhotoDialog(TaskReportActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel://返回
                finish();
                break;
            case R.id.submitBtn:
                if (content()) {
                    submitTaskRep();
                }
                break;
        }
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("imgLists".equals(event.getMsg())) {//返回图片数据
            // When the list holds only the sentinel it is cleared; otherwise the trailing sentinel
            // is removed. Example: [a, addImg] plus received [b, c] gives [a], then [a, b, c],
            // then size 3 < 8 re-adds the sentinel, giving [a, b, c, addImg].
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
        } else if ("takepic".equals(event.getMsg())) {//拍照
            // On Android 6.0 and later the action waits for the permission result, which comes
            // back through onRequestPermissionsResult and the proxy to requestSdcardSuccess or
            // requestSdcardFailed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上
                btnType = 1;
                MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.CAMERA);
            } else {
                takePhoto();
            }
        } else if ("albumpho".equals(event.getMsg())) {//相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上
                btnType = 2;
                MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                intent = new Intent(this, PhotoChoiceActivity.class);
                // The size includes the sentinel, so [a, b, addImg] gives 9 - 3 = "6", sent as a
                // string.
                intent.putExtra("maxCount", "" + (9 - listImgWholePaths.size()));
                startActivity(intent);
            }
        }
    }

    /**
     * 运行时权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to MPermissions is what dispatches it to the annotated grant and
        // denied methods below.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 相机/相册权限成功
     */
    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        // btnType was set just before the request; if it is still 0, a grant does nothing.
        if (btnType == 1) {//拍照
            takePhoto();
        } else if (btnType == 2) {//相册
            intent = new Intent(this, PhotoChoiceActivity.class);
            intent.putExtra("maxCount", "" + (9 - listImgWholePaths.size()));
            startActivity(intent);
        }
    }

    /**
     * 相机/相册权限失败
     */
    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed() {
        Toast.makeText(this, "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照上传
     */
    //意图处理相机拍摄的照片
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes its full-size image to imgUrl. If creating the file throws
            // IOException, the error is printed and no camera is opened.
            imgUrl = SDPath.gainImageUrl(this);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrl));
            startActivityForResult(takePictureIntent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled capture or crop results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {//拍照上传
                // The crop reads and writes the same file, so the captured photo is replaced by
                // its cropped version.
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }
            // Both branches drop the last entry (the sentinel) and append Constants.PHOTO_PATH.
            // Example: [a, addImg] becomes [a, PHOTO_PATH, addImg].
            if (requestCode == 111) {//裁剪完成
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

    //判断上传内容
    public boolean content() {
        // The list keeps its sentinel; submitTaskRep leaves it out of the upload.
        boolean valid = false;
        // Values are trimmed, so input made only of spaces counts as empty. For typeId "3" the
        // title is checked first, and each failure shows one toast and returns false.
        name = nameET.getText().toString().trim();
        content = contentET.getText().toString().trim();
        if ("3".equals(typeId)) {
            if ("".equals(name)) {
                ToastUtil.toast(this, "请输入标题");
            } else if ("".equals(content)) {
                ToastUtil.toast(this, "请输入投诉内容");
            } else {
                valid = true;
            }
        } else {
            if ("".equals(content)) {
                ToastUtil.toast(this, "请输入投诉内容");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 图片裁剪
     *
     * @param uri
     * @param outputUri
     */
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        // Asks a crop activity for a 1:1 crop scaled to 500x500 pixels, written to outputUri
        // rather than returned in the result Intent. The result arrives with request code 111.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);// 输出X方向的像素
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标Uri中
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 111);
    }

    @Override
    public void onDestroy() {
        // Paired with the register call in initView, so this screen gets no more events after it
        // is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void submitTaskRep() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // Form fields are type, token, content and a title chosen by typeId: the task id for "1",
        // the title input for "3", and "" for "2" and "4". Other types, such as "5", send no
        // title.
        Map<String, String> map = new HashMap<String, String>();//表单参数
        Map<String, File> mapFile = new HashMap<String, File>();//文件
        map.put("type", typeId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("content", contentET.getText().toString().trim());
        if ("1".equals(typeId)) {//任务举报
            map.put("title", tId);
        } else if ("3".equals(typeId)) {//需求反馈
            map.put("title", nameET.getText().toString().trim());
        } else if ("2".equals(typeId)) {//BUG提交
            map.put("title", "");
        } else if ("4".equals(typeId)) {//意见与反馈
            map.put("title", "");
        }
        // Example: [a, b, addImg] uploads file0=a and file1=b; a photo's part number matches its
        // list index.
        if (listImgWholePaths.size() > 0) {
            for (int i = 0; i < listImgWholePaths.size(); i++) {
                // Parts are named file0, file1, … in list order; the trailing sentinel is no photo.
                if (!localImgPath.equals(listImgWholePaths.get(i))) {
                    mapFile.put("file" + i, new File(listImgWholePaths.get(i)));
                }
            }
        }

        // A res of 1 means success. Any other res puts the server message in userMsg, and a parse
        // failure sends 100. A transport failure puts Constants.NETERROR in userMsg and sends
        // 1002. userMsg is always set before its message is sent, so the handler reads the right
        // text.
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.AllImgSubmit, map, mapFile, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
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

    /**
     * Runs on the thread that created it, which is the UI thread. The progress dialog is dismissed
     * for every message, so message 100, which has no case, only closes the dialog.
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
                    ToastUtil.toast(TaskReportActivity.this, "提交成功");
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(TaskReportActivity.this, userMsg);
                    break;
            }
        }
    };

}
