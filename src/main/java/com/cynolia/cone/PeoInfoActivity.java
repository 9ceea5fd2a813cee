/*
 * Shows one person's profile from a SignPerBean handed over in the intent, with no network
 * request. initView takes the bean from the "signPerBean" extra and binds the views. assignView
 * then fills the text fields, head image and three grids from that bean, so it depends on initView
 * having run first. Tapping the work-record row opens WorkRecActivity with the person's mId.
 */
package com.cynolia.cone;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.ImageAdapter;
import com.cynolia.adapter.PubTypeAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.SignPerBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.ProgressDialog;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;

public class PeoInfoActivity extends BaseActivity {

    Intent intent = null;
    String sId, tId;
    String userMsg;
    ProgressDialog progressDialog;
    private CircularImageOther headImg;
    private TextView nickTV;
    private TextView ageAsexTV;
    private TextView nameTV;
    private RelativeLayout workRecRel;
    private TextView weightTV;
    private TextView heightTV;
    private MyGridView typeList;
    private MyGridView advList;
    private MyGridView imgList;
    PubTypeAdapter typeAdapter, advAdapter;
    ImageAdapter imageAdapter;
    /**
     * Replaced in initView by the deserialized extra, so the screen needs that extra to be
     * present: a missing extra leaves null here for assignView to read.
     */
    SignPerBean signPerBean = new SignPerBean();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_peo_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.speo_info;
    }

    @Override
    protected void initView() {
        signPerBean = (SignPerBean) getIntent().getSerializableExtra("signPerBean");

        headImg = (CircularImageOther) findViewById(R.id.headImg);
        nickTV = (TextView) findViewById(R.id.nickTV);
        ageAsexTV = (TextView) findViewById(R.id.ageAsexTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        weightTV = (TextView) findViewById(R.id.weightTV);
        heightTV = (TextView) findViewById(R.id.heightTV);
        workRecRel = (RelativeLayout) findViewById(R.id.workRecRel);
        workRecRel.setOnClickListener(this);

        typeList = (MyGridView) findViewById(R.id.typeList);
        advList = (MyGridView) findViewById(R.id.advList);
        imgList = (MyGridView) findViewById(R.id.imgList);
    }


    @Override
    protected void assignView() {
        Glide.with(PeoInfoActivity.this).load(signPerBean.getFavicon()).into(headImg);
        nickTV.setText(signPerBean.getName());
        // The label reads "Gender:" followed by the bean's sex value.
        ageAsexTV.setText("性别：" + signPerBean.getSex());
        nameTV.setText(signPerBean.getName());
        weightTV.setText(signPerBean.getWeight());
        heightTV.setText(signPerBean.getHeight());

        // Two grids share PubTypeAdapter, one for the qiuzhi list and one for the youshi list; the
        // third grid shows the lifepic images through ImageAdapter.
        typeAdapter = new PubTypeAdapter(PeoInfoActivity.this, signPerBean.getQiuzhi());
        typeList.setAdapter(typeAdapter);

        advAdapter = new PubTypeAdapter(PeoInfoActivity.this, signPerBean.getYoushi());
        advList.setAdapter(advAdapter);

        imageAdapter = new ImageAdapter(PeoInfoActivity.this, signPerBean.getLifepic());
        imgList.setAdapter(imageAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workRecRel:
                // Reuses the intent field, and only the mId extra is passed on.
                intent = new Intent(PeoInfoActivity.this, WorkRecActivity.class);
                intent.putExtra("mId", signPerBean.getMid());
                startActivity(intent);
                break;
        }
    }

}
