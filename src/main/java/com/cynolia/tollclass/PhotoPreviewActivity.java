/*
 * Shows a swipeable preview of the PubPicBean list passed in the "pathArr" intent extra, opening
 * at index "pos", and closes when the user taps the return area or any photo.
 */
package com.cynolia.tollclass;

import android.view.View;
import android.widget.RelativeLayout;

import com.cynolia.control.PhotoPagerAdapter;
import com.cynolia.control.ViewPagerFixed;
import com.cynolia.entity.PubPicBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends CommonActivity implements PhotoPagerAdapter.PhotoViewClickListener {

    private PhotoPagerAdapter mPagerAdapter;
    private ViewPagerFixed mViewPager;
    private List<PubPicBean> paths = new ArrayList<PubPicBean>();
    private int currentItem = 0;
    private RelativeLayout returnRel;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected void initView() {
        // The extra must be an ArrayList of PubPicBean; if it is absent, paths stays empty and the
        // pager has no pages.
        ArrayList<PubPicBean> pathArr =(ArrayList<PubPicBean>) getIntent().getSerializableExtra("pathArr");

        if (pathArr != null){
            paths.addAll(pathArr);
        }

        currentItem = getIntent().getIntExtra("pos", 0);

        // CommonActivity.onCreate calls initView after setContentView, so these lookups find views
        // in activity_photo_preview.
        returnRel= (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void assignView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
        }
    }

    @Override
    public void OnPhotoTapListener(View view, float v, float v1) {
       finish();
    }



}
