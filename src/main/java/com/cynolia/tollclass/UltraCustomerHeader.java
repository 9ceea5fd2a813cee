/*
 * Configures a pull-to-refresh frame. It sets pull resistance, the refresh trigger height and
 * close timings, and makes refresh fire only after release. It then installs a StoreHouseHeader
 * that draws a fixed string in the app's blue color as the header view.
 */
package com.cynolia.tollclass;

import android.content.Context;

import com.cynolia.gongqianduo.R;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class UltraCustomerHeader {
    public static void setUltraCustomerHeader(PtrClassicFrameLayout mPtrFrame, Context context) {
        mPtrFrame.setLastUpdateTimeRelateObject(context);


        mPtrFrame.setResistanceHeader(1.7f);
        // 触发下拉刷新的高度
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // 刷新结束后的刷新时间
        mPtrFrame.setDurationToClose(1000);
        // 松手后才触发刷新
        mPtrFrame.setPullToRefresh(false);
        // 刷新时是否保持头部显示
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));
        header.setTextColor(context.getResources().getColor(R.color.cBlue));
        header.initWithString("DJJT");
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it react to pull and refresh events, rather
        // than only being displayed.
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }
}
