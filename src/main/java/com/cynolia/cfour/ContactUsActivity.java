/*
 * Shows the platform contact phone and a list of help topics, and routes taps to a dialer, a
 * message form or a web page for the chosen topic. assignView starts two independent requests,
 * gainPhone and gainProblem. Their callbacks fill the shared resultInfo and problemBean fields and
 * signal handler with 1001 or 1003 on success, or 1002 with userMsg on error. The handler applies
 * results to the views on the main thread. The click listeners later read the phone and
 * problemBean.getList() that those results left behind.
 */
package com.cynolia.cfour;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.ProblemAdapter;
import com.cynolia.entity.ProblemBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.gongqianduo.TaskReportActivity;
import com.cynolia.gongqianduo.WebPubActivity;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout callRel;

    private RelativeLayout messRel;

    private TextView phoneTV;

    private ListView proList;

    Intent intent = null;

    /**
     * Starts empty, so tapping the call row before the phone reply arrives shows the empty-phone
     * toast instead of opening the dialer.
     */
    String phone = "";

    ResultInfo resultInfo = new ResultInfo();

    ProgressDialog progressDialog;

    String userMsg;

    /**
     * Replaced as a whole when the topic reply is parsed; the adapter and onItemClick both read
     * its list, so ListView positions index the same entries.
     */
    ProblemBean problemBean = new ProblemBean();

    ProblemAdapter problemAdapter;

    @Override
    protected int getActivityTitle() {
        return R.string.cser;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initView() {
        callRel = (RelativeLayout) findViewById(R.id.callRel);
        messRel = (RelativeLayout) findViewById(R.id.messRel);
        callRel.setOnClickListener(this);
        messRel.setOnClickListener(this);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        proList = (ListView) findViewById(R.id.proList);
        proList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        gainPhone();
        gainProblem();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes problemBean.getList() directly, matching the adapter built from that
        // same list in case 1003; the topic title and id go to the web page screen.
        intent = new Intent(ContactUsActivity.this, WebPubActivity.class);
        intent.putExtra("title", problemBean.getList().get(position).getTitle());
        intent.putExtra("wId", problemBean.getList().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messRel:
                intent = new Intent(ContactUsActivity.this, TaskReportActivity.class);
                intent.putExtra("tId", "");
                intent.putExtra("typeId", "4");
                startActivity(intent);
                break;
            case R.id.callRel:
                if ("".equals(phone)) {
                    ToastUtil.toast(ContactUsActivity.this, "平台电话为空");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message dismisses the dialog, including the unmatched parse-error code 100. Only
            // gainPhone shows a dialog, so whichever of the two replies arrives first closes it.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // phone is copied only here, from the same resultInfo shown in phoneTV, so the
                    // dialed number matches the displayed one.
                    phoneTV.setText(resultInfo.getPhone());
                    phone = resultInfo.getPhone();
                    break;
                case 1002:
                    ToastUtil.toast(ContactUsActivity.this, userMsg);
                    break;
                case 1003:
                    // A new adapter is built on each 1003, so the list always shows the latest
                    // problemBean entries.
                    problemAdapter = new ProblemAdapter(ContactUsActivity.this,problemBean.getList());
                    proList.setAdapter(problemAdapter);
                    problemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public void gainPhone() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        // The phone request carries only this constant id and no token.
        map.put("id", "11");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.PlatPhone,
                map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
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

    /**
     * Runs alongside gainPhone without showing a dialog of its own; a non-success reply reports
     * the server message through the same 1002 toast path.
     */
    public void gainProblem() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "13");
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.WebList,
                map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            problemBean = Constants.gson.fromJson(result, ProblemBean.class);
                            if (problemBean.getRes() == 1) {
                                handler.sendEmptyMessage(1003);
                            } else {
                                userMsg = problemBean.getMsg();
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
