/*
 * Lets the user edit a list of advantage tags and save it as a JSON array. The tags live in static
 * lists, so the grid adapter, the add-tag dialog from addTagDialog and deleteTag all work on the
 * same allTagLs, reached through the static main reference. A trailing "自定义" entry stays at the
 * end while editing. It is stripped before a save and put back by the handler when the save does
 * not succeed. Network replies become message codes for the handler, which closes the progress
 * dialog and then acts on the code.
 */
package com.cynolia.pfour;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.adapter.MyAdvAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.UserInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.HandleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MyGridView tagList;
    private Button keepBtn;
    /**
     * Static so that the static deleteTag can refresh the grid; it is reassigned on each initView.
     */
    static MyAdvAdapter myAdvAdapter;
    /**
     * Holds only the titles received in the intent; assignView copies them into allTagLs.
     */
    static List<String> tagLsOne = new ArrayList<>();
    /**
     * Backing list of the grid adapter, kept in static storage: the received titles followed by
     * the "自定义" entry.
     */
    static List<String> allTagLs = new ArrayList<>();
    List<UserInfo.AdvL> tagLs = null;
    ResultInfo resultInfo = new ResultInfo();
    String jsonString = "";
    JSONObject object;
    ProgressDialog progressDialog;
    String userMsg;
    /**
     * Set in initView. addTagDialog builds its dialog on this activity and makes it the listener
     * for the dialog's buttons, so addTagDialog must not run before initView.
     */
    public static MyAdvActivity main;

    /**
     * Bound to the looper of the thread that creates the activity, so messages sent from the
     * network callbacks are handled on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                // Save accepted: a "refreshUser" event asks subscribers to reload the user, then
                // this screen closes.
                case 1001:
                    EventBus.getDefault().post(new HandleEvent("refreshUser"));
                    finish();
                    break;
                // onClick removed the trailing "自定义" entry before saving. It is added back here so
                // the list keeps its shape after a rejected, failed or unreadable save.
                case 100:
                    allTagLs.add("自定义");
                    break;
                // Server refusal or network failure: the callback set userMsg before sending, so
                // it holds the text to show.
                case 1002:
                    allTagLs.add("自定义");
                    ToastUtil.toast(MyAdvActivity.this, userMsg);
                    break;
            }
        }
    };


    @Override
    protected int getActivityTitle() {
        return R.string.myadv;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_adv;
    }


    @Override
    protected void initView() {
        // The caller must supply a "tagL" list, because assignView reads its size without a null
        // check.
        tagLs = (List<UserInfo.AdvL>) getIntent().getSerializableExtra("tagL");
        main = this;
        tagList = (MyGridView) findViewById(R.id.tagList);
        tagList.setOnItemClickListener(this);
        // The adapter is given allTagLs itself, so later edits to that list only need
        // notifyDataSetChanged.
        myAdvAdapter = new MyAdvAdapter(this, allTagLs);
        tagList.setAdapter(myAdvAdapter);
        keepBtn = (Button) findViewById(R.id.keepBtn);
        keepBtn.setOnClickListener(this);
    }


    @Override
    protected void assignView() {
        // Both static lists are emptied first because they outlive earlier instances of this
        // screen and would otherwise keep stale tags.
        allTagLs.clear();
        tagLsOne.clear();
        if (tagLs.size() > 0) {
            for (int i = 0; i < tagLs.size(); i++) {
                tagLsOne.add(tagLs.get(i).getTitle());
            }
        }
        allTagLs.addAll(tagLsOne);
        allTagLs.add("自定义");
        // Points the adapter at the last index, the "自定义" entry. For example, with 3 tags,
        // mPosition is 3.
        MyAdvAdapter.mPosition = allTagLs.size() - 1;
        myAdvAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keepBtn:
                // A size of 1 means only the "自定义" entry is present, so there is nothing to save.
                if (allTagLs.size() <= 1) {
                    ToastUtil.toast(MyAdvActivity.this, "请添加优势标签");
                } else {
                    // The trailing entry is dropped so that it is not sent; handler cases 100 and
                    // 1002 put it back.
                    allTagLs.remove(allTagLs.size() - 1);
                    submitTags();
                }
                break;
            case R.id.cancelTV:
                // cancelTV and ensureTV belong to the dialog from addTagDialog, which registers
                // this activity as their listener.
                dialog.dismiss();
                break;
            case R.id.ensureTV:
                String content = contentET.getText().toString().trim();
                if (content == null || "".equals(content)) {
                    ToastUtil.toast(MyAdvActivity.this, "请输入标签");
                } else {
                    // Length is counted in Java chars after trimming; for example "abcdefg" (7) is
                    // refused and "abcdef" (6) passes.
                    if (content.length() > 6) {
                        ToastUtil.toast(MyAdvActivity.this, "标签不能超过6个字符");
                    } else {
                        // The new tag goes in just before the "自定义" entry: ["A", "自定义"] plus "B"
                        // becomes ["A", "B", "自定义"], and mPosition becomes 2.
                        allTagLs.remove(allTagLs.size() - 1);
                        allTagLs.add(content);
                        allTagLs.add("自定义");
                        MyAdvAdapter.mPosition = allTagLs.size() - 1;
                        myAdvAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog closes on every confirm, including refused input, so the user must
                // reopen it to try again.
                dialog.dismiss();
                break;
        }
    }

    /**
     * The keepBtn branch calls this only after removing the trailing entry, so the array holds
     * just the real tags.
     */
    public void submitTags() {
        try {
            // Builds the array from the tags themselves, one string each, whatever they contain.
            JSONArray jsonArray = new JSONArray(allTagLs.toArray());
            jsonString = jsonArray.toString();
            Log.e("----", jsonString);
            updataAdvTag();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static Dialog dialog;
    private static TextView cancelTV, ensureTV;
    private static EditText contentET;

    /**
     * Uses the static main reference both as the dialog's context and for the window manager, so
     * it acts on the most recently initialised instance.
     */
    public static void addTagDialog() {
        dialog = new Dialog(MyAdvActivity.main, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_advtag);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = MyAdvActivity.main.getWindowManager();
        // The dialog is sized to the default display's width and placed at the bottom of the
        // window.
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(MyAdvActivity.main);
        ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(MyAdvActivity.main);
        contentET = (EditText) dialog.findViewById(R.id.contentET);
        dialog.show();
    }

    /**
     * position must be a valid index into allTagLs. mPosition is recomputed so it keeps tracking
     * the last element.
     */
    public static void deleteTag(int position) {
        allTagLs.remove(position);
        MyAdvAdapter.mPosition = allTagLs.size() - 1;
        myAdvAdapter.notifyDataSetChanged();
    }

    /**
     * Sends jsonString, set by submitTags just before, together with the stored token. The outcome
     * reaches the handler as 1001 (saved), 1002 (refused or network failure) or 100 (reply not
     * parseable).
     */
    public void updataAdvTag() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("youshi_array", jsonString);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.UpdataAdvTag, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    // Only res == 1 counts as success; any other value comes with a message to
                    // show.
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }


}
