/*
 * Shows a task's applicants as rows with avatar, name, sex, age, a status label, up to two action
 * labels and a selection checkbox. The applicant list and the isSelected map are static, so the
 * most recently built adapter supplies the data for every static method and listener. Checkbox
 * changes go through OnChecked, which updates isSelected, sets CTaskInfoActivity.allCB and
 * rebuilds stuid and comPeoL through stuIDS. Taps on the action labels go through OnClick, which
 * picks an action from the label's current text and either opens RefuseReaActivity or calls
 * CTaskInfoActivity.takeStuTask. initDate or initDateOne must fill isSelected before rows with
 * checkboxes are drawn, because stuIDS and OnChecked unbox the flag of every index.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.cone.CTaskInfoActivity;
import com.cynolia.cone.RefuseReaActivity;
import com.cynolia.entity.SignStuBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.roundedpic.CircularImageOther;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报名申请
 */

public class SignStuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private Holder holder;
    /**
     * Static, and assigned through this.sstuLs in the constructor, so each new adapter replaces
     * the list that stuIDS and OnChecked walk.
     */
    private static List<SignStuBean.SStuL> sstuLs = new ArrayList<>();
    /**
     * Maps a row index to its checked flag; each constructor starts a new empty map, so earlier
     * selections are dropped.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Comma-joined stuid values of the checked rows, rebuilt by OnChecked after each checkbox
     * change and emptied by initDate.
     */
    public static String stuid = "";


    public SignStuAdapter(Context context, List<SignStuBean.SStuL> sstuLs) {
        this.context = context;
        this.sstuLs = sstuLs;
        isSelected = new HashMap<Integer, Boolean> ();
        layoutInflater = LayoutInflater.from(context);
    }

    // 初始化isSelected的数据
    public void initDate(){
        // Unchecks every index and clears the derived comPeoL and stuid, so all three agree on an
        // empty selection; allCB is not touched here.
        for(int i=0; i<sstuLs.size();i++) {
            getIsSelected().put(i,false);
        }
        comPeoL.clear();
        stuid = "";
    }

    // 初始化isSelected的数据
    public void initDateOne(){
        // Checks every index but leaves stuid and comPeoL as they were until the next checkbox
        // change runs stuIDS.
        for(int i=0; i<sstuLs.size();i++) {
            getIsSelected().put(i,true);
        }
    }

    @Override
    public int getCount() {
        return sstuLs.size();
    }

    @Override
    public Object getItem(int position) {
        return sstuLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_signstu, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.sexTV = (TextView) convertView.findViewById(R.id.sexTV);
            holder.ageTV = (TextView) convertView.findViewById(R.id.ageTV);
            holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);

            holder.oneTV = (TextView) convertView.findViewById(R.id.oneTV);
            holder.twoTV = (TextView) convertView.findViewById(R.id.twoTV);
            holder.headImg = (CircularImageOther) convertView.findViewById(R.id.headImg);
            holder.btnLin = (LinearLayout) convertView.findViewById(R.id.btnLin);
            holder.cbBtn = (CheckBox) convertView.findViewById(R.id.cbBtn);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The checkbox appears only when the static task bean's job status is "3" or "4", so that
        // bean must be set before this list is drawn.
        if ("3".equals(CTaskInfoActivity.taskKInfoBean.getJob_status())) {
            holder.cbBtn.setVisibility(View.VISIBLE);

            // The listener carries this row's position, so a change writes to that key in
            // isSelected; it is set before the check below, which a recycled view's old listener
            // would otherwise take for the row it showed before.
            holder.cbBtn.setOnCheckedChangeListener(new OnChecked(holder, position));
            // 根据isSelected来设置checkbox的选中状况
            if(getIsSelected().get(position) != null && !"".equals(getIsSelected().get(position))) {
                // Because the listener is already set, this call runs onCheckedChanged whenever it
                // changes the box's state; with no flag stored at this index, the box keeps the
                // state its view already had.
                holder.cbBtn.setChecked(getIsSelected().get(position));
            }
        } else if ("4".equals(CTaskInfoActivity.taskKInfoBean.getJob_status())) {

            // In status "4", rows in state 6 hide the box, but their flags in isSelected are still
            // read by stuIDS.
            if (sstuLs.get(position).getZtai() == 6) {
                holder.cbBtn.setVisibility(View.GONE);
            } else {
                holder.cbBtn.setVisibility(View.VISIBLE);
            }

            holder.cbBtn.setOnCheckedChangeListener(new OnChecked(holder, position));
            // 根据isSelected来设置checkbox的选中状况
            if(getIsSelected().get(position) != null && !"".equals(getIsSelected().get(position))) {
                holder.cbBtn.setChecked(getIsSelected().get(position));
            }
        } else {
            // Here the box is only hidden; its listener and checked state stay as the recycled
            // view left them.
            holder.cbBtn.setVisibility(View.GONE);
        }


        // Glide loads the avatar URL into the round image; a recycled row gets a new request for
        // its new item.
        Glide.with(context).load(sstuLs.get(position).getFavicon()).into(holder.headImg);
        // Each listener holds this row's holder and item, and decides the action from the label
        // text when tapped, so the texts set below control what a tap does.
        holder.oneTV.setOnClickListener(new OnClick(holder, 1, sstuLs.get(position)));
        holder.twoTV.setOnClickListener(new OnClick(holder, 2, sstuLs.get(position)));

        holder.nameTV.setText(sstuLs.get(position).getName());
        holder.sexTV.setText("性别：" + sstuLs.get(position).getSex());
        holder.ageTV.setText("年龄：" + sstuLs.get(position).getAge());

        // State 1 shows both labels, and state 10 shows the bar with only the right label filled;
        // states 2 to 9 and 11 hide the bar. A ztai outside 1 to 11 changes neither the status
        // text nor the bar, so a recycled row keeps them from its previous item.
        if (sstuLs.get(position).getZtai() == 1) {
            holder.btnLin.setVisibility(View.VISIBLE);
            holder.statusTV.setText("报名申请");
            holder.oneTV.setText("拒绝录用");
            holder.twoTV.setText("确认录用");
        } else if (sstuLs.get(position).getZtai() == 2) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("已邀请未确认");
        } else if (sstuLs.get(position).getZtai() == 3) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("工作中");
        } else if (sstuLs.get(position).getZtai() == 4) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("待确认结算");
        } else if (sstuLs.get(position).getZtai() == 5) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("未评价");
        } else if (sstuLs.get(position).getZtai() == 6) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("已评价");
        } else if (sstuLs.get(position).getZtai() == 7) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("已取消");
        } else if (sstuLs.get(position).getZtai() == 8) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("");
        } else if (sstuLs.get(position).getZtai() == 9) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("已拒绝");
        } else if (sstuLs.get(position).getZtai() == 10) {
            holder.btnLin.setVisibility(View.VISIBLE);
            holder.statusTV.setText("已邀请已确认");
            // An empty left label matches no branch in OnClick, so tapping it does nothing.
            holder.oneTV.setText("");
            holder.twoTV.setText("确认到岗");
        } else if (sstuLs.get(position).getZtai() == 11) {
            holder.btnLin.setVisibility(View.GONE);
            holder.statusTV.setText("个人放弃邀请");
        }

        return convertView;
    }

    public class Holder {
        CircularImageOther headImg;
        TextView oneTV;
        TextView twoTV;
        TextView nameTV;
        TextView sexTV;
        TextView ageTV;
        TextView statusTV;
        LinearLayout btnLin;
        CheckBox cbBtn;

    }

    /**
     * typeId 1 stands for the left label and typeId 2 for the right; the label's trimmed text is
     * compared with fixed strings, and text that matches none of them does nothing.
     */
    class OnClick implements View.OnClickListener {
        private Holder holderC;
        private int typeId;
        private SignStuBean.SStuL sstuL;
        public OnClick(Holder holder, int typeId, SignStuBean.SStuL sstuL) {
            this.holderC = holder;
            this.typeId = typeId;
            this.sstuL = sstuL;
        }

        @Override
        public void onClick(View v) {
            if (this.typeId == 1){
                if ("拒绝录用".equals(holderC.oneTV.getText().toString().trim())) {
                    // Refusing to hire opens RefuseReaActivity with the applicant's stuid instead
                    // of calling takeStuTask directly; the other matches pass takeStuTask a fixed
                    // code and the stuid.
                    Intent intent = new Intent(context, RefuseReaActivity.class);
                    intent.putExtra("typeId", "2");
                    intent.putExtra("stuId", sstuL.getStuid());
                    context.startActivity(intent);
                } else if ("拒绝取消".equals(holderC.oneTV.getText().toString().trim())) {
                    CTaskInfoActivity.takeStuTask("5", sstuL.getStuid());
                }
            } else if (this.typeId == 2){
                if ("确认录用".equals(holderC.twoTV.getText().toString().trim())) {
                    CTaskInfoActivity.takeStuTask("1", sstuL.getStuid());
                } else if ("确认到岗".equals(holderC.twoTV.getText().toString().trim())) {
                    CTaskInfoActivity.takeStuTask("3", sstuL.getStuid());
                } else if ("确认取消".equals(holderC.twoTV.getText().toString().trim())) {
                    CTaskInfoActivity.takeStuTask("4", sstuL.getStuid());
                }
            }

        }
    }


    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map for every adapter and listener, and getView and stuIDS then index
     * into the new map.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SignStuAdapter.isSelected = isSelected;
    }

    /**
     * The checked applicants in list order, cleared and refilled by every stuIDS call.
     */
    public static List<SignStuBean.SStuL> comPeoL = new ArrayList<> ();
    /**
     * Walks every index, appends each checked row's stuid and a comma, then drops the last comma.
     * For example, rows 0 and 2 checked with stuids 7 and 9 build "7,9," and return "7,9"; with
     * nothing checked it returns "". A null flag at any index throws on unboxing.
     */
    public static String stuIDS() {
        String stuIds = "";
        String allPId = "";
        comPeoL.clear();
        for (int i = 0; i < sstuLs.size(); i++) {
            if(getIsSelected().get(i)){
                stuIds += sstuLs.get(i).getStuid() + ",";
                comPeoL.add(sstuLs.get(i));
            }
        }
        if (stuIds.length() - 1 > 0) {
            allPId = stuIds.substring(0, stuIds.length() - 1);
        }
        return allPId;
    }

    class OnChecked implements CompoundButton.OnCheckedChangeListener {
        private Holder holderC;
        private int position;
        public OnChecked(Holder holder, int position) {
            this.holderC = holder;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The new flag is stored before counting, so the count below includes this change.
            getIsSelected().put(position, isChecked);
            // Each checked row adds one and each unchecked row subtracts one, giving 2k − n for k
            // checked of n rows, which equals n only when all are checked. For example, 3 rows
            // with 2 checked give 1, so allCB is cleared; an empty list gives 0 == 0 and sets it.
            int checkNums = 0;
            for(int i = 0; i < sstuLs.size(); i++) {
                if(getIsSelected().get(i)){
                    checkNums ++;
                }else{
                    checkNums --;
                }
            }

            if(checkNums == sstuLs.size()){
                CTaskInfoActivity.allCB.setChecked(true);
            }else {
                CTaskInfoActivity.allCB.setChecked(false);
            }

            // stuid and comPeoL are recomputed after every change, including the changes made by
            // setChecked in getView.
            stuid = stuIDS();
            Log.e("----", "stuid" + stuid);
        }
    }

}
