/*
 * Shows one announcement's server-rendered page in a WebView, using the gId extra that
 * MessListActivity passes on item click. The page URL is the server base plus the notice path,
 * with the id and the saved token as query parameters, and JavaScript is enabled. Every link the
 * page opens is loaded in the same WebView instead of an outside browser.
 */
package com.cynolia.cthree;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.BaseActivity;

/**公告内容*/
public class NoticeInfoActivity extends BaseActivity {

    String gId;
    private WebView webView;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_notice_info;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.notice;
    }

    @Override
    protected void initView() {
        gId=getIntent().getStringExtra("gId");
        webView=(WebView)findViewById(R.id.webView);
    }

    @Override
    protected void assignView() {
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // For example, with gId "7" the query part is "?id=7&token=" followed by the token stored
        // under "token".
        String url = Constants.SERVERURL + Constants.NoticeWeb+"?id="+gId+"&token="+SharePreferenceUtil.getFromSP(this,"token");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }
}
