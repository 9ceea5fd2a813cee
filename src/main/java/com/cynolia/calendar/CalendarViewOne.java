/*
 * Draws one month as a 7-column, 6-row grid of day numbers for the selected year and month, and
 * lets taps toggle days in a selection. Each day is turned into a yyyyMMdd key that is looked up
 * in caller-supplied lists: days in the start-to-end list get a bitmap background chosen by
 * whether they are optional, selected or pay dates, and other days are drawn in a muted color.
 * onDraw fills the cell-to-day table that onClick reads, so taps depend on a prior draw. Four
 * background bitmaps are decoded at construction, recycled on detach and decoded again on
 * reattach.
 */
package com.cynolia.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cynolia.gongqianduo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarViewOne extends  View{
    private static final int NUM_COLUMNS = 7; // 每行显示的天数
    private static final int NUM_ROWS = 6; // 行数
    // 可选颜色
    private int mBgColor;//背景颜色
    private int mDayNormalColor;//日期颜色
    private int mDayNotOptColor;//不可选日期颜色
    private int mDayPressedColor;//日期选中颜色

    // 可选图片
    private Bitmap mBgOptBitmap;//已选日期背景
    private Bitmap mBgNotOptBitmap;//不可选取的天数背景
    private Bitmap mROptBitmap;//可选未选日期背景
    private Bitmap yJsOptBitmap;//支付日期背景

    private DisplayMetrics mMetrics;
    private Paint mPaint;
    // 点击事件监听接口
    private CalendarViewOne.OnClickListener mListener;

    private int mCurYear; // 当前年
    private int mCurMonth; // 当前月
    private int mCurDate; // 当前日

    private int mSelYear; // 选中年
    private int mSelMonth; // 选中月
    private int mSelDate; // 选中日
    private int mMonthDays; //  当月一共有多少天
    /**
     * Used as a 1-based column offset: a value of 1 puts day 1 in column 0.
     */
    private int mWeekNumber; // 这个月第一天位于周几
    private int mDayTextSize; // 日期文字大小
    private int mColumnSize; // 每列的宽
    private int mRowSize; // 每行的高

    private boolean mClickable;
    private int downX = 0; // touch down时X的位置
    private int downY = 0; // touch down时Y的位置
    /**
     * Cell-to-day table, rebuilt on every draw; cells outside the month keep 0, which onClick then
     * passes on as the tapped day.
     */
    private int[][] mDays;

    /**
     * These lists hold compact keys as built by getSelData; only mSelectedDatesOne uses the dashed
     * form from getSelDataOne.
     */
    private List<String> mOptionalDates = new ArrayList<>();// 可选日期列表
    private List<String> startAendDates = new ArrayList<>();// 起止范围内的日期
    private List<String> payDates = new ArrayList<>();// 支付日期
    private List<String> mSelectedDates = new ArrayList<>();// 选中日期列表
    private List<String> mSelectedDatesOne = new ArrayList<>();// 选中日期列表（yyyy-MM-dd）


    public CalendarViewOne(Context context) {
        super(context);
        init();
    }

    public CalendarViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarViewOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBgColor = Color.parseColor("#F8F8FF");
        mDayNormalColor = Color.parseColor("#646464");
        mDayNotOptColor = Color.parseColor("#CBCBCB");
        mDayPressedColor = Color.WHITE;
        mDayTextSize = 14;
        mClickable = true;
        mMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
        Calendar calendar = Calendar.getInstance();
        mCurYear = calendar.get(Calendar.YEAR);
        mCurMonth = calendar.get(Calendar.MONTH);
        mCurDate = calendar.get(Calendar.DAY_OF_MONTH);
        mBgOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_tian);
        mBgNotOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_yuan_touming);
        mROptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_wu2);
        yJsOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_jie);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell size is taken from the current view size on each draw, so it follows layout
        // changes.
        setCellSize();
        // 背景颜色
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
        mDays = new int[NUM_ROWS][NUM_COLUMNS];
        mPaint.setTextSize(mDayTextSize * mMetrics.scaledDensity);
        mMonthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
        mWeekNumber = DateUtils.getFirstDayWeek(mSelYear, mSelMonth);

        for (int i = 0; i < mMonthDays; i++) {
            String day = String.valueOf(i + 1);
            // Example: if mWeekNumber is 3, day 1 has index 2 and lands in row 0, column 2, while
            // day 6 has index 7 and lands in row 1, column 0.
            int column = (mWeekNumber + i - 1) % NUM_COLUMNS;
            int row = (mWeekNumber + i - 1) / NUM_COLUMNS;
            mDays[row][column] = i + 1;
            // x centers the measured text width in the column; y shifts the baseline by half of
            // ascent plus descent so the digits sit centered vertically in the row.
            int x = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(day)) / 2);
            int y = (int) (mRowSize * row + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            // Only days in the start-to-end list get a background; optional status is checked
            // before pay status, so a day in both lists is drawn as optional.
            if (startAendDates.contains(getSelData(mSelYear, mSelMonth, mDays[row][column]))) {
                if (mOptionalDates.contains(getSelData(mSelYear, mSelMonth, mDays[row][column]))) {//可选日期
                    if (mSelectedDates.contains(getSelData(mSelYear, mSelMonth, mDays[row][column]))) {//已选
                        // The bitmap is placed relative to the text start, a third of its width to
                        // the left, not centered on the cell.
                        canvas.drawBitmap(mBgOptBitmap, x - mBgOptBitmap.getWidth() / 3
                                , y - mBgOptBitmap.getHeight() / 2, mPaint);
                        // The color is set after drawBitmap, because both calls share one paint
                        // and the text color must apply to drawText only.
                        mPaint.setColor(mDayPressedColor);
                    } else {
                        canvas.drawBitmap(mROptBitmap, x - mROptBitmap.getWidth() / 3
                                , y - mROptBitmap.getHeight() / 2, mPaint);
                        mPaint.setColor(mDayNormalColor);
                    }
                } else if (payDates.contains(getSelData(mSelYear, mSelMonth, mDays[row][column]))) {//支付日期
                    canvas.drawBitmap(yJsOptBitmap, x - yJsOptBitmap.getWidth() / 3
                            , y - yJsOptBitmap.getHeight() / 2, mPaint);
                    mPaint.setColor(mDayPressedColor);
                } else {//正常日期
                    canvas.drawBitmap(mBgNotOptBitmap, x - mBgNotOptBitmap.getWidth() / 3
                            , y - mBgNotOptBitmap.getHeight() / 2, mPaint);
                    mPaint.setColor(mDayNormalColor);
                }
                canvas.drawText(day, x, y, mPaint);
            } else {
                mPaint.setColor(mDayNotOptColor);
                canvas.drawText(day, x, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the up event that follows a
        // down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mClickable) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    // 判断手指的移动距离，如果不小于10则认为是无效点击事件
                    if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                        performClick();
                        onClick((downX + upX) / 2, (downY + upY) / 2);
                    }
                }
                break;
        }
        return true;
    }

    private void onClick(int x, int y) {
        // Integer division maps pixels to a cell index. Pixels left over from the size division
        // count to the last row or column.
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
        // 这里先设置了所选日期，在下面的判断中可以减少一些代码
        setSelYTD(mSelYear, mSelMonth, mDays[row][column]);
        // 如果当前已选中，则可取消选择;反之，如果可选则添加
        boolean isSelected = mSelectedDates.contains(getSelData(mSelYear, mSelMonth, mSelDate));
        // The selected check runs first, so a selected day can be deselected even if it is no
        // longer in the optional list.
        boolean isCanAdd = mOptionalDates.contains(getSelData(mSelYear, mSelMonth, mSelDate));
        if (isSelected) {
            mSelectedDates.remove(getSelData(mSelYear, mSelMonth, mSelDate));
            mSelectedDatesOne.remove(getSelDataOne(mSelYear, mSelMonth, mSelDate));
        } else if (isCanAdd) {//可以加入到数据
            mSelectedDates.add(getSelData(mSelYear, mSelMonth, mSelDate));
            mSelectedDatesOne.add(getSelDataOne(mSelYear, mSelMonth, mSelDate));
        }
        invalidate();
        if (mListener != null) {
            // The month is passed 1-based, while the fields keep it 0-based; the listener is
            // called even when nothing was toggled.
            mListener.onClickDateListener(mSelYear, mSelMonth + 1, mSelDate);
        }
    }

    private void setCellSize() {
        //设置宽度
        mColumnSize = getWidth() / NUM_COLUMNS;
        //设置高度
        mRowSize = getHeight() / NUM_ROWS;
    }

    public void setOptionalDate(List<String> list) {
        // The list is stored by reference, so later changes the caller makes to it show up on the
        // next draw.
        mOptionalDates = list;
        invalidate();
    }

    public void setSelectedDates(List<String> dates) {
        // No redraw is requested here; the new selection appears at the next invalidate.
        mSelectedDates = dates;
    }

    public List<String> getSelectedDates() {
        return mSelectedDates;
    }

    public List<String> getmSelectedDatesOne() {
        return mSelectedDatesOne;
    }

    public void setmSelectedDatesOne(List<String> mSelectedDatesOne) {
        this.mSelectedDatesOne = mSelectedDatesOne;
    }

    public List<String> getStartAendDates() {
        return startAendDates;
    }

    public void setStartAendDates(List<String> startAendDates) {
        this.startAendDates = startAendDates;
    }

    public List<String> getPayDates() {
        return payDates;
    }

    public void setPayDates(List<String> payDates) {
        this.payDates = payDates;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the internal flag is set, which onTouchEvent checks before treating an up event as
        // a tap.
        mClickable = clickable;
    }

    public void setSelYTD(int mSelYear, int mSelMonth, int mSelDate) {
        this.mSelYear = mSelYear;
        this.mSelMonth = mSelMonth;
        this.mSelDate = mSelDate;
    }

    public void setLastMonth() {
        int year = mSelYear;
        int month = mSelMonth;
        int date = mSelDate;
        // In January only the year and month change; the day is kept as is.
        if (month == 0) {
            year = mSelYear - 1;
            month = 11;
        } else if (DateUtils.getMonthDays(mSelYear, mSelMonth) == date) {//如果这个月的天数和当前选择的天数相同
            month = mSelMonth - 1;
            date = DateUtils.getMonthDays(year, month);//上个月最后一天
        } else {
            month = mSelMonth - 1;
        }
        setSelYTD(year, month, date);
        invalidate();
    }

    public void setNextMonth() {
        int year = mSelYear;
        int month = mSelMonth;
        int date = mSelDate;
        if (month == 11) {
            year = mSelYear + 1;
            month = 0;
        } else if (DateUtils.getMonthDays(mSelYear, mSelMonth) == date) {//判断当前日期是否是当月最后一天
            month = mSelMonth + 1;
            date = DateUtils.getMonthDays(year, month);
        } else {
            month = mSelMonth + 1;
        }
        setSelYTD(year, month, date);
        invalidate();
    }

    public String getDate() {
        if ((mSelMonth + 1) < 10) {
            // Returns the selected month as year, dash and zero-padded 1-based month; month index
            // 0 gives "-01".
            return mSelYear + "-0" + (mSelMonth + 1);
        } else {
            return mSelYear + "-" + (mSelMonth + 1);
        }
    }

    /**
     * Builds the lookup key: year, then 1-based month and day, each padded to two digits; month
     * index 2 and day 5 give the year followed by "0305".
     */
    private String getSelData(int mSelYear, int mSelMonth, int mSelDate) {
        String month;
        if ((mSelMonth + 1) < 10) {
            month = "0" + (mSelMonth + 1);
        } else {
            month = String.valueOf(mSelMonth + 1);
        }

        String data;
        if ((mSelDate) < 10) {
            data = "0" + mSelDate;
        } else {
            data = String.valueOf(mSelDate);
        }
        return mSelYear + month + data;
    }

    /**
     * Same padding as getSelData with dashes added; month index 2 and day 5 give the year followed
     * by "-03-05".
     */
    private String getSelDataOne(int mSelYear, int mSelMonth, int mSelDate) {
        String month;
        if ((mSelMonth + 1) < 10) {
            month = "0" + (mSelMonth + 1);
        } else {
            month = String.valueOf(mSelMonth + 1);
        }

        String data;
        if ((mSelDate) < 10) {
            data = "0" + mSelDate;
        } else {
            data = String.valueOf(mSelDate);
        }
        return mSelYear + "-" + month + "-" + data;
    }


    public void setOnClickDate(CalendarViewOne.OnClickListener lis) {
        mListener = lis;
    }

    /**
     * Receives the tapped day with a 1-based month.
     */
    public interface OnClickListener {
        void onClickDateListener(int year, int month, int day);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again draws with bitmaps its detach recycled, so they are decoded again.
        if (mBgOptBitmap.isRecycled()) {
            mBgOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_tian);
            mBgNotOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_yuan_touming);
            mROptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_wu2);
            yJsOptBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_jie);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All four bitmaps are recycled together, which lets onAttachedToWindow test just one of
        // them.
        recycleBitmap(mBgOptBitmap);
        recycleBitmap(mBgNotOptBitmap);
        recycleBitmap(mROptBitmap);
        recycleBitmap(yJsOptBitmap);
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a repeated detach does not recycle
        // twice.
        if (null != bitmap && !(bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }
}
