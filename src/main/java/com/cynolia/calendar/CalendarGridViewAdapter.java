/*
 * Draws a month grid of DateItem cells for CustomCalendarView and lets the user pick at most two
 * days. Every cell gets a click listener bound to its Holder and position. A click on a selected
 * day always deselects it. A click on an unselected day selects it only while the calendar view's
 * selected-date list has fewer than two entries. SetStatus flips the entry's isselect flag,
 * restyles the cell and calls addSelectDate or removeSelect, so the calendar view's list stays
 * matched with the flags.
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

public class CalendarGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DateItem> list;
    private Holder holder;
    private CustomCalendarView customCalendarView;
    /**
     * This is set only in the constructor. getView and SetStatus read it to choose the selected
     * look.
     */
    private int itemBackground;

    /**
     * itemBackground is a drawable id for selected days, or -1 to use rili01 with white text.
     */
    public CalendarGridViewAdapter(CustomCalendarView customCalendarView, Context context, List<DateItem> list, int itemBackground) {
        this.context = context;
        this.list = list;
        this.itemBackground = itemBackground;
        this.customCalendarView = customCalendarView;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so all cells are drawn again
     * from the new entries.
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
        // A new listener is attached on every bind, so a recycled cell acts for its current
        // position and not for the day it showed before.
        holder.timeTV.setOnClickListener(new OnClick(holder, 0, position));
        // A selected day gets rili01 with white text when itemBackground is -1. Otherwise it gets
        // that drawable with reviseMiddle text. An unselected day gets rili02.
        if (list.get(position).isselect()) {
            if (itemBackground == -1) {
                holder.timeTV.setBackgroundResource(R.drawable.rili01);
                holder.timeTV.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.timeTV.setBackgroundResource(itemBackground);
                holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
            }
        } else {
            holder.timeTV.setBackgroundResource(R.drawable.rili02);
            holder.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
        }
        // This runs last, so a filler cell with a non-positive day shows blank and unselected
        // whatever its flag says.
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
     * Holds the cell's Holder and list position so SetStatus can restyle and toggle the right
     * entry.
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
            // The limit uses the calendar view's list, not this adapter's flags. With two dates
            // stored, a click on a third unselected day does nothing. A click on a selected day is
            // always accepted, which frees a slot.
            boolean isselect = list.get(mpos).isselect();
            if (isselect) {
                SetStatus();
            } else {

                if (customCalendarView.getSelectdateList().size() < 2) {//只能选两天

                    SetStatus();

                }
            }


        }

        /**
         * 获取当前的选中天数
         */
        private int GetCurSelectCount() {
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                boolean isselect = list.get(i).isselect();
                if (isselect) {
                    count++;
                }
            }
            return count;
        }

        /**
         * The flag is flipped first, and the branch then reads the new value. A select both styles
         * the cell and calls addSelectDate; a deselect calls removeSelect.
         */
        private void SetStatus() {
            list.get(mpos).setIsselect(!list.get(mpos).isselect());
            if (list.get(mpos).isselect()) {
                if (itemBackground == -1) {
                    holderC.timeTV.setBackgroundResource(R.drawable.rili01);
                    holderC.timeTV.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holderC.timeTV.setBackgroundResource(itemBackground);
                    holder.timeTV.setBackgroundResource(R.drawable.rili02);
                    holderC.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
                }
                Calendar calendar = Calendar.getInstance();
                // getMonth goes straight into Calendar.set, where January is 0. Only year, month
                // and day are set; the time of day stays at the current time.
                calendar.set(list.get(mpos).getYear(), list.get(mpos).getMonth(), list.get(mpos).getDateOfMonth());
                customCalendarView.addSelectDate(ConfigUtils.simpleDate(calendar.getTime()));
            } else {
                holderC.timeTV.setBackgroundResource(R.drawable.rili02);
                holderC.timeTV.setTextColor(context.getResources().getColor(R.color.reviseMiddle));
                Calendar calendar = Calendar.getInstance();
                calendar.set(list.get(mpos).getYear(), list.get(mpos).getMonth(), list.get(mpos).getDateOfMonth());

                // The date is built as in the select branch, so the entry that addSelectDate added
                // is the one named for removal.
                customCalendarView.removeSelect(ConfigUtils.simpleDate(calendar.getTime()));
            }
        }

    }

    public class Holder {
        TextView timeTV;
    }
}
