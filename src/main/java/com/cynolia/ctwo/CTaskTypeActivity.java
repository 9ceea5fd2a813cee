/*
 * Lets the user choose up to three task types from a grid loaded from the server and returns their
 * ids and names to the caller. assignView posts an empty form to the task-type endpoint while a
 * progress dialog shows. The response is parsed with Gson and handed to the handler, which builds
 * the grid adapter. Grid taps toggle checkboxes kept in the adapter's static state and rebuild the
 * id and name strings. The confirm button returns those strings with RESULT_OK once at least one
 * type is chosen.
 */
package com.cynolia.ctwo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cynolia.adapter.CTaskTypeAdapter;
import com.cynolia.control.MyGridView;
import com.cynolia.entity.TaskCTypeBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CTaskTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button sureBtn;
    private MyGridView typeList;
    /**
     * Replaced by the parsed response; the handler reads its type list when it builds the grid.
     */
    TaskCTypeBean taskCTypeBean = new TaskCTypeBean();
    CTaskTypeAdapter ctaskTypeAdapter;
    ProgressDialog progressDialog;

    /**
     * Rebuilt by the adapter from the checked items after each toggle; null or empty means nothing
     * is chosen, and then the confirm button refuses.
     */
    String typeId;
    String typeName;
    /**
     * Written by the response callback just before it posts 1002, then shown by the handler.
     */
    String userMsg;

    @Override
    protected int getActivityTitle() {
        return R.string.cjob_type;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_ctask_type;
    }

    @Override
    protected void initView() {
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        typeList = (MyGridView) findViewById(R.id.typeList);

        typeList.setOnItemClickListener(this);

    }

    @Override
    protected void assignView() {
        gainTaskType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The selection count and the checked states live in static members of CTaskTypeAdapter,
        // keyed by grid position. Once three are checked, a tap on an unchecked type is refused;
        // a checked one can still be unchecked.
        if (CTaskTypeAdapter.typeIdNums() < 3 || CTaskTypeAdapter.getIsSelected().get(position)) {
            // The row's holder sits in the view tag. Its checkbox is toggled directly and the new
            // state is copied into the position map, so the redraw and the id and name strings
            // agree.
            CTaskTypeAdapter.Holder mHolder = (CTaskTypeAdapter.Holder) view.getTag();
            mHolder.checkBox.toggle();
            CTaskTypeAdapter.getIsSelected().put(position, mHolder.checkBox.isChecked());
            ctaskTypeAdapter.notifyDataSetChanged();
            typeId = CTaskTypeAdapter.taskTypeIDS();
            typeName = CTaskTypeAdapter.taskTypeNames();
            Log.e("------", typeId + "\n" + typeName);
        } else {
            ToastUtil.toast(this, "最多选3个");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.sureBtn:
                // At least one type must be chosen before anything is returned.
                if (null == typeId || "".equals(typeId)) {
                    ToastUtil.toast(this, "请选择任务类型");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("jobTypeIds", typeId);
                    intent.putExtra("jobTypeNames", typeName);

                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * The response callback hands results here for the UI work. Every message closes the progress
     * dialog. Code 1001 builds the grid, 1002 shows the server's message or the network error, and
     * any other code only closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // A fresh adapter is built from the server's list on each 1001 message and set
                    // on the grid.
                    ctaskTypeAdapter = new CTaskTypeAdapter(CTaskTypeActivity.this, taskCTypeBean.getTypelist());
                    ctaskTypeAdapter.initDateType();
                    typeList.setAdapter(ctaskTypeAdapter);

                    break;
                case 1002:
                    ToastUtil.toast(CTaskTypeActivity.this, userMsg);
                    break;
            }
        }
    };

    public void gainTaskType() {

        // The dialog stays up until the handler gets any message: success, server error, network
        // failure or parse error.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // The form is sent empty; this screen adds no parameters to the request.
        Map<String, String> map = new HashMap<>();

        XutilsHttp.getInstance().post(Constants.SERVERURL
                + Constants.TaskCheckType, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {

                try {
                    // A parse error or any other exception in this block posts code 100, which
                    // only closes the dialog and shows no message.
                    taskCTypeBean = Constants.gson.fromJson(result, TaskCTypeBean.class);
                    if (taskCTypeBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {

                        userMsg = taskCTypeBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {

                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String err) {
                // A network failure shows the shared network-error text through the same 1002
                // path.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
