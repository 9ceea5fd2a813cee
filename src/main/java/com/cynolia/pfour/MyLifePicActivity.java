/*
 * Lets the user build a grid of up to six photos, either life photos (type "6") or certificates,
 * by taking them with the camera and cropping them or by picking them from an album, and then
 * upload the local ones. Photos already on the server can be deleted from it. The grid is backed
 * by the static listImgWholePaths, which ends with the "addImg" placeholder; clicking the
 * placeholder opens the photo dialog. Network callbacks post codes to the static handler: 1001
 * means the upload succeeded, 1002 means a refusal or network failure with its text in userMsg,
 * 1003 means a delete succeeded, and 100 means the reply could not be parsed. EventBus delivers
 * the dialog choices ("takepic", "albumpho") and the album results ("imgLists"). Camera and
 * storage permission requests share request code 0, and btnType records which action to resume.
 */
package com.cynolia.pfour;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.adapter.ImageTwoAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.PubPicBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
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

//1001 上传成功   1002  失败  1003 删除成功
public class MyLifePicActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout returnRel;
    private TextView titleTV, nameTV;  //标题类
    MyGridView imageList;
    private Button keepBtn;

    /**
     * Grid model: server URLs (containing "http") come first, then local file paths, then the
     * placeholder as the last entry. Being static, it outlives one activity instance, which is why
     * assignView clears it first.
     */
    private static List<String> listImgWholePaths = new ArrayList<>();

    static ProgressDialog progressDialog;
    /**
     * Shared by the upload and delete replies; each reply overwrites it.
     */
    static ResultInfo resultInfo = new ResultInfo();
    /**
     * Text that handler code 1002 shows as a toast.
     */
    static String userMsg;
    /**
     * Camera and storage requests both use this code, so the grant callback relies on btnType to
     * know which one was asked for.
     */
    private static final int CAMERAORSDCARD = 0;
    static ImageTwoAdapter imageAdapter;
    /**
     * Placeholder marker "addImg"; code that adds photos removes it first and appends it again, so
     * it stays the last entry.
     */
    static String localImgPath;

    /**
     * Camera output file; it is also the crop input and output, so the cropped image overwrites
     * the photo.
     */
    File imgUrl;
    Intent intent = null;
    /**
     * Pictures passed in the "picL" extra; removePic matches a grid URL against these to find the
     * id to delete.
     */
    static List<PubPicBean> lPicLs = null;


    static String whoId;  //type 类型，6 为生活照
    /**
     * Only the pic strings of lPicLs, copied in assignView.
     */
    private static List<String> lPicLsOne = new ArrayList<>();
    /**
     * Current instance, used by static code to show dialogs and toasts and to call finish.
     */
    public static MyLifePicActivity main;

    @Override
    protected int getActivityTitle() {
        return R.string.mylifepic;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_life_pic;
    }


    @Override
    protected void initView() {
        // assignView reads whoId and lPicLs, both set here.
        whoId = getIntent().getStringExtra("whoId");
        lPicLs = (List<PubPicBean>) getIntent().getSerializableExtra("picL");
        main = this;
        // Needed for onUserEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);
        nameTV = (TextView) findViewById(R.id.nameTV);

        imageList = (MyGridView) findViewById(R.id.imageList);
        imageList.setOnItemClickListener(this);
        keepBtn = (Button) findViewById(R.id.keepBtn);
        keepBtn.setOnClickListener(this);

    }

    @Override
    protected void assignView() {


        // Both lists are static, so without clearing, a second opening would show the previous
        // pictures twice.
        lPicLsOne.clear();
        listImgWholePaths.clear();
        if ("6".equals(whoId)) {
            titleTV.setText("我的照片");
            nameTV.setText("我的生活照");
        } else {
            titleTV.setText("证书上传");
            nameTV.setText("我的证书");
        }
        // Example: two server pictures give listImgWholePaths = [url1, url2, "addImg"], size 3.
        if (lPicLs.size() > 0) {
            for (int i = 0; i < lPicLs.size(); i++) {
                lPicLsOne.add(lPicLs.get(i).getPic()); //保存在原始的集合
            }

        }

        listImgWholePaths.addAll(lPicLsOne);
        localImgPath = "addImg";
        // Appended last; several methods drop the entry at size - 1 assuming it is this
        // placeholder.
        listImgWholePaths.add(localImgPath);
        imageAdapter = new ImageTwoAdapter(this, listImgWholePaths);
        imageList.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The size counts the placeholder, so 5 photos give size 6 and pass, while 6 photos give
        // size 7 and any click only shows the toast.
        if (listImgWholePaths.size() > 6) {
            ToastUtil.toast(this, "图片不能多于6张");
        } else {
            // Only the placeholder opens the photo dialog; clicks on photos do nothing here.
            if ("addImg".equals(listImgWholePaths.get(i))) {
                CusDialogActivity.PhotoDialog(this);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.keepBtn:

                // More than one entry means at least one photo besides the placeholder. The
                // placeholder is dropped before uploading; codes 100 and 1002 put it back, and on
                // 1001 the activity finishes.
                if (listImgWholePaths.size() > 1) {
                    listImgWholePaths.remove(listImgWholePaths.size() - 1);
                    submitLifePic();
                } else {
                    ToastUtil.toast(this, "图片不能少于1张");
                }


                break;

        }

    }


    /**
     * Server pictures are removed from the list only after the server confirms the delete, inside
     * deletePic; local paths are removed at once. Each lPicLs entry whose pic equals the URL sends
     * its own delete request.
     */
    public static void removePic(int i) {
        if (listImgWholePaths.get(i).contains("http")) { //网络图片从服务器删除
            for (int j = 0; j < lPicLs.size(); j++) {
                if (lPicLs.get(j).getPic().equals(listImgWholePaths.get(i))) {
                    deletePic(lPicLs.get(j).getId(), i);
                }
            }
        } else {
            listImgWholePaths.remove(i);
            imageAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends type and token with the local files only, keyed file0, file1, and so on; the result
     * comes back through the handler.
     */
    public void submitLifePic() {


        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        {
            Map<String, String> map = new HashMap<>();
            Map<String, File> mapFile = new HashMap<>();
            map.put("type", whoId);
            map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
            // This loop runs backwards so removals do not shift indexes still to be visited.
            // Entries containing "http" are already on the server and are not sent again; they
            // are removed from a copy, so the grid keeps them if the upload does not go through.
            List<String> upLs = new ArrayList<>(listImgWholePaths);
            for (int i = upLs.size() - 1; i >= 0; i--) {
                if (upLs.get(i).contains("http")) { //如果是网路不在上传 列表中移除掉
                    upLs.remove(i);
                }
            }
            // Example: [url1, /a.jpg, /b.jpg] leaves upLs = [/a.jpg, /b.jpg], giving file0=/a.jpg
            // and file1=/b.jpg. If every entry is a URL, the file map is sent empty.
            for (int i = 0; i < upLs.size(); i++) {

                mapFile.put("file" + i, new File(upLs.get(i)));

            }
            XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.UpdataPic, map, mapFile, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    try {

                        resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                        // A res of 1 is treated as success; any other value shows the server's
                        // msg.
                        if (resultInfo.getRes() == 1) {
                            handler.sendEmptyMessage(1001);
                        } else {
                            userMsg = resultInfo.getMsg();
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (Exception e) {
                        // Code 100 dismisses the dialog and puts back the "addImg" entry.
                        handler.sendEmptyMessage(100);
                    }

                }

                @Override
                public void onFail(String result) {
                    // A transport failure is reported like a server refusal, with the fixed
                    // network-error text.
                    userMsg = Constants.NETERROR;
                    handler.sendEmptyMessage(1002);
                }
            });
        }
    }

    /**
     * Dismisses the progress dialog first for every code, then updates the grid, the toast or the
     * activity depending on the code.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // Posts "refreshUser" so other subscribers can reload, then closes the screen.
                    EventBus.getDefault().post(new HandleEvent("refreshUser"));
                    main.finish();
                    break;
                case 100:
                    // The contains check keeps a second placeholder from being added; code 100
                    // also comes from deletePic, where the placeholder was never removed.
                    if (!listImgWholePaths.contains(localImgPath)) {
                        listImgWholePaths.add(localImgPath);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1002:
                    // This puts back the "addImg" entry that was removed before submitting; a
                    // refused or failed delete removed none.
                    if (!listImgWholePaths.contains(localImgPath)) {
                        listImgWholePaths.add(localImgPath);
                    }
                    imageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(main, userMsg);
                    break;

                case 1003:
                    // The entry was already removed in deletePic's callback, so this only redraws
                    // the grid.
                    EventBus.getDefault().post(new HandleEvent("refreshUser"));
                    imageAdapter.notifyDataSetChanged();
                    break;


            }
        }
    };


    /**
     * Uses the file-upload call with an empty file map to post id and token. On success it removes
     * entry Pos before sending 1003.
     */
    public static void deletePic(String id, final int Pos) {


        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(main, "");
        {
            Map<String, String> map = new HashMap<>();
            Map<String, File> mapFile = new HashMap<>();

            map.put("id", id);
            map.put("token", SharePreferenceUtil.getFromSP(main, "token"));
            XutilsHttp.getInstance().upLoadFile(Constants.SERVERURL + Constants.deleteMyPic, map, mapFile, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                        if (resultInfo.getRes() == 1) {
                            listImgWholePaths.remove(Pos);
                            handler.sendEmptyMessage(1003);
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
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent message) {

        // Album result. Both branches drop the placeholder, so with [url1, "addImg"] and picks
        // [p1, p2] the list becomes [url1, p1, p2, "addImg"].
        if ("imgLists".equals(message.getMsg())) {
            if (listImgWholePaths.size() == 1) {
                listImgWholePaths.clear();
            } else {
                listImgWholePaths.remove(listImgWholePaths.size() - 1);
            }
            for (int x = 0; x < message.getListImgWholePaths().size(); x++) {
                listImgWholePaths.add(message.getListImgWholePaths().get(x));
            }
            listImgWholePaths.add(localImgPath);
            imageAdapter.notifyDataSetChanged();
        } else if ("takepic".equals(message.getMsg())) {//从相机获得来的图片

            // From Android 6 (API 23) the permission is requested at run time; btnType tells
            // requestSdcardSuccess to resume with the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnType = 1;

                MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.CAMERA);
            } else {
                takePhoto();
            }

        } else if ("albumpho".equals(message.getMsg())) { //从相册中获得来的图片

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnType = 2;

                MPermissions.requestPermissions(this, CAMERAORSDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                intent = new Intent(this, PhotoChoiceActivity.class);
                // 7 minus the size, which includes the placeholder, leaves room for a total of
                // six. Example: size 3 (two photos) gives maxCount "4".
                intent.putExtra("maxCount", "" + (7 - listImgWholePaths.size()));//输入最大图片的数目
                startActivity(intent);
            }

        }

    }


    /**
     * 0 means nothing is pending, 1 the camera and 2 the album; it is set just before a permission
     * request.
     */
    int btnType = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        //代理这个方法
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //权限获取成功后的回调
    @PermissionGrant(CAMERAORSDCARD)
    public void requestSdcardSuccess() {

        // If btnType is still 0, a grant starts nothing.
        if (btnType == 1) {
            takePhoto();
        } else if (btnType == 2) {
            intent = new Intent(this, PhotoChoiceActivity.class);
            intent.putExtra("maxCount", "" + (7 - listImgWholePaths.size()));//输入最大图片的数目
            startActivity(intent);
        }

    }

    @PermissionDenied(CAMERAORSDCARD)
    public void requestSdcardFailed() {
        Toast.makeText(this, "请到应用管理中打开权限再运行!", Toast.LENGTH_SHORT).show();

    }


    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // If the file cannot be created, the camera is not started and only the stack trace is
            // printed.
            imgUrl = SDPath.gainImageUrl(this);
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
            // Code 11 is the camera result; the photo is cropped in place into the same file.
            if (requestCode == 11) {
                startPhotoZoom(Uri.fromFile(imgUrl), Uri.fromFile(imgUrl));
            }

            // Code 111 is the crop result. Both branches drop the placeholder, add
            // Constants.PHOTO_PATH and then add the placeholder back.
            if (requestCode == 111) {//裁剪返回

                if (listImgWholePaths.size() == 1) {
                    listImgWholePaths.remove(0);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                } else {
                    listImgWholePaths.remove(listImgWholePaths.size() - 1);
                    listImgWholePaths.add(Constants.PHOTO_PATH);
                }
                listImgWholePaths.add(localImgPath);
                imageAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Asks the system crop screen to write to outputUri instead of returning the image in the
     * result, which is why return-data is false; the result is read from the file.
     */
    public void startPhotoZoom(Uri uri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 111);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops events reaching an activity that is gone; it pairs with the register call in
        // initView.
        EventBus.getDefault().unregister(this);
    }


}
