/*
 * Binds one settlement row per person: name and remaining count come from the shared peoL list,
 * and an editable deduction comes from MorePayActivity.dates at the same index. Each inflated row
 * owns one MyTextWatcher, and every bind resets its position, so edits are written back into dates
 * for the row the view currently shows. The edit icon passes the row index to
 * MorePayActivity.contentDialog. getCount uses peoL's size, so dates must hold at least that many
 * entries, in the same order.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.cone.MorePayActivity;
import com.cynolia.entity.AllPayPeoB;
import com.cynolia.entity.SetPayBean;
import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多结算适配器
 */

public class MPSettleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Static, so every instance shares one list. Each constructor call replaces it, and any
     * earlier adapter then reports the new list's size.
     */
    private static List<AllPayPeoB.PeoL> peoL = new ArrayList<>();
    private Holder holder;
    /**
     * Index of the row whose deduction field was touched last, read from the field's tag. It stays
     * -1 until the first touch.
     */
    private int mTouchItemPosition = -1;
    private LayoutInflater layoutInflater;

    public MPSettleAdapter(Context context, List<AllPayPeoB.PeoL> peoL) {
        this.context = context;
        MPSettleAdapter.peoL = peoL;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return peoL.size();
    }

    @Override
    public Object getItem(int position) {
        return peoL.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_mpsettle, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.workTimeTV = (TextView) convertView.findViewById(R.id.workTimeTV);
            holder.deductET = (EditText) convertView.findViewById(R.id.deductET);
            holder.editImg = (ImageView) convertView.findViewById(R.id.editImg);
            // Reads the row index from the EditText tag, which each bind sets before the field can
            // be touched. Returning false leaves the touch to the EditText itself, so it still
            // takes focus.
            holder.deductET.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mTouchItemPosition = (Integer)view.getTag();
                    return false;
                }
            });
            // One watcher per inflated row, never replaced. Only its position changes when the
            // view is rebound.
            holder.mTextWatcher = new MyTextWatcher();
            holder.deductET.addTextChangedListener(holder.mTextWatcher);
            holder.updatePosition(position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // This must run before setText below. setText fires afterTextChanged, which writes to
            // dates at the watcher's position, so a stale position would copy this row's value
            // into the row the view showed before.
            holder.updatePosition(position);
        }
        //清除焦点
        holder.deductET.setTag(position);
        // Drops focus from a recycled field before it is given another row's value.
        holder.deductET.clearFocus();
        // A recycled row shows this row's stored deduction, not the one typed in the row it showed.
        holder.deductET.setText(MorePayActivity.dates.get(position).getKf_price());


        holder.nameTV.setText(peoL.get(position).getName());
        holder.workTimeTV.setText(peoL.get(position).getShengyu_num());
        // A new listener on each bind captures the current position, because the view may be
        // reused for another row.
        holder.editImg.setOnClickListener(new OnClick(holder,position,peoL.get(position)));
        return convertView;
    }

    public class Holder{
        private TextView nameTV,workTimeTV;
        private ImageView editImg;
        private EditText deductET;
        MyTextWatcher mTextWatcher;

        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }
   class OnClick implements View.OnClickListener{
        private int position;
        private Holder holderC;
       private AllPayPeoB.PeoL peols;
        public OnClick(Holder holderC, int position, AllPayPeoB.PeoL peols) {
            this.holderC = holderC;
            this.position = position;
            this.peols = peols;
        }
        @Override
        public void onClick(View view) {
            MorePayActivity.contentDialog(position);
        }
    }
    /**
     * Writes every change in the field back as kf_price of the SetPayBean at mPosition. Example:
     * typing 5 in row 2 sets dates.get(2) kf_price to "5". Rebinding row 2 sets the same text
     * again and stores the same value.
     */
    class MyTextWatcher implements TextWatcher {
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SetPayBean setpayBean = MorePayActivity.dates.get(mPosition);
            setpayBean.setKf_price(s.toString());
            MorePayActivity.dates.set(mPosition,setpayBean);
        }
    }
}
