/*
 * Shows a server-fetched list of either announcements or messages; the typeId extra picks which,
 * and it is sent as the request's type. Each onStart and each pull-down refresh calls
 * gainMessList, which opens a progress dialog and posts the saved token and type. The HTTP
 * callback stores the parsed bean or an error text in fields and then signals the handler, which
 * closes the dialog and either rebuilds the list adapter or shows a toast. Tapping an announcement
 * opens NoticeInfoActivity with that item's id.
 */
package com.cynolia.cthree;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.MessLAdapter;
import com.cynolia.entity.MessListB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**消息列表*/
public class MessListActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private List<MessListB.MessL> messLs=new ArrayList<>();
    private List<MessListB.MessL> messLsOne=new ArrayList<>();
    private RelativeLayout returnRel;
    private TextView titleTV;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    MessLAdapter messLAdapter;
    ProgressDialog progressDialog;
    private int page=1;
    private int pageSize=100;
    String typeId;//1-公告，其他-消息
    Intent intent=null;
    /**
     * Starts empty and is replaced only by a successful response; both the adapter built on
     * message 1001 and item clicks read its list.
     */
    MessListB messListB=new MessListB();
    /**
     * Error text written by the HTTP callback just before message 1002 is sent, then shown as a
     * toast by the handler.
     */
    String userMsg;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_mess_list;
    }

    @Override
    protected int getActivityTitle() {
        // The visible title is not taken from a resource here; assignView writes it into titleTV
        // according to typeId.
        return 0;
    }

    @Override
    protected void initView() {
        typeId=getIntent().getStringExtra("typeId");
        returnRel=(RelativeLayout)findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV=(TextView)findViewById(R.id.titleTV);
        ptrframeL=(PtrClassicFrameLayout)findViewById(R.id.ptrframeL);
        listview=(ListView)findViewById(R.id.listview);
        listview.setFocusable(false);
        listview.setOnItemClickListener(this);

        // Keeps sideways drags from being taken as pull gestures.
        ptrframeL.disableWhenHorizontalMove(true);

        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pulling up only shows the footer for one second and then closes it; no further
                // page is requested.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one-second delay the page resets to 1 and a new request starts;
                // refreshComplete runs right after the request is sent, not when its response
                // arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        gainMessList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is checked in place of the passed content view, so pulling is
                // allowed only when the list itself is scrolled to its edge.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from an announcement's detail page reloads the list.
        gainMessList();
    }

    @Override
    protected void assignView() {
        if("1".equals(typeId)){
            titleTV.setText("公告列表");
        }else {
            titleTV.setText("消息列表");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only announcements (typeId "1") open a detail page; clicks on other messages do nothing.
        // position indexes messListB's list, the same list the adapter was built from on message
        // 1001; only a successful response replaces it.
        if("1".equals(typeId)) {
            intent = new Intent(this,NoticeInfoActivity.class);
            intent.putExtra("gId", messListB.getList().get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
        }
    }
    Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null only before the first request; every message, including what 100 from a parse
            // failure, which matches no case, closes the latest dialog.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what){
                case 1001:
                    // A fresh adapter is built on each success instead of updating the old one's
                    // data.
                    messLAdapter=new MessLAdapter(MessListActivity.this,messListB.getList());
                    listview.setAdapter(messLAdapter);
                    messLAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(MessListActivity.this,userMsg);
                    break;
            }
        }
    };

    public void gainMessList(){
        // Each request gets a new dialog; the field keeps only the latest one, and that is the one
        // the handler dismisses.
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String>map=new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        map.put("type", typeId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MessList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // A res of 1 means success, and any other value carries a message for the
                    // user. A parse error, or a null bean from empty input, is caught and sends
                    // what 100.
                    MessListB bean=Constants.gson.fromJson(result,MessListB.class);
                    if(bean.getRes()==1){
                        messListB=bean;
                        // messListB is assigned before the message is sent, so the handler on the
                        // main thread sees the new list.
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg=bean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg=Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

}
