/*
 * Collects company certification details (name, email, contact person, phone, address) and one
 * certificate image, then uploads them as a multipart request. Tapping the image opens a
 * camera/album sheet. On API 23+ a permission is asked first, and btnType records which action to
 * run once MPermissions reports a grant. A camera (11) or album (22) result feeds the crop screen
 * (111), and the cropped file newImgUrl becomes imgUrl. Submit runs content() before
 * sureConInfo(), and the upload callback posts a message so the Handler dismisses the progress
 * dialog and then either opens ExamineActivity or toasts userMsg.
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
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pfour.ExamineActivity;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.SDPath;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/* 类描述：企业认证信息填写 */
public class AutComActivity extends BaseActivity {
    private EditText comnameET;
    private EditText emailET;
    private EditText conpeoET;
    private EditText conphoneET;
    private EditText addrET;
    private ImageView idcardImg;
    private Button atuBtn; //提交
    /**
     * 0 until a sheet choice is made on API 23+, then 1 for camera or 2 for album.
     * requestSdcardSuccess reads it, because the grant callback carries only the shared request
     * code.
     */
    int btnType = 0;
    ResultInfo resultInfo = new ResultInfo();
    int whoBtn = -1;
    String comname;
    String email;
    String conpeo;
    String conphone;
    String addr;
    /**
     * The accepted cropped image, null until the first crop completes. content() requires it to
     * exist, and sureConInfo uploads it as files0.
     */
    File imgUrl;
    File newImgUrl;//拍照或裁剪中的图片，裁剪完成才成为 imgUrl
    /**
     * One request code serves both the camera and the storage permission, so both end in the same
     * grant/deny methods and only btnType tells them apart.
     */
    private static final int CAMERAORSDCARD = 0;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_aut_com;
    }

    @Override
    protected void initView() {
        comnameET = (EditText) findViewById(R.id.comnameET);
        emailET = (EditText) findViewById(R.id.emailET);
        conpeoET = (EditText) findViewById(R.id.conpeoET);
        conphoneET = (EditText) findViewById(R.id.conphoneET);
        addrET = (EditText) findViewById(R.id.addrET);
        idcardImg = (ImageView) findViewById(R.id.idcardImg);
        // Both views report to onClick below, which dispatches on the view id.
        idcardImg.setOnClickListener(this);
        atuBtn = (Button) findViewById(R.id.atuBtn);
        atuBtn.setOnClickListener(this);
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
                DialogHead();
                break;
            case R.id.atuBtn:  //提交
                // content() also copies the trimmed text into the fields that sureConInfo sends,
                // so it must run first.
                if (content()) {
                    sureConInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in screen order and toasts only the first gap. Example: name filled but
     * email blank shows the email prompt and returns false, and nothing after it is checked.
     * Whitespace-only input counts as empty because of trim().
     */
    public boolean content() {
        boolean flag = false;
        comname = comnameET.getText().toString().trim();
        email = emailET.getText().toString().trim();
        conpeo = conpeoET.getText().toString().trim();
        conphone = conphoneET.getText().toString().trim();
        addr = addrET.getText().toString().trim();
        if ("".equals(comname)) {
            ToastUtil.toast(this, "请输入企业名称");
        } else if ("".equals(email)) {
            ToastUtil.toast(this, "请输入企业邮箱");
        } else if ("".equals(conpeo)) {
            ToastUtil.toast(this, "请输入联系人");
        } else if ("".equals(conphone)) {
            ToastUtil.toast(this, "请输入联系电话");
        } else if ("".equals(addr)) {
            ToastUtil.toast(this, "请输入详细地址");
        } else if (!Constants.fileIsExists(imgUrl)) {
            ToastUtil.toast(this, "请选择企业三证");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The choice is matched by its label text, not by position, so the labels here and in the
     * comparisons must stay identical.
     */
    private void DialogHead() {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(AutComActivity.this, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("拍照".equals(stringItems[position])) {
                    // Below API 23 the action starts at once. From API 23, btnType is set before
                    // the request because the grant arrives later through requestSdcardSuccess.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        btnType = 1;
                        MPermissions.requestPermissions(AutComActivity.this, CAMERAORSDCARD,
                                Manifest.permission.CAMERA);
                    } else {
                        doTakePhoto();
                    }
                } else if ("相册".equals(stringItems[position])) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请SDCard权限
                        btnType = 2;
                        // The album path asks for the storage permission rather than the camera
                        // one.
                        MPermissions.requestPermissions(AutComActivity.this, CAMERAORSDCARD,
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
        // Hands the result to MPermissions, which calls the annotated grant or deny method for
        // code 0 through the proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {
        // With btnType still 0, a grant starts nothing.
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
        // Cancelled or failed results are ignored, so imgUrl keeps any earlier image.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                // The camera wrote into newImgUrl through EXTRA_OUTPUT, so the crop reads and
                // overwrites that same file.
                startPhotoZoom(
                        Uri.fromFile(newImgUrl),
                        Uri.fromFile(newImgUrl));
            }

            if (requestCode == 22) {
                // The picked image arrives only as a uri, so a fresh file is created to receive
                // the crop. If creating it throws, no crop starts.
                Uri filepath = data.getData();
                try {
                    newImgUrl = SDPath.gainImageUrl(this);
                    startPhotoZoom(filepath, Uri.fromFile(newImgUrl));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == 111) {
                // The crop has written newImgUrl, so it becomes imgUrl and is shown as the preview.
                imgUrl = newImgUrl;
                Glide.with(AutComActivity.this).load(imgUrl).into(idcardImg);
            }
        }
    }

    ProgressDialog progressDialog;
    String userMsg;
    /**
     * Runs on the activity's looper. 1001 means success, 1002 shows userMsg, and any other code
     * (100 after a parse failure) only dismisses the dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    Intent intent = new Intent(AutComActivity.this, ExamineActivity.class);
                    // ExamineActivity receives whoId "1" from this screen.
                    intent.putExtra("whoId", "1");
                    AutComActivity.this.startActivity(intent);
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(AutComActivity.this, userMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the five text fields and the image. It relies on content() having filled comname…addr
     * and having confirmed that imgUrl exists.
     */
    public void sureConInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(AutComActivity.this, "");
        Map<String, String> map = new HashMap<>();
        Map<String, File> mapFile = new HashMap<>();
        map.put("company", comname);
        map.put("mail", email);
        map.put("name", conpeo);
        map.put("phone", conphone);
        map.put("address", addr);
        mapFile.put("files0", imgUrl);
        XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.AuthCom, map, mapFile, new XutilsHttp.XCallBack() {
            public void onResponse(String result) {
                try {
                    // A parse error or any exception here sends 100, which closes the dialog
                    // without a message.
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {//成功
                        handler.sendEmptyMessage(1001);
                    } else {
                        // userMsg is set before the message is sent so the Handler reads the
                        // server text.
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            public void onFail(String result) {
                // A network failure reuses the 1002 path with the shared NETERROR text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * The camera writes the full photo into a new SDPath file held in newImgUrl. If the file
     * cannot be created, the camera is not launched.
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
        // Result code 22 is handled in onActivityResult, where a crop is started from the returned
        // uri.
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
