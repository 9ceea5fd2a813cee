/*
 * Shows the user's team. A POST carrying the stored token returns a MyTeamB, whose reward price,
 * QR code image and member list fill the header and the ListView. The HTTP callback only parses
 * and stores the response, then posts a message code to the main-thread Handler, which dismisses
 * the progress dialog and updates the views. Pull-to-refresh resets page to 1 and fetches again.
 * Tapping a row opens TeamMemActivity with that member's id, and the share button passes the
 * response's share URL to a one-key share sheet.
 */
package com.cynolia.pfour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.MyTeamAdapter;
import com.cynolia.entity.MyTeamB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView shareTV,myIncomeTV;
    private ImageView qrCodeImg;
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    MyTeamAdapter myTeamAdapter;
    /**
     * Backing list held by the adapter. It is cleared and refilled in place and never reassigned,
     * so the adapter created in initView always sees the current rows.
     */
    private List<MyTeamB.TeamL> teamLs = new ArrayList<>();
    /**
     * Holds the latest response's list until the Handler copies it into teamLs. The parsed list
     * replaces it; nothing is added to it.
     */
    private List<MyTeamB.TeamL> teamLsOne = new ArrayList<>();
    /**
     * Starts at 1, and only the refresh path sets it, again to 1. While it is 1, gainTeamList
     * empties both lists before fetching.
     */
    private int page=1;
    private int pageSize=10;
    Intent intent = null;

    /**
     * Non-null from the start, so the share click and the Handler can dereference it before any
     * response is parsed. Every parsed response replaces it, whether res is 1 or not.
     */
    MyTeamB myTeamB = new MyTeamB();

    @Override
    protected int getActivityTitle() {
        return R.string.myteam;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView() {
        shareTV = (TextView) findViewById(R.id.shareTV);
        shareTV.setOnClickListener(this);//分享
        myIncomeTV = (TextView) findViewById(R.id.myIncomeTV);
        qrCodeImg = (ImageView) findViewById(R.id.qrCodeImg);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        myTeamAdapter = new MyTeamAdapter(this,teamLs);
        listview.setAdapter(myTeamAdapter);
        // Lets horizontal swipes go to the list instead of starting a pull.
        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The fetch runs one second after the pull starts. refreshComplete is called as
                // soon as gainTeamList returns, so the header closes before the rows change. The
                // rows are only updated later, when the Handler processes message 1001.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新
                        page=1;
                        gainTeamList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pulling up only closes the footer after one second; no further page is
                // requested.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Hands the ListView, not the generic content view, to the library's checks.
                // Refresh is then allowed only when the list is scrolled to its top, and load-more
                // only at its bottom.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        // First load. page is still 1 here, so the lists are emptied before the request is sent.
        gainTeamList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this,TeamMemActivity.class);
        // Indexes teamLs, the same list the adapter shows, so the position matches the tapped row.
        intent.putExtra("tId",teamLs.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shareTV://分享
                // Uses the share URL from the most recently parsed MyTeamB.
                showShare(myTeamB.getShare_url());
                break;
        }
    }

    /** 网络获取数据*/
    public void gainTeamList(){
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this,"");
        // For page 1 both lists are emptied and the adapter is notified at once, so the old rows
        // disappear while the request runs.
        if(page==1){
            teamLsOne.clear();
            teamLs.clear();
            myTeamAdapter.notifyDataSetChanged();
        }
        Map<String,String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this,"token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL+Constants.MyTeamList,map,new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    myTeamB = Constants.gson.fromJson(result,MyTeamB.class);
                    // res 1 means success: the list is stored and message 1001 applies it. Any
                    // other res sends the server's msg through 1002 as a toast. A parse exception
                    // sends 100, which matches no case in the Handler, so it only dismisses the
                    // dialog.
                    if(myTeamB.getRes() == 1){
                        teamLsOne = myTeamB.getList();
                        handler.sendEmptyMessage(1001);
                    }else {
                        userMsg = myTeamB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure reuses the 1002 toast path with the shared error text.
                userMsg = Constants.NETERROR;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Shared with the Handler: a callback sets it just before sending 1002, and the Handler reads
     * it when it shows the toast.
     */
    String userMsg;
    ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread, so every message is handled on the UI thread.
     * The dialog is dismissed for every code before the switch runs.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != progressDialog)
                progressDialog.DisMiss();
            switch (msg.what) {
                case 1001:
                    // The reward line is only set when price is non-empty; otherwise the layout's
                    // existing text stays.
                    if(myTeamB.getPrice() != null && !"".equals(myTeamB.getPrice())){
                        myIncomeTV.setText("平台奖励："+myTeamB.getPrice());
                    }
                    Glide.with(MyTeamActivity.this).load(myTeamB.getQrcode()).into(qrCodeImg);
                    // Appends rather than replaces. Clearing the lists for page 1 in gainTeamList
                    // is what stops a refresh from duplicating rows.
                    teamLs.addAll(teamLsOne);
                    myTeamAdapter.notifyDataSetChanged();
                    break;

                case 1002:
                    //错误信息弹框
                    ToastUtil.toast(MyTeamActivity.this, userMsg);
                    break;
            }
        }

    };

    //一键分享
    private void showShare(String shareUrl) {

        // The title link, link and site URL all get shareUrl prefixed with an empty string, which
        // turns a null URL into the text "null" instead of passing null. The image is a logo path
        // on the same server as the API.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("工钱多");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(""+shareUrl);
        // text是分享文本
        oks.setText("工钱多是一款兼职类APP");
        oks.setUrl(""+shareUrl);
        // imageUrl是图片的网络路径
        oks.setImageUrl(Constants.SERVERURL+"Upload/image/logo.png");
        // comment是我对这条分享的评论
        oks.setComment("一款不错的APP哦");
        // site是分享此内容的网站名称
        oks.setSite("工钱多");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(""+shareUrl);

        // 启动分享GUI
        oks.show(this);
    }

}
