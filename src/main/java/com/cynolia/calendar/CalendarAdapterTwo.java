/*
 * Draws a month grid of DateItem cells for CusCalendarViewTwo, with the same looks as the other
 * calendar adapters. It uses rili04 for selected type-1 days, rili05 for other selected days and
 * rili02 for unselected or blank cells. Only selected days whose typeId is not 1 get a click
 * listener. A click on such a day flips the entry's isclick flag. It then switches the cell
 * between rili05 and rili06 and adds or removes that date as a pay date in the calendar view.
 */
package com.cynolia.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapterTwo extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DateItem> list;
    private Holder holder;
    /**
     * The listener passes pay-date changes to this view.
     */
    private CusCalendarViewTwo customCalendarView;
    private int itemBackground;

    public CalendarAdapterTwo(CusCalendarViewTwo customCalendarView, Context context, List<DateItem> list) {
        this.context = context;
        this.list = list;
        this.customCalendarView = customCalendarView;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws every cell through getView.
     */
    public void setDate(List<DateItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_cal_grid, null);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled cell keeps its old look, so every branch sets both background and text
        // colour; the listener it had toggles another day, so it goes too.
        holder.timeTV.setOnClickListener(null);
        // A selected day with typeId 1 gets no listener, so it can only be viewed. For example,
        // typeId 2 gets a listener, while typeId 1 stays display-only.
        if (list.get(position).isselect()) {
            if (list.get(position).getTypeId() == 1) {
                holder.timeTV.setBackgroundResource(R.drawable.rili04);
                holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
            } else {
                // The listener holds this cell's Holder and position, so a click restyles this
                // TextView and toggles that list entry.
                holder.timeTV.setOnClickListener(new OnClick(holder, 0, position));
                holder.timeTV.setBackgroundResource(R.drawable.rili05);
                holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
            }
        } else {
            holder.timeTV.setBackgroundResource(R.drawable.rili02);
            holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
        }
        // Days with a positive day of month show their number; filler cells are blanked after the
        // styling above.
        if (list.get(position).getDateOfMonth() > 0) {
            holder.timeTV.setText(list.get(position).getDateOfMonth() + "");
        } else {
            holder.timeTV.setBackgroundResource(R.drawable.rili02);
            holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            holder.timeTV.setText("");
        }
        return convertView;
    }

    /**
     * Handles clicks on pay-eligible days, using isclick rather than isselect.
     */
    class OnClick implements View.OnClickListener {
        private Holder holderC;
        private int typeId, mpos;

        public OnClick(Holder holderC, int typeId, int mpos) {
            this.holderC = holderC;
            this.typeId = typeId;
            this.mpos = mpos;
        }

        @Override
        public void onClick(View v) {
            // If isclick starts false, the first click sets it true and keeps the rili05 look
            // while calling addPayDate. A second click sets it false, shows rili06 and calls
            // removePay.
            list.get(mpos).setIsclick(!list.get(mpos).isclick());
            if (list.get(mpos).isclick()) {
                holderC.timeTV.setBackgroundResource(R.drawable.rili05);
                holderC.timeTV.setTextColor(context.getResources().getColor(R.color.reviseDeep));
                Calendar calendar = Calendar.getInstance();
                // getMonth is passed as is, and Calendar counts months from 0. The time of day
                // stays at the current time.
                calendar.set(list.get(mpos).getYear(), list.get(mpos).getMonth(), list.get(mpos).getDateOfMonth());
                customCalendarView.addPayDate(ConfigUtils.simpleDate(calendar.getTime()));
            } else {
                holderC.timeTV.setBackgroundResource(R.drawable.rili06);
                holderC.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
                Calendar calendar = Calendar.getInstance();
                calendar.set(list.get(mpos).getYear(), list.get(mpos).getMonth(), list.get(mpos).getDateOfMonth());
                // The date is built here just as in the add branch, so removePay gets the same day
                // that addPayDate recorded.
                customCalendarView.removePay(ConfigUtils.simpleDate(calendar.getTime()));
            }
        }

    }

    public class Holder {
        TextView timeTV;
    }
}
