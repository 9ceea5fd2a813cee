/*
 * Opens one server page in a WebView, with the title and id passed in the intent extras. initView
 * reads "title" and "wId", and assignView then loads the page-view endpoint with "?id=" and the id
 * added to the URL. JavaScript is turned on, and links are kept inside the same WebView.
 */
package com.cynolia.gongqianduo;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.http.Constants;
import com.cynolia.tollclass.CommonActivity;

public class WebPubActivity extends CommonActivity {
    private RelativeLayout returnRel;
    private TextView titleTV;
    private WebView webView;
    String title;
    String wId;
    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web_pub;
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        wId = getIntent().getStringExtra("wId");
        returnRel = (RelativeLayout)findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView)findViewById(R.id.titleTV);
        webView = (WebView)findViewById(R.id.webView);
    }

    @Override
    protected void assignView() {
        // title and wId come from initView, so this must run after it. A missing extra leaves them
        // null.
        titleTV.setText(title);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // SERVERURL ends with "/" and AllWeb has no leading slash, so the plain join gives a
        // single separator.
        String url = Constants.SERVERURL + Constants.AllWeb + "?id=" + wId;
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                this.finish();
                break;
        }
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
