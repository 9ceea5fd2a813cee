/*
 * Shows the company profile and lets the user replace its picture. gainCompanyInfo posts the
 * stored token, parses the reply into companyInfo and signals the handler, which fills the header
 * image, text fields and image grid. Picking 拍照 or 相册 from an action sheet first requests a
 * permission on Android M and later. Capture (request 11) or gallery pick (22) then leads to a
 * crop (111), whose output file imgUrl is uploaded by editUserInfo. btnType carries the chosen
 * action across the permission round trip.
 */
package com.cynolia.cfour;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.cynolia.adapter.ImageAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.CompanyInfo;
import com.cynolia.entity.ResultInfo;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公司资料
 */

public class ComInfoActivity extends BaseActivity {

    private RelativeLayout oneRel, twoRel;
    private CircularImageOther headImg;
    private TextView comNameTV, comAddrTV, comEmailTV, conPeoTV, conPhoneTV;
    private MyGridView imageList;
    ImageAdapter imageAdapter;
    /**
     * 0 means no choice, 1 means camera and 2 means gallery. It is set before the permission
     * request so requestSdcardSuccess knows which action to run.
     */
    int btnType = 0;
    ProgressDialog progressDialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_com_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.cominfo;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, so onUserEvent receives events only while the
        // screen exists.
        EventBus.getDefault().register(this);
        oneRel = (RelativeLayout) findViewById(R.id.oneRel);
        twoRel = (RelativeLayout) findViewById(R.id.twoRel);
        oneRel.setOnClickListener(this);
        twoRel.setOnClickListener(this);
        headImg = (CircularImageOther) findViewById(R.id.headImg);
        comNameTV = (TextView) findViewById(R.id.comNameTV);
        comAddrTV = (TextView) findViewById(R.id.comAddrTV);
        comEmailTV = (TextView) findViewById(R.id.comEmailTV);
        conPeoTV = (TextView) findViewById(R.id.conPeoTV);
        conPhoneTV = (TextView) findViewById(R.id.conPhoneTV);
        imageList = (MyGridView) findViewById(R.id.imageList);
    }

    /**
     * Needs companyInfo from a successful reply. A new ImageAdapter is built from getZhengjian on
     * every call.
     */
    public void assignAll() {
        Glide.with(ComInfoActivity.this).load(companyInfo.getFavicon()).into(headImg);
        comNameTV.setText(companyInfo.getCompany());
        comAddrTV.setText(companyInfo.getAddress());
        comEmailTV.setText(companyInfo.getMail());
        conPeoTV.setText(companyInfo.getCompany_name());
        conPhoneTV.setText(companyInfo.getCompany_phone());

        imageAdapter = new ImageAdapter(ComInfoActivity.this,companyInfo.getZhengjian());
        imageList.setAdapter(imageAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // On "refreshUser" it refetches the profile and posts "refreshRefresh" for other
        // subscribers.
        if ("refreshUser".equals(event.getMsg())) {
            gainCompanyInfo();
            EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void assignView() {
        gainCompanyInfo();
    }

    Intent intent = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneRel:
                DialogHead();
                break;
            case R.id.twoRel:
                intent = new Intent(this, ReviseEmailActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void DialogHead() {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches by label text rather than by position, so the order of stringItems does
                // not matter.
                if ("拍照".equals(stringItems[position])) {//拍照按钮
                    // On M and later the permission is asked first and the action runs later from
                    // requestSdcardSuccess; older versions run it directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 1;
                        MPermissions.requestPermissions(ComInfoActivity.this, ComInfoActivity.CAMERAORSDCARD, Manifest.permission.CAMERA);
                    } else {
                        doTakePhoto();
                    }
                } else if ("相册".equals(stringItems[position])) {//相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 2;
                        // The gallery asks for WRITE_EXTERNAL_STORAGE under the same code as the
                        // camera, so btnType alone decides what runs next.
                        MPermissions.requestPermissions(ComInfoActivity.this, ComInfoActivity.CAMERAORSDCARD,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        doChoosePhoto();
                    }
                }
                // The sheet closes after any item is tapped.
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions uses the generated proxy to call the @PermissionGrant or @PermissionDenied
        // method for code 0.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must stay 0, the code the generated proxy switches on.
     */
    private static final int CAMERAORSDCARD = 0;

    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        // With btnType 0, nothing runs.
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

    /**
     * The single file shared by capture, crop output and upload. It is set before the camera or
     * crop starts and read when their results return.
     */
    File imgUrl;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may run while this screen is destroyed; the file it writes must come back.
        if (imgUrl != null) outState.putString("imgUrl", imgUrl.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when a path was saved; otherwise imgUrl keeps its current value.
        if (savedInstanceState.getString("imgUrl") != null) imgUrl = new File(savedInstanceState.getString("imgUrl"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK goes on, so a cancelled capture, pick or crop does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                // The camera wrote into imgUrl, so the crop reads that file and overwrites it.
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }
            if (requestCode == 22) {
                // The gallery returns a content URI in data, and a fresh file from SDPath becomes
                // the crop output. If creating the file throws, the error is only printed and
                // imgUrl keeps its earlier value.
                Uri filepath = data.getData();
                try {
                    imgUrl = SDPath.gainImageUrl(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startPhotoZoom(filepath, Uri.fromFile(imgUrl));
            }
            if (requestCode == 111) {
                // The crop has written imgUrl, which is now uploaded.
                editUserInfo();
            }
        }
    }

    //修改公司资料的接口数据
    public static final int SHOWENTITY = 1003;
    ResultInfo resultInfo = new ResultInfo();

    /**
     * Sends imgUrl as the multipart field "files" with the token. Results route like the profile
     * load: res 1 gives SHOWENTITY, another res gives the server msg via FAILED, and a parse error
     * gives SHOCKERROR.
     */
    public void editUserInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(ComInfoActivity.this, "");

        Map<String, String> map = new HashMap<>();
        Map<String, File> mapFile = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        mapFile.put("files", imgUrl);
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.EditUserInfo, map, mapFile, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(SHOWENTITY);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(SHOCKERROR);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(FAILED);
            }
        });
    }

    /**
     * 获取公司资料的详细信息
     */
    public void gainCompanyInfo() {
        // A progress dialog stays up until the handler receives any code. res 1 gives COMPANYINFO.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(ComInfoActivity.this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.CompanyInfo, map,
                new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            companyInfo = Constants.gson.fromJson(result, CompanyInfo.class);
                            if (companyInfo.getRes() == 1) {
                                handler.sendEmptyMessage(COMPANYINFO);
                            } else {
                                userMsg = companyInfo.getMsg();
                                handler.sendEmptyMessage(FAILED);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(SHOCKERROR);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(FAILED);
                    }
                });
    }

    //获得数据的接口的值
    private static final int COMPANYINFO = 1001;
    /**
     * COMPANYINFO (1001), FAILED, SHOCKERROR and SHOWENTITY (1003) must stay distinct for the
     * handler's switch.
     */
    private static final int FAILED = 1002;
    private static final int SHOCKERROR = 100;
    CompanyInfo companyInfo = new CompanyInfo();
    String userMsg;

    /**
     * Created during construction on the main thread, so messages sent from the HTTP callbacks are
     * handled on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code closes the dialog first.
            if(progressDialog!=null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case COMPANYINFO:
                    assignAll();
                    break;
                case SHOWENTITY:
                    // The local cropped file is shown right away, then the profile is fetched
                    // again from the server, here and on the "me" tab.
                    Glide.with(ComInfoActivity.this).load(imgUrl).into(headImg);
                    gainCompanyInfo();
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
                    break;
                case FAILED:
                    ToastUtil.toast(ComInfoActivity.this, userMsg);
                    break;
                case SHOCKERROR:
                    break;
            }
        }
    };

    //进行公司图片的转变
    public void doTakePhoto() {
        // With EXTRA_OUTPUT the camera writes the image into the given file instead of the result
        // intent, so imgUrl must be set before launch. If the file cannot be created, the camera
        // is not started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imgUrl = SDPath.gainImageUrl(this);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrl));
            startActivityForResult(takePictureIntent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void doChoosePhoto() {
        Intent getImage = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick result returns with code 22.
        startActivityForResult(getImage, 22);
    }

    /**
     * Asks a crop activity to write into outUri, with return-data false so the image goes to the
     * file rather than the intent. Its result, with code 111, triggers the upload.
     */
    public void startPhotoZoom(Uri uri, Uri outUri) {
        Constants.upfileFlag = true;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("output", outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 111);// 返回值在onActivityResult方法中
    }
}
