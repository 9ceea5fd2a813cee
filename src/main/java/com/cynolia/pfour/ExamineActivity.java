/*
 * Shows a fixed notice after a submission, with a return button that closes the screen. initView
 * reads the whoId extra and sizes the image from the screen width. assignView then tints the
 * status bar and picks the notice text from whoId.
 */
package com.cynolia.pfour;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;
import com.cynolia.tollclass.CommonOneActivity;
import com.cynolia.tollclass.ControlScale;

public class ExamineActivity extends CommonOneActivity{

    private ImageView imgView;
    private TextView contentTV;
    private RelativeLayout  returnRel;
    String whoId;
    @Override
    protected int getActivityTitle() {
        return R.string.examine;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_examine;
    }

    @Override
    protected void initView() {
        whoId=getIntent().getStringExtra("whoId");
        // The image is as wide as the value ControlScale.getWidth returns and 100 px shorter, so
        // 1080 gives 1080 × 980.
        int layWidth = ControlScale.getWidth(this);
        int layHeight = layWidth - 100;
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        contentTV = (TextView) findViewById(R.id.contentTV);
        imgView=(ImageView)findViewById(R.id.imgView);
        ViewGroup.LayoutParams imgLay = imgView.getLayoutParams();
        imgLay.width = layWidth;
        imgLay.height = layHeight;
        imgView.setLayoutParams(imgLay);
    }

    @Override
    protected void assignView() {
        setColor();
        // "1" (company application) shows the account email notice, "2" (withdrawal) the
        // withdrawal notice, none (identity check) the identity notice.
        if("1".equals(whoId)){
            contentTV.setText("平台会将贵司账号密码于审核通过后以邮件形式发送至您所填写的邮箱，请注意查收");
        }else if("2".equals(whoId)){
            contentTV.setText("您的提现申请已提交，审核通过后24小时内到账.");
        }else{
            contentTV.setText("您的实名认证资料已提交，审核结果将以消息通知您.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
        }
    }
    public void setColor() {//不同版本的颜色设置 沉着问题
        // From Android 5.0, content is laid out behind the status bar and kept stable when system
        // bars change, and the bar is tinted with R.color.juse; older versions keep the default.
        // Any exception is printed and the screen still shows.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                getWindow().setStatusBarColor(getResources().getColor(R.color.juse));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
