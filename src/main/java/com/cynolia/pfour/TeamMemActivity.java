/*
 * Shows a team leader's name, platform reward and avatar, with the member list, for the tId passed
 * in the intent; gainTeamInfo fetches all of them from the server. The adapter is bound to
 * teamMemLs, so the callback stages the members in teamMemLsOne, and the handler then copies them
 * into teamMemLs in place before notifying. Pull-to-refresh resets page to 1 and refetches;
 * pull-up only closes the footer after one second.
 */
package com.cynolia.pfour;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.TeamMemAdapter;
import com.cynolia.entity.TeamMemB;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.roundedpic.CircularImageOther;
import com.cynolia.tollclass.BaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamMemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CircularImageOther headImg;//头像
    private TextView nameTV;//姓名
    private TextView imcomeTV;//收益
    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;
    private List<TeamMemB.TeamMemL> teamMemLs = new ArrayList<>();//用户Adapter源
    private List<TeamMemB.TeamMemL> teamMemLsOne = new ArrayList<>();//用户list
    private int page = 1; // 开始加载第一页
    private int pageSize = 10;
    String tId;//团队id
    TeamMemAdapter teamMemAdapter;
    String userMsg;
    TeamMemB teamMemB = new TeamMemB();
    ProgressDialog progressDialog;
    /**
     * Runs on the main thread and closes the dialog for every message; 1001 reads the teamMemB and
     * teamMemLsOne that the callback wrote before sending it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001://团队成员
                    imcomeTV.setText("平台奖励：" + teamMemB.getMoney());
                    nameTV.setText(teamMemB.getName());
                    Glide.with(TeamMemActivity.this).load(teamMemB.getFavicon()).into(headImg);
                    // Appends rather than replaces; the list does not double up on refresh only
                    // because gainTeamInfo clears teamMemLs while page is 1.
                    teamMemLs.addAll(teamMemLsOne);
                    teamMemAdapter.notifyDataSetChanged();
                    break;
                case 1002://团队成员失败
                    ToastUtil.toast(TeamMemActivity.this, userMsg);
                    break;
            }
        }
    };

    @Override
    protected int getActivityTitle() {
        return R.string.team_member;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_team_mem;
    }

    @Override
    protected void initView() {
        tId = getIntent().getStringExtra("tId");

        headImg = (CircularImageOther) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        imcomeTV = (TextView) findViewById(R.id.imcomeTV);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The adapter holds this list object, so teamMemLs is only ever changed with clear and
        // addAll, never reassigned.
        teamMemAdapter = new TeamMemAdapter(this, teamMemLs);
        listview.setAdapter(teamMemAdapter);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one-second delay it returns to the first page and refetches;
                // refreshComplete runs as soon as the request is sent, not when the response
                // arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        gainTeamInfo();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No further page is requested here; the footer simply closes after the
                        // delay.
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview instead of content, so whether load-more can start depends on
                // the list's own scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise the list's scroll position decides whether a pull-down may start a
                // refresh.
                return super.checkCanDoRefresh(frame, listview, header);
            }
        });
    }

    @Override
    protected void assignView() {
        gainTeamInfo();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void gainTeamInfo() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(TeamMemActivity.this, "");
        // On the first page both lists are emptied before sending, and the adapter is told at once.
        if (page == 1) {
            teamMemLsOne.clear();
            teamMemLs.clear();
            teamMemAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        // The tId from the intent is sent as userId, with the saved token; page and pageSize are
        // not part of the request.
        map.put("userId", tId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.MyTeamMem, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    teamMemB = Constants.gson.fromJson(result, TeamMemB.class);
                    if (teamMemB.getRes() == 1) {
                        // Only the staging reference changes here; the adapter's list is left
                        // alone until the handler copies this list into it on 1001.
                        teamMemLsOne = teamMemB.getList();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = teamMemB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // A parse error sends 100, which only closes the dialog and leaves the cleared
                    // list empty.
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
