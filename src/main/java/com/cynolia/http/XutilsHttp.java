package com.cynolia.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * The app's HTTP calls over xUtils: form POST and multipart upload. xUtils calls back on the main
 * thread: success gives onResponse with the body, any error gives onFail.
 */
public class XutilsHttp {
    private static XutilsHttp instance;

    public static synchronized XutilsHttp getInstance() {
        if (instance == null) {
            instance = new XutilsHttp();
        }
        return instance;
    }

    /** Form POST; null values are left out. */
    public void post(String url, Map<String, String> params, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        addParams(requestParams, params);
        send(requestParams, callBack);
    }

    /** Multipart POST of the text params and the files, each under its map key. */
    public void upLoadFile(String url, Map<String, String> params, Map<String, File> files, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        addParams(requestParams, params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        send(requestParams, callBack);
    }

    private void addParams(RequestParams requestParams, Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    private void send(RequestParams requestParams, final XCallBack callBack) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFail(ex == null ? "" : String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface XCallBack {
        void onResponse(String result);

        void onFail(String result);
    }
}
