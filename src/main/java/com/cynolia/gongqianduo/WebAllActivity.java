package com.cynolia.gongqianduo;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynolia.tollclass.BaseActivity;

/**
 * Shows the web page of the "url" extra (banner links); links open inside the page.
 */
public class WebAllActivity extends BaseActivity {
    private WebView webAllView;
    String url;

    @Override
    protected int getActivityTitle() {
        return R.string.web_all_title;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web_all;
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        webAllView = (WebView) findViewById(R.id.webAllView);
    }

    @Override
    protected void assignView() {
        webAllView.getSettings().setJavaScriptEnabled(true);
        webAllView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (url != null) {
            webAllView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
