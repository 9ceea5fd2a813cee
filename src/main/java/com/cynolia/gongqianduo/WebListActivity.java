/*
 * Shows a pull-to-refresh list of help pages fetched from the server, and opens the tapped page in
 * WebPubActivity. initView reads the "whoId" extra and finds the views. assignView then sets the
 * title and calls gainWebList, so it relies on initView having run first. gainWebList posts "pid"
 * to the page-list endpoint. Its callback stores either the parsed WebInfo or a message in fields,
 * then sends a code to the handler. The handler closes the progress dialog and either shows a
 * toast or rebuilds the adapter. Row taps read the same webInfo list to get the page's title and
 * id.
 */
package com.cynolia.gongqianduo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolia.adapter.WebLAdapter;
import com.cynolia.entity.WebInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebListActivity extends CommonActivity implements AdapterView.OnItemClickListener{
    private RelativeLayout returnRel;
    private TextView titleTV;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    /**
     * Starts as an empty instance and is replaced whole by each successful response. It is never
     * edited in place.
     */
    WebInfo webInfo = new WebInfo();
    WebLAdapter webLAdapter;
    ProgressDialog progressDialog;
    String whoId;
    String userMsg;

    /**
     * Built with the no-argument constructor, so it runs handleMessage on the thread that created
     * the activity. The request callback only sets fields and sends a code, and all view changes
     * happen here.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every code, including 100 from a parse failure, so any answer closes the
            // dialog even when no case below matches.
            if(progressDialog != null)
                progressDialog.DisMiss();
            switch (msg.what){
                case 1002:
                    ToastUtil.toast(WebListActivity.this,userMsg);
                    break;
                case 1003:
                    // Makes a new adapter over the latest list on each success instead of updating
                    // the old one, so the rows always match webInfo.
                    webLAdapter = new WebLAdapter(WebListActivity.this,webInfo.getList());
                    listview.setAdapter(webLAdapter);
                    webLAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web_list;
    }

    @Override
    protected void initView() {
        whoId = getIntent().getStringExtra("whoId");
        returnRel = (RelativeLayout)findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView)findViewById(R.id.titleTV);
        ptrframeL = (PtrClassicFrameLayout)findViewById(R.id.ptrframeL);
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 1000 ms, then sends the request and closes the header straight away. The
                // header does not wait for the answer, which arrives later through the handler.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gainWebList();
                        ptrframeL.refreshComplete();
                    }
                },1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more fetches nothing and only closes the footer after 1000 ms, so
                        // the list is never paged.
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the list instead of the given content view, so the footer is allowed only
                // by the ListView's own scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise, refresh starts only when the ListView itself is scrolled to its top.
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        titleTV.setText("使用帮助");
        // This is the first load, so the list stays empty until the first answer arrives.
        gainWebList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,WebPubActivity.class);
        // The position indexes webInfo's list, which is the list given to the adapter at code
        // 1003. The row and the data read here therefore line up.
        intent.putExtra("title",webInfo.getList().get(position).getTitle());
        intent.putExtra("wId",webInfo.getList().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                this.finish();
                break;
        }
    }

    public void gainWebList(){
        // Each call creates a new dialog and overwrites the field, so the handler can close only
        // the most recent one.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        Map<String,String> map = new HashMap<String,String>();
        // The id received from the intent goes to the server under the key "pid".
        map.put("pid",whoId);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.WebList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try{
                    // webInfo keeps the list shown until a new one comes, as the row taps read it
                    WebInfo info = Constants.gson.fromJson(result,WebInfo.class);
                    // Only res == 1 counts as success. Any other value shows the server's msg as a
                    // toast through code 1002.
                    if(info.getRes() == 1){
                        webInfo = info;
                        handler.sendEmptyMessage(1003);
                    }else{
                        userMsg = info.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                }catch (Exception e){
                    // only closes the progress dialog
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A failed request also uses code 1002, with the shared network-error text in
                // place of a server message.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }
}
