package com.cynolia.gongqianduo;

import android.os.Handler;
import android.os.Message;

import com.cynolia.entity.SystemTagB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches system tags by type into a list of the call's own; the last reply also stays in static
 * fields that every caller shares. The class holds no instance state.
 */
public class PubTagActivity {



    static ProgressDialog progressDialog;
    static String userMsg;

    static SystemTagB systemTagB = new SystemTagB();

    static List<SystemTagB.TagL> tagLs = new ArrayList<>();


    /**
     * Every message first dismisses the dialog if one was shown. Success, server error and parse
     * failure all send 100.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressDialog != null) {
                progressDialog.DisMiss();
            }

            switch (msg.what) {
                case 100:

                    break;
                case 1000:

                    break;

            }
        }
    };

    public static List<SystemTagB.TagL> gainTag(int typeId) {
        final List<SystemTagB.TagL> tags = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        map.put("type", typeId + "");

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SystemTagL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The response replaces systemTagB and, when res is 1, tagLs; for any other
                    // res only userMsg changes.
                    systemTagB = Constants.gson.fromJson(result, SystemTagB.class);

                    if (systemTagB.getRes() == 1) {

                        tagLs = systemTagB.getList();
                        tags.addAll(tagLs);
                        handler.sendEmptyMessage(100);

                    } else {
                        userMsg = systemTagB.getMsg();
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {

            }
        });

        // Returns this call's own list, empty until the response fills it with the tags of typeId.
        return tags;
    }

}
