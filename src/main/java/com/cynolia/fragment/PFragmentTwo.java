/*
 * Shows a pull-to-refresh, paged list of tasks fetched from a server, filtered by city, search
 * keyword, a business-area choice made in a popup, and filter values held in Constants.
 * onCreateView inflates the view once; init wires the views and EventBus, then gainSchool loads
 * the area and school lists and gainTaskList requests the first page. Both network callbacks store
 * their parsed result in fields and send a message code to handler, which dismisses the progress
 * dialog and then appends rows, rebinds the school list or shows a toast. The page counter, the
 * two task lists, taskBean and the quyuId and schoolId filters are shared by the click handlers,
 * the refresh handlers, the EventBus subscriber and the callbacks. Any call that sets page to 1
 * before gainTaskList makes that call clear the list; a higher page appends to it.
 */
package com.cynolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.adapter.QuYuAdapter;
import com.cynolia.adapter.SchoolAdapter;
import com.cynolia.adapter.TaskAdapter;
import com.cynolia.entity.SchoolBean;
import com.cynolia.entity.TaskBean;
import com.cynolia.gongqianduo.CitychoiceActivity;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.pone.TaskKInfoActivity;
import com.cynolia.ptwo.TaskTermActivity;
import com.cynolia.tollclass.HandleEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PFragmentTwo extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cached root view: once inflated it is returned on every later onCreateView, so init and the
     * first requests run only once per fragment instance.
     */
    private View mView;
    private TextView cityTV, searchTV, allTV, allOneTV;
    private EditText contentET;
    private ListView listview, areaList, schoolList;
    private PtrClassicFrameLayout ptrframeL;
    private LinearLayout oneLin, twoLin, schLin;
    TaskAdapter taskAdapter;
    ProgressDialog progressDialog;
    /**
     * Backs taskAdapter as the same list instance, so it is cleared and filled in place rather
     * than reassigned; taskLOne only holds the latest page until handler appends it here.
     */
    private List<TaskBean.TaskL> taskL = new ArrayList<TaskBean.TaskL>();
    private List<TaskBean.TaskL> taskLOne = new ArrayList<TaskBean.TaskL>();
    /**
     * One-based page number sent as "pn"; page 1 means start over and clear the list.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Latest task response: getCount limits load-more and getIs_wanshan decides whether a row
     * click opens the detail screen.
     */
    TaskBean taskBean = new TaskBean();
    public static final int CITY = 1;
    String city = "上海";
    Intent intent = null;
    SchoolBean schoolBean = new SchoolBean();
    /**
     * An empty quyuId means no area has been chosen, and "1" is set by the "all" entry; gainSchool
     * leaves "qu" out for both. An empty schoolId is still sent as "shangquan".
     */
    String quyuId = "", schoolId = "";
    QuYuAdapter quYuAdapter;
    SchoolAdapter schoolAdapter;
    /**
     * Remember the two "all" entries' states (-1 or 1) so their colours can be restored each time
     * the popup is rebuilt.
     */
    int allOC = -1, allC = -1;
 private    PopupWindow windowAddr;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            initView(inflater, container);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_ptwo, container, false);
        // init must run before the requests because gainTaskList reads contentET and notifies
        // taskAdapter.
        init();
        gainSchool();
        gainTaskList();
    }

    @Override
    public void onStart() {
        super.onStart();
        setColor();
    }

    public void init() {
        // Registered once, because init only runs while mView is null, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        cityTV = (TextView) mView.findViewById(R.id.cityTV);
        searchTV = (TextView) mView.findViewById(R.id.searchTV);
        cityTV.setOnClickListener(this);
        searchTV.setOnClickListener(this);
        contentET = (EditText) mView.findViewById(R.id.contentET);
        oneLin = (LinearLayout) mView.findViewById(R.id.oneLin);
        twoLin = (LinearLayout) mView.findViewById(R.id.twoLin);
        oneLin.setOnClickListener(this);
        twoLin.setOnClickListener(this);
        ptrframeL= (PtrClassicFrameLayout) mView.findViewById(R.id.ptrframeL);
        listview= (ListView) mView.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        taskAdapter = new TaskAdapter(getActivity(), taskL);
        listview.setAdapter(taskAdapter);

        ptrframeL.disableWhenHorizontalMove(true);
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one-second delay the keyword is cleared and page 1 is reloaded.
                // refreshComplete runs as soon as the request is sent, not when its response
                // arrives.
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentET.setText("");
                        page = 1;
                        gainTaskList();
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getCount is compared with page, so it acts as the number of pages. With
                        // a count of 3, page 2 becomes 3 and is fetched; at page 3 nothing is
                        // fetched and the footer simply closes.
                        if (page < taskBean.getCount()) {
                            ++page;
                            gainTaskList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview instead of the given content view so the check uses the list's
                // own scroll position; the same applies to refresh below.
                return super.checkCanDoLoadMore(frame, listview, footer);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HandleEvent event) {
        // "resetOrR" reloads from page 1 with the current keyword, city and Constants filters.
        if ("resetOrR".equals(event.getMsg())) {
            page = 1;

                gainTaskList();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                // position indexes taskL directly, so rows and list entries must stay in the same
                // order.
                if (taskBean.getIs_wanshan() == 1) {
                    intent = new Intent(getActivity(), TaskKInfoActivity.class);
                    intent.putExtra("tId", taskL.get(position).getId());
                    startActivity(intent);
                } else {
                    ToastUtil.toast(getActivity(),"请到个人中心完善资料");
                }
                break;
            case R.id.areaList://区域列表点击

                // Choosing an area dims the "all" entry, records allC for the next popup build,
                // hides the school-level "all" entry and reloads the schools for this area; the
                // school list is rebound when message 1004 arrives.
                allTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
                allTV.setBackgroundColor(getResources().getColor(R.color.appback));
                allC = 1;
                allOneTV.setVisibility(View.GONE);
                // mPosition is static, so the selection survives the popup being rebuilt. A value
                // of -1 means no row is highlighted.
                QuYuAdapter.mPosition = position;
                quYuAdapter.notifyDataSetChanged();
                quyuId = schoolBean.getQulist().get(position).getId();
                gainSchool();
                break;
            case R.id.schoolList://商圈列表点击

                // Choosing a school clears the school-level "all" state, stores its id, closes the
                // popup and reloads tasks from page 1.
                allOC = -1;
                allOneTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
                SchoolAdapter.mPosition = position;
                schoolAdapter.notifyDataSetChanged();
                schoolId = schoolBean.getShangquan().get(position).getId();
                windowAddr.dismiss();
                page = 1;
                gainTaskList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTV:
                // An empty keyword after trimming shows a toast and sends no request.
                String content = contentET.getText().toString().trim();
                if (content != null && !"".equals(content)) {
                    page = 1;
                    gainTaskList();
                } else {
                    ToastUtil.toast(getActivity(),"请输入关键字");
                }
                break;
            case R.id.oneLin:
                addrPopWin();
                break;
            case R.id.twoLin:
                intent = new Intent(getActivity(), TaskTermActivity.class);
                startActivity(intent);
                break;
            // "All areas" sets quyuId to "1", which gainSchool omits, so the schools for the whole
            // city are fetched again.
            case R.id.allTV:
                allC = -1;
                allTV.setTextColor(getResources().getColor(R.color.juse));
                allTV.setBackgroundColor(getResources().getColor(R.color.white));
                allOneTV.setVisibility(View.VISIBLE);
                QuYuAdapter.mPosition = -1;
                quYuAdapter.notifyDataSetChanged();
                quyuId = "1";
                gainSchool();
                break;
            // "All schools" empties schoolId so tasks are requested without a school filter, then
            // restarts at page 1.
            case R.id.allOneTV:
                allOC = 1;
                allOneTV.setTextColor(getResources().getColor(R.color.juse));
                SchoolAdapter.mPosition = -1;
                schoolAdapter.notifyDataSetChanged();
                schoolId = "";
                windowAddr.dismiss();
                page = 1;
                gainTaskList();
                break;
            case R.id.cityTV:
                intent = new Intent(getActivity(), CitychoiceActivity.class);
                startActivityForResult(intent, CITY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city choice leaves the city and the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CITY:
                // The chosen city is sent as "shi" for tasks only; gainSchool uses Constants.CITY,
                // so the area list does not follow this choice.
                String cityName = data.getExtras().getString("cityName");
                city = cityName;
                cityTV.setText(cityName);
                page = 1;
                gainTaskList();
                break;

        }
    }

    public void addrPopWin() {

        // The popup and both adapters are rebuilt on every open from the current schoolBean; the
        // static mPosition fields carry the highlighted rows over.
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.dialog_school, null);
        areaList = (ListView) popupView.findViewById(R.id.areaList);
        areaList.setOnItemClickListener(this);
        schoolList = (ListView) popupView.findViewById(R.id.schoolList);
        schoolList.setOnItemClickListener(this);
        allTV = (TextView) popupView.findViewById(R.id.allTV);
        allTV.setOnClickListener(this);
        if (allC == -1) {
            allTV.setTextColor(getResources().getColor(R.color.juse));
        } else {
            allTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
        }
        allOneTV = (TextView) popupView.findViewById(R.id.allOneTV);
        allOneTV.setOnClickListener(this);
        if (allOC == 1) {
            allOneTV.setTextColor(getResources().getColor(R.color.juse));
        } else {
            allOneTV.setTextColor(getResources().getColor(R.color.reviseMiddle));
        }
        quYuAdapter = new QuYuAdapter(getActivity(), schoolBean.getQulist());
        areaList.setAdapter(quYuAdapter);
        schoolAdapter = new SchoolAdapter(getActivity(), schoolBean.getShangquan());
        schoolList.setAdapter(schoolAdapter);
        // The popup spans the display width and full height and drops down below oneLin.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        windowAddr = new PopupWindow(popupView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        windowAddr.setAnimationStyle(R.style.pop_window_anim);
        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // the popup dismiss it.
        windowAddr.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        windowAddr.setFocusable(true);
        windowAddr.setOutsideTouchable(true);
        windowAddr.update();
        windowAddr.showAsDropDown(oneLin, 0, 0);


    }

    public void gainTaskList() {
        // A new dialog is created on each call; handler dismisses whichever one was created last.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(getActivity(), "");
        // On page 1 both lists are emptied and the adapter notified, so old rows vanish before the
        // response arrives.
        if (page == 1) {
            taskLOne.clear();
            taskL.clear();
            taskAdapter.notifyDataSetChanged();
        }
        String content = contentET.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePreferenceUtil.getFromSP(getActivity(), "token"));
        map.put("shi", city);
        if (content != null && !"".equals(content)) {
            map.put("keyword", content);
        }
        map.put("shangquan", schoolId);

        map.put("job_type", Constants.taskType);
        map.put("sex", Constants.taskSex);
        map.put("zhouqi", Constants.taskTime);
        // "way" is added only when non-empty, while type, sex and period are always sent.
        if (!"".equals(Constants.taskWay)) {
            map.put("way", Constants.taskWay);
        }
        // For page 2 with pageSize 10 this sends "pn"="2" and "ps"="10".
        map.put("pn", "" + page);
        map.put("ps", "" + pageSize);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskKUL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // res 1 leads to message 1003; any other value sends the server message as
                    // 1002; a parse exception sends 100, which only dismisses the dialog.
                    taskBean = Constants.gson.fromJson(result, TaskBean.class);
                    if (taskBean.getRes() == 1) {
                        // Holds this page's jobs for handler to append; the shared list is only
                        // touched in handleMessage.
                        taskLOne = taskBean.getJoblist();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = taskBean.getMsg();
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

    public void gainSchool() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shi", Constants.CITY);
        // "qu" is sent only for a real area id, not for "" or "1".
        if (quyuId != null && !"".equals(quyuId) && !"1".equals(quyuId)) {
            map.put("qu", quyuId);
        }

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.TaskAddrSchL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    schoolBean = Constants.gson.fromJson(result, SchoolBean.class);
                    if (schoolBean.getRes() == 1) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = schoolBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            // Failures are ignored: no message is sent and schoolBean keeps its previous data.
            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * Set before each 1002 message and shared by both requests, so it holds whichever error came
     * last.
     */
    String userMsg;
    /**
     * Without a Looper argument the Handler binds to the thread that constructs the fragment, and
     * every list and adapter update below runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every code, including 1004 from gainSchool, which shows no dialog of its
            // own.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {

                case 1002:
                    ToastUtil.toast(getActivity(), userMsg);
                    break;
                case 100://数据格式不对
                    break;
                case 1003:
                    // Appends the page stored in taskLOne, so pages accumulate in order.
                    taskL.addAll(taskLOne);
                    taskAdapter.notifyDataSetChanged();
                    break;
                case 1004:
                    // schoolList exists only after the popup has been opened, and quyuId becomes
                    // non-empty only through popup clicks, so this check keeps the first school
                    // load from touching it. The area list is not rebound here.
                    if (!"".equals(quyuId)) {
                        schoolAdapter = new SchoolAdapter(getActivity(), schoolBean.getShangquan());
                        schoolList.setAdapter(schoolAdapter);
                    }

                    break;

            }
        }
    };

    /**
     * On API 21 and later the layout is drawn behind the status bar and the bar is set to a
     * transparent colour; any exception, such as one thrown while the fragment is detached, is
     * only printed.
     */
    public void setColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decor = getActivity().getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
