/*
 * Collects personal identity details (real name, ID number) plus front and back ID photos, then
 * uploads them with the stored token. Each image view sets whoBtn before opening the camera/album
 * sheet. On API 23+ a permission is requested first, and btnType picks the action once
 * MPermissions reports a grant. Camera (11) or album (22) results go through the crop screen
 * (111), and the cropped file fills imgUrl or imgUrlOne according to whoBtn. Submit validates with
 * content() and then calls surePersonalInfo. The Handler dismisses the progress dialog, and on
 * success posts a "refreshRefresh" event and opens ExamineActivity; otherwise it toasts userMsg.
 * The skip button just finishes.
 */
package com.cynolia.gongqianduo;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.ExamineActivity;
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

/* 类描述：个人信息填写 */
public class AutPerActivity extends BaseActivity {
    private EditText realnameET;
    private EditText idcardET;
    private ImageView idcardImg;
    private ImageView idpeoImg;
    private Button jumpBtn; //跳过
    private Button autBtn; //提交
    /**
     * 0 until a sheet choice is made on API 23+, then 1 for camera or 2 for album.
     * requestSdcardSuccess reads it after the permission grant.
     */
    int btnType = 0;
    ResultInfo resultInfo = new ResultInfo();
    String realname;
    String idcard;
    /**
     * Front ID photo, filled by a crop when whoBtn is 1 and uploaded as file0. It is null until
     * then.
     */
    File imgUrl;
    /**
     * Back ID photo, filled when whoBtn is anything but 1 and uploaded as file1.
     */
    File imgUrlOne;
    File newImgUrl;//拍照或裁剪中的图片，裁剪完成才成为 whoBtn 的图片
    /**
     * 1 means idcardImg (imgUrl); any other value means idpeoImg (imgUrlOne). It must stay
     * unchanged from the launch until the crop result, which reads it to fill that slot.
     */
    int whoBtn = -1; //点击的按钮
    /**
     * One request code covers both the camera and the storage permission, so btnType alone decides
     * which action follows a grant.
     */
    private static final int CAMERAORSDCARD = 0;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_aut_per;
    }

    @Override
    protected void initView() {
        realnameET = (EditText) findViewById(R.id.realnameET);
        idcardET = (EditText) findViewById(R.id.idcardET);
        idcardImg = (ImageView) findViewById(R.id.idcardImg);
        idpeoImg = (ImageView) findViewById(R.id.idpeoImg);
        idcardImg.setOnClickListener(this);
        idpeoImg.setOnClickListener(this);
        jumpBtn = (Button) findViewById(R.id.jumpBtn);
        autBtn = (Button) findViewById(R.id.atuBtn);
        jumpBtn.setOnClickListener(this);
        autBtn.setOnClickListener(this);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getActivityTitle() {
        return R.string.auth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.idcardImg:
                // The slot is chosen before the sheet opens. Example: tapping idpeoImg sets 2, so
                // the next crop lands in imgUrlOne and its preview.
                whoBtn = 1;
                DialogHead();
                break;
            case R.id.idpeoImg:
                whoBtn = 2;
                DialogHead();
                break;
            case R.id.atuBtn:  //提交
                // content() also stores the trimmed text that surePersonalInfo sends, so it must
                // run first.
                if (content()) {
                    surePersonalInfo();
                }
                break;
            case R.id.jumpBtn:  //跳过
                // Skip closes the screen without validating or uploading anything.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order (name, ID number, front photo, back photo) and toasts only the first gap.
     * Example: both texts filled with only the front photo chosen shows the back-photo prompt and
     * returns false. Whitespace-only input counts as empty.
     */
    public boolean content() {
        boolean flag = false;
        realname = realnameET.getText().toString().trim();
        idcard = idcardET.getText().toString().trim();
        if ("".equals(realname)) {
            ToastUtil.toast(this, "请输入真实姓名");
        } else if ("".equals(idcard)) {
            ToastUtil.toast(this, "请输入身份证号码");
        } else if (!Constants.fileIsExists(imgUrl)) {
            ToastUtil.toast(this, "请选择身份证正面照片");
        } else if (!Constants.fileIsExists(imgUrlOne)) {
            ToastUtil.toast(this, "请选择身份证反面照片");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The choice is matched by label text, so these labels and the comparisons below must agree.
     */
    private void DialogHead() {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(AutPerActivity.this, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("拍照".equals(stringItems[position])) {
                    // Below API 23 the action starts directly. From API 23, btnType is set before
                    // the request because the grant arrives later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 1;
                        MPermissions.requestPermissions(AutPerActivity.this, CAMERAORSDCARD,
                                Manifest.permission.CAMERA);
                    } else {
                        doTakePhoto();
                    }
                } else if ("相册".equals(stringItems[position])) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请SDCard权限
                        btnType = 2;
                        MPermissions.requestPermissions(AutPerActivity.this, CAMERAORSDCARD,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        doChoosePhoto();
                    }
                }
                // The sheet closes whichever item was picked.
                dialog.dismiss();
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Hands the result to MPermissions, which calls the annotated grant or deny method through
        // the proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        // A grant with btnType still 0 starts nothing.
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
     * Flow is 11 (camera) or 22 (album), then 111 (crop), whose file fills the slot chosen by
     * whoBtn. Results other than RESULT_OK are ignored, and the slot keeps its photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera wrote into newImgUrl through EXTRA_OUTPUT, so the crop reads and
            // overwrites that same file.
            if (requestCode == 11) {
                startPhotoZoom(
                        Uri.fromFile(newImgUrl),
                        Uri.fromFile(newImgUrl));
            }

            if (requestCode == 22) {
                // The picked image is only a uri, so a new file is made to receive the crop. If
                // creating it throws, no crop starts.
                Uri filepath = data.getData();
                try {
                    newImgUrl = SDPath.gainImageUrl(this);
                    startPhotoZoom(filepath, Uri.fromFile(newImgUrl));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == 111) {
                // The crop has written the file, so it takes whoBtn's slot and its preview.
                if (whoBtn == 1) {
                    imgUrl = newImgUrl;
                    Glide.with(AutPerActivity.this).load(imgUrl).into(idcardImg);
                }else {
                    imgUrlOne = newImgUrl;
                    Glide.with(AutPerActivity.this).load(imgUrlOne).into(idpeoImg);
                }
            }
        }
    }

    ProgressDialog progressDialog;
    String userMsg;
    /**
     * 1001 means success, 1002 shows userMsg, and other codes (100 after a parse failure) only
     * dismiss the progress dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // The event is posted before this screen finishes so that subscribers to
                    // HandleEvent can refresh.
                    EventBus.getDefault().post(new HandleEvent("refreshRefresh"));
                    Intent intent = new Intent(AutPerActivity.this, ExamineActivity.class);
                    AutPerActivity.this.startActivity(intent);
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(AutPerActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the token, name and ID number with both photos. It relies on content() having filled
     * the fields and confirmed that both files exist.
     */
    public void surePersonalInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(AutPerActivity.this, "");
        Map<String, String> map = new HashMap<>();
        Map<String, File> mapFile = new HashMap<>();

        // The token is read from shared preferences on each submit.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("name", realname);
        map.put("idcard", idcard);
        mapFile.put("file0", imgUrl);
        mapFile.put("file1", imgUrlOne);
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.AuthPer, map, mapFile, new XutilsHttp.XCallBack() {
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {//成功
                        handler.sendEmptyMessage(1001);
                    } else {
                        // userMsg is set before sending so the Handler shows the server's text.
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // A parse error or other exception sends 100, which closes the dialog without
                    // a message.
                    handler.sendEmptyMessage(100);
                }
            }

            public void onFail(String result) {
                // A network failure goes through the 1002 toast path with the shared NETERROR
                // text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * The full picture goes into a new SDPath file, for the slot in whoBtn once cropped. If the
     * file cannot be created, the camera is not started.
     */
    public void doTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            newImgUrl = SDPath.gainImageUrl(this);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newImgUrl));
            startActivityForResult(takePictureIntent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void doChoosePhoto() {
        Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Result code 22 returns a uri, from which onActivityResult starts a crop into a new file.
        startActivityForResult(getImage, 22);
    }

    /**
     * Opens the system crop screen on uri and asks it to write to outputUri rather than return bitmap
     * data. The result comes back as 111.
     */
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        Constants.upfileFlag = true;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 111);
    }
}
