/*
 * Loads the user's saved job-type and area choices from the server, shows them in two checkbox
 * grids, and saves or clears them. assignView calls gainJobInte, which posts the stored token. The
 * network callback parses the reply into a field and passes control to the UI thread through
 * handler codes. Code 1001 builds both adapters and reads the selected-ID strings back from them.
 * Tapping a grid item toggles it and rebuilds the matching ID string. Confirm or clear calls
 * reviseJobType, and a successful save (1003) fetches the choices again so the grids match the
 * server.
 */
package com.cynolia.pfour;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cynolia.adapter.JobAreaAdapter;
import com.cynolia.adapter.JobInteAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.JobInteBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 求职意向界面
 *
 */
public class JobTenActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button clearBtn, sureBtn; // 清除、确定
    private MyGridView typeList, areaList; // 职业类型、期望地区

    /**
     * Both stay null until the first successful fetch reaches message 1001; the grids have no
     * items before that, so onItemClick can rely on them.
     */
    JobInteAdapter jobInteAdapter; // 意向列表适配器
    JobAreaAdapter jobAreaAdapter; // 意向地区适配器

    @Override
    protected int getActivityTitle() {
        return R.string.job_intention;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_job_ten;
    }

    @Override
    protected void initView() {
        clearBtn = (Button) findViewById(R.id.clearBtn);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        clearBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // Both grids share this activity as item listener; onItemClick tells them apart by the
        // parent view's id.
        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setOnItemClickListener(this);
        areaList = (MyGridView) findViewById(R.id.areaList);
        areaList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // The grids stay empty until the fetch started here answers.
        gainJobInte();
    }

    /**
     * 选中职业意向
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Selection lives in each adapter's static position-to-checked map: the row's checkbox is
        // toggled first, its new state is stored under that position, and the grid is redrawn.
        switch (parent.getId()) {
            case R.id.typeList:
                // The tag is the holder the adapter attached to the row view.
                JobInteAdapter.Holder holder = (JobInteAdapter.Holder) view.getTag();
                holder.checkBox.toggle();
                JobInteAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                jobInteAdapter.notifyDataSetChanged();
                // The whole ID string is rebuilt from the adapter's selection on every tap, not
                // appended to, so unticking an item drops it.
                jobTypeIds = JobInteAdapter.jobTypeIDS();
                Log.e("------", jobTypeIds);
                break;
            case R.id.areaList:
                JobAreaAdapter.Holder holderOne = (JobAreaAdapter.Holder) view.getTag();
                holderOne.checkBox.toggle();
                JobAreaAdapter.getIsSelected().put(position, holderOne.checkBox.isChecked());
                jobAreaAdapter.notifyDataSetChanged();
                jobAreaIds = JobAreaAdapter.jobAreaIDS();
                Log.e("------", jobAreaIds);
                break;
        }
    }

    // 求职意向
    JobInteBean jobInteBean = new JobInteBean();
    // 通用返回信息
    ResultInfo resultInfo = new ResultInfo();

    /**
     * An empty string means nothing is chosen; onClick and reviseJobType compare against "" to
     * decide what to send.
     */
    String jobTypeIds = ""; // 已选的意向类型
    String jobAreaIds = ""; // 已选择的地区

    /**
     * 点击监听 ( 清除 和 确定 )
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sureBtn:
                // Confirm is refused only when both strings are empty; if just one list has
                // choices, the request carries only that field.
                if ("".equals(jobTypeIds) && "".equals(jobAreaIds)) {
                    ToastUtil.toast(JobTenActivity.this, "请选择相关数据");
                } else {
                    reviseJobType(2); // 确定修改
                }
                break;
            case R.id.clearBtn:
                // Both strings are emptied before the request, so reviseJobType(1) sends city and
                // job_type with empty values.
                jobTypeIds = "";
                jobAreaIds = "";
                reviseJobType(1); // 清除

                break;
        }
    }

    // 完成的进度条
    ProgressDialog progressDialog;
    // 用于提示用户消息
    String userMsg;

    /**
     * 获取求职意向
     */
    public void gainJobInte() {
        // A new dialog is made for each request and replaces the field; the handler dismisses
        // whichever one is current.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(JobTenActivity.this, "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(JobTenActivity.this, "token"));

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.JobIntention, map,
                new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            // This runs in the HTTP callback, so results go to the UI thread
                            // through the handler. A parse error sends code 100, which matches no
                            // case and only closes the dialog.
                            jobInteBean = Constants.gson.fromJson(result, JobInteBean.class);
                            // Only res 1 counts as success; any other value shows the server's msg
                            // through the 1002 toast.
                            if (jobInteBean.getRes() == 1) {
                                handler.sendEmptyMessage(1001);
                            } else {
                                userMsg = jobInteBean.getMsg();
                                handler.sendEmptyMessage(1002);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A network failure uses the same 1002 toast path with the shared error
                        // text.
                        userMsg = Constants.NETERROR;
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * 修改求职类型
     *
     * @param typeId 1 清除；2 确定
     */
    public void reviseJobType(final int typeId) {

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(JobTenActivity.this, "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(JobTenActivity.this, "token"));
        // Clear (1) always sends both keys, even empty. Confirm (2) sends only the non-empty ones:
        // with some types ticked and no area, the body holds just token and job_type.
        if (typeId == 1) {
            map.put("city", jobAreaIds);
            map.put("job_type", jobTypeIds);
        } else {
            if (!"".equals(jobAreaIds))
                map.put("city", jobAreaIds);
            if (!"".equals(jobTypeIds))
                map.put("job_type", jobTypeIds);
        }

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ReviseJobType, map,
                new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                            if (resultInfo.getRes() == 1) {
                                // Code 1003 makes the handler call gainJobInte, so the grids are
                                // rebuilt from the saved state.
                                handler.sendEmptyMessage(1003);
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
     * 消息处理
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every code, including 100.
            if (progressDialog != null)
                progressDialog.DisMiss();

            switch (msg.what) {
                case 1001: // 获取到 求职意向
                    // Both adapters are rebuilt from the freshly parsed bean on each successful
                    // fetch. The ID strings are read back at once, so a confirm without any tap
                    // sends whatever the adapters hold as selected.
                    jobInteAdapter = new JobInteAdapter(JobTenActivity.this,
                            jobInteBean.getJobtype());
                    // Runs after the adapter is constructed and before it is attached and its IDs
                    // are read.
                    JobInteAdapter.initJobType();
                    typeList.setAdapter(jobInteAdapter);
                    jobTypeIds = JobInteAdapter.jobTypeIDS();

                    jobAreaAdapter = new JobAreaAdapter(JobTenActivity.this, jobInteBean.getCity());
                    JobAreaAdapter.initJobArea();
                    areaList.setAdapter(jobAreaAdapter);
                    jobAreaIds = JobAreaAdapter.jobAreaIDS();
                    break;

                case 1002: // 显示用户提示信息
                    ToastUtil.toast(JobTenActivity.this, userMsg);
                    break;
                case 1003: // 修改意向 成功
                    // Reloads after a successful save or clear.
                    gainJobInte();
                    break;
            }

        }
    };


}
