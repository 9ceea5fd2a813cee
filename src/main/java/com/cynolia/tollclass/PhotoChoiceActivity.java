/*
 * Lets the user browse device photos folder by folder. assignView starts scanImgFolders, which
 * queries MediaStore for JPEG and PNG images on a background thread, builds one ImgFolder per
 * parent directory and remembers the directory with the most image files. It then sends 0x110 to
 * handler, which on the main thread fills the grid with that directory's images and builds the
 * folder popup. A chosen folder arrives as a HandleEvent tagged "imgfolder" and handlerPop swaps
 * the grid; the static main lets finishActivity close the screen from elsewhere.
 */
package com.cynolia.tollclass;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.adapter.ImgListGridViewAdapter;
import com.cynolia.entity.ImgFolder;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.ProgressDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoChoiceActivity extends BaseActivity
{
    private RelativeLayout relativelayout_bottom;
    private LinearLayout linearlayout_select_img;
    private TextView textview_folder_name, textview_img_count, textview_img_selected_count, textview_selectable_img_count;
    private GridView gridview_img_list;
    private ProgressDialog progressDialog;
    private Intent intent;

    /**
     * 扫描拿到所有的图片文件夹
     */
    private List<ImgFolder> listImgFolders = new ArrayList<ImgFolder>();

    /**
     * Starts at 0, so a folder becomes current only with at least one matching file.
     */
    private int imgMaxCount;// 用于记录当前最大的一个文件夹的图片的数量
    /**
     * Null until the scan finds a folder with images; later replaced by handlerPop.
     */
    private File currentImgParentFile;

    /**
     * 文件夹弹窗
     */
    private FolderListPopupWindow folderListPopupWindow;

    /**
     * 图片网格适配器
     */
    private ImgListGridViewAdapter imgListGridViewAdapter;

    /**
     * 拿到选择图片的文件夹内的图片名称列表
     */
    private List<String> listImgNames;
    /**
     * Raw "maxCount" intent extra, shown as text and not parsed in this class.
     */
    private String maxCount;
    /**
     * Set to each new instance in initView and never cleared, so it refers to the most recently
     * created screen.
     */
    public static PhotoChoiceActivity main;

    /**
     * 异步更新界面
     */
    private Handler handler = new Handler(){
        // handler is created with the activity on the main thread, so this runs there; the
        // progress dialog is dismissed for any message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog!=null){
                progressDialog.DisMiss();
            }
            // 0x110 is the code the scan thread sends when it finishes.
            if (msg.what == 0x110) {
                // 判断当前是否扫描到图片文件
                if (currentImgParentFile == null) {
                    // In this case no popup is built, so tapping the bottom bar does nothing.
                    Toast.makeText(PhotoChoiceActivity.this, "未扫描到任何图片", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    // 如果有图片，则拿到图片文件夹内的文件名称列表
                    listImgNames = Arrays
                            .asList(currentImgParentFile.list());
                    // This local list shadows the field: the field keeps every entry in the
                    // folder, while the grid and count use only names ending in .png or .jpg, so
                    // .jpeg files counted during the scan are not shown here.
                    List<String> listImgNames=new ArrayList<String>();
                    for (int i=0;i<PhotoChoiceActivity.this.listImgNames.size();i++){
                        if (PhotoChoiceActivity.this.listImgNames.get(i).endsWith(".png") || PhotoChoiceActivity.this.listImgNames.get(i).endsWith(".jpg")){
                            listImgNames.add(PhotoChoiceActivity.this.listImgNames.get(i));
                        }
                    }

                    imgListGridViewAdapter = new ImgListGridViewAdapter(PhotoChoiceActivity.this, currentImgParentFile.getAbsolutePath(),
                            listImgNames,
                            textview_img_selected_count,textview_selectable_img_count,linearlayout_select_img);
                    gridview_img_list.setAdapter(imgListGridViewAdapter);
                    textview_folder_name.setText(currentImgParentFile.getName());
                    textview_img_count.setText("共" + listImgNames.size()
                            + "张");
                    // 初始化展示文件夹的popuWindw
                    initPopupWindow();
                }

            }
        }
    };




    @Override
    protected int getActivityTitle() {
        return R.string.photo_ch;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_photo_choice;
    }

    /**
     * maxCount is read here because assignView displays it; the EventBus registration pairs with
     * onDestroy.
     */
    @Override
    protected void initView() {
        main=this;
        EventBus.getDefault().register(this);
        maxCount=getIntent().getStringExtra("maxCount");
        relativelayout_bottom = (RelativeLayout) findViewById(R.id.relativelayout_bottom);
        linearlayout_select_img=(LinearLayout) findViewById(R.id.linearlayout_select_img);
        linearlayout_select_img.setOnClickListener(this);
        textview_folder_name = (TextView) findViewById(R.id.textview_folder_name);
        textview_img_count = (TextView) findViewById(R.id.textview_img_count);
        textview_img_selected_count = (TextView) findViewById(R.id.textview_img_selected_count);
        textview_selectable_img_count = (TextView) findViewById(R.id.textview_selectable_img_count);

        gridview_img_list = (GridView) findViewById(R.id.gridview_img_list);
        relativelayout_bottom.setOnClickListener(this);
    }

    @Override
    protected void assignView() {
        textview_selectable_img_count.setText(maxCount);
        scanImgFolders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the selection bar just closes this screen.
            case R.id.linearlayout_select_img:
                this.finish();
                break;
            // folderListPopupWindow exists only after a scan has found a folder; until then a tap
            // does nothing.
            case R.id.relativelayout_bottom:
                if (folderListPopupWindow == null) break;
                folderListPopupWindow.setAnimationStyle(R.style.popupwindow_anim);
                folderListPopupWindow.showAsDropDown(relativelayout_bottom, 0, 0);
                //设置背景半透明
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.3f;
                        getWindow().setAttributes(lp);
                    }
                }, 200);
                break;
        }
    }

    /**
     * Delivered on the main thread; only "imgfolder" events act here, so other tags posted on the
     * same bus are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        if ("imgfolder".equals(event.getMsg())){
            handlerPop(event.getImgFolder());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep the finished activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Lowers the bottom bar background to alpha 150 of 255, then scans only if external storage is
     * mounted.
     */
    public void scanImgFolders(){

        /**
         * 让底部背景半透明
         */
        relativelayout_bottom.getBackground().setAlpha(150);

        // 判断sdcard是否存在
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // No dialog or thread starts here, so no 0x110 message follows and the grid stays
            // empty.
            Toast.makeText(this, "当前存储卡不可用！", Toast.LENGTH_SHORT).show();
            return;
        }else {
            progressDialog=new ProgressDialog();
            progressDialog.ShowDialog(this,"");
        }
        /**
         * 进行耗时操作，扫描文件夹，得到 图片文件夹的集合
         */
        new Thread()
        {public void run()
        {
            // 扫描sdcard中的图片
            super.run();

            // This thread writes listImgFolders, imgMaxCount and currentImgParentFile; the main
            // thread reads them only after the final 0x110 message.
            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The query below keeps image/jpeg and image/png rows ordered by DATE_MODIFIED
            // ascending, so each folder's first row, its least recently modified image, becomes
            // its first image.
            ContentResolver cr = PhotoChoiceActivity.this
                    .getContentResolver();

            // 获得图片
            Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.ImageColumns.DATE_MODIFIED);

            /**
             * 获取所有的文件夹的路径（去重）
             */
            Set<String> setImgFolderPath = new HashSet<String>();
            while (cursor.moveToNext()) {
                // 拿到图片的绝对路径
                String imgWholePath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

                File parentFile = new File(imgWholePath).getParentFile();
                // A path with no parent directory is skipped.
                if (parentFile==null)
                    continue;
                String imgParentPath = parentFile.getAbsolutePath();

                if (setImgFolderPath.contains(imgParentPath))
                    continue;

                ImgFolder imgFolder = new ImgFolder();
                // The folder is marked seen before its listing is checked, so a directory whose
                // list() returns null is dropped and not retried for later rows.
                setImgFolderPath.add(imgParentPath);
                // 图片文件夹的路径
                imgFolder.setImgFolderPath(imgParentPath);
                // 该文件夹中扫描到的第一张图片
                imgFolder.setFirstImgWholePath(imgWholePath);
                File file = new File(imgParentPath);
                if (file.list() != null)
                {
                    // 统计文件夹中的图片数量
                    int imgCount = file.list(
                            new FilenameFilter() {
                                @Override
                                public boolean accept(File dir,
                                                      String filename) {
                                    return (filename.endsWith(".jpg")||filename.endsWith(".jpeg")||filename.endsWith(".png"));
                                }
                            }).length;
                    // The count comes from the directory listing by case-sensitive .jpg, .jpeg and
                    // .png names, not from MediaStore rows, so the two can differ.
                    imgFolder.setImgCount(imgCount);
                    listImgFolders.add(imgFolder);
                    // The strict comparison keeps the first folder on ties: counts 5, 8, 8 select
                    // the second folder scanned.
                    if (imgCount > imgMaxCount) {
                        imgMaxCount = imgCount;
                        currentImgParentFile = file;
                    }
                }
            }
            // The cursor is closed before the main thread is signalled.
            cursor.close();// 使用handle扫描完成，通知界面更新UI
            handler.sendEmptyMessage(0x110);
        }
        }.start();
    }
    /**
     * 初始化展示文件夹的popupWindow
     */
    protected void initPopupWindow()
    {
        // Built after the first scan from the full folder list; calling again replaces the popup
        // and its dismiss listener.
        folderListPopupWindow = new FolderListPopupWindow(
                this, listImgFolders);
        folderListPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 设置背景颜色变化
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
    }
    /**
     * Unlike the first display, this filter also accepts .jpeg, and imgMaxCount is left unchanged;
     * folderListPopupWindow must already exist, since it is dismissed at the end.
     */
    public void handlerPop(ImgFolder imgFolder)
    {
        currentImgParentFile = new File(imgFolder.getImgFolderPath()); // 拿到图片文件夹路径
        // 通过过滤filter，拿到当前文件夹下面的所有图片
        listImgNames = Arrays.asList(currentImgParentFile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return (filename.endsWith(".jpg")||filename.endsWith(".jpeg")||filename.endsWith(".png"));
            }
        }));

        imgListGridViewAdapter = new ImgListGridViewAdapter(PhotoChoiceActivity.this, currentImgParentFile.getAbsolutePath(),
                listImgNames,
                textview_img_selected_count,textview_selectable_img_count,linearlayout_select_img);
        gridview_img_list.setAdapter(imgListGridViewAdapter);
        // 显示当前图片文件夹下的图片共计数
        textview_img_count.setText("共" + listImgNames.size() + "张");
        textview_folder_name.setText(imgFolder.getImgFolderName());
        // Dismissing also fires the listener that resets the window alpha to 1.0.
        folderListPopupWindow.dismiss();

    }
    /**
     * main is null until some instance has run initView.
     */
    public static void finishActivity(){
        main.finish();
    }


}
