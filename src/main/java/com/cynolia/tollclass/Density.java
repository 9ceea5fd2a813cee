/*
 * Groups display-unit conversions with a helper that expands a yyyy-MM-dd date range into yyyyMMdd
 * day strings. dip2px and px2dip scale by the display density and round to nearest; getRawSize
 * delegates to TypedValue.applyDimension; addDatas walks month by month from the start month to
 * the end month, trimming the first and last months to the given days.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.cynolia.calendar.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Density {
	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to nearest: 3dp at density 1.5 is
		// 4.5, plus 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	// 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 技术标题字体大小
	 * @param context 上下文对象
	 * @param unit 类型参数
	 *             为TypedValue.COMPLEX_UNIT_PX：代表像素尺寸
     *             TypedValue.COMPLEX_UNIT_DIP：代表密度无关紧要的尺寸
     *             TypedValue.COMPLEX_UNIT_SP：代表字体尺寸（同COMPLEX_UNIT_DIP）
     *             TypedValue.COMPLEX_UNIT_PT：代表磅为单位的尺寸
     *             TypedValue.COMPLEX_UNIT_IN：代表英寸为单位的尺寸
     *             TypedValue.COMPLEX_UNIT_MM：代表毫米为单位的尺寸
	 * @param size 字体大小
	 * @return 换算后的像素值
	 */
	public float getRawSize(Context context, int unit, float size){
		Resources res;
		// Without a context, the system Resources and so the system display metrics are used.
		if(context==null){
			res = Resources.getSystem();
		}else {
			res = context.getResources();
		}
		return TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
	}

	/**
	 * 两个日期之间的，我们需获取他们包含的天数，包含月份，年份，列表datas
	 */
	public static List<String> addDatas(String startTime,String endTime) {
		List<String> mDatas= new ArrayList<>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // 日期格式，yyyy-MM-dd
		int ys=0,ms=0,ds=0,ye=0,me=0,de=0;
		try {
			// A null or empty date leaves its year, month and day at 0, and those zeros still
			// enter the month count below.
			if (startTime!=null&&!"".equals(startTime)) {
				Date date1 = df.parse(startTime);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date1);
				ys = gc.get(Calendar.YEAR); // 开始时间获取年
				ms = gc.get(Calendar.MONTH); // 获取月，这里使用0表示一月份，
				ms += 1; // 这里需要将月份+1，处理成现实中的月份表示
				ds = gc.get(Calendar.DATE); // 获取日
			}
			if (endTime!=null&&!"".equals(endTime)) {
				Date date2 = df.parse(endTime);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date2);
				ye = gc.get(Calendar.YEAR); // 结束时间获得年
				me = gc.get(Calendar.MONTH); // 获取月，这里使用0表示一月份，
				me += 1; // 这里需要将月份+1，处理成现实中的月份
				de = gc.get(Calendar.DATE); // 获取日
			}

			// Months spanned, inclusive: 2019-11 to 2020-02 gives (2020-2019)*12+2-11+1 = 4. If
			// the end month precedes the start month, offset is 0 or less and the list stays
			// empty.
			int offset=(ye-ys)*12+me-ms+1;
			// m is a zero-based month starting one before the start month; each pass advances it
			// by one, and after 11 it wraps to 0 with the year increased.
			int y=ys,m=ms-2,d=ds;
			for (int i = 0; i < offset; i++) {
				if (m==11) {
					y=y+1;
					m=0;
				}else {
					if (DateUtils.getMonthDays(y, m)==d) {
						m=m+1;
						d=DateUtils.getMonthDays(y, m);
					}else {
						m = m + 1;
					}
				}
				int MonthDays=DateUtils.getMonthDays(y, m);
				for(int j=0;j<MonthDays;j++){
					// Only the first month is cut below the start day, and only the last month
					// above the end day (a single month at both); the months between are listed whole.
					if(i==0){
						if (j>=ds-1 && (offset>1 || j<=de-1)) {
							String MStr,DStr;
							// Month and day are zero-padded to two digits, so 5 March 2020 becomes
							// 20200305.
							if ((m+1)>9) {
								MStr=""+(m+1);
							}else {
								MStr="0"+(m+1);
							}
							if ((j+1)>9) {
								DStr=""+(j+1);
							}else {
								DStr="0"+(j+1);
							}
							mDatas.add(y+""+MStr+""+DStr);
						}
					}else if(i==offset-1){
						if (j<=de-1) {
							String MStr,DStr;
							if ((m+1)>9) {
								MStr=""+(m+1);
							}else {
								MStr="0"+(m+1);
							}
							if ((j+1)>9) {
								DStr=""+(j+1);
							}else {
								DStr="0"+(j+1);
							}
							mDatas.add(y+""+MStr+""+DStr);
						}
					}else{
						String MStr,DStr;
						if ((m+1)>9) {
							MStr=""+(m+1);
						}else {
							MStr="0"+(m+1);
						}
						if ((j+1)>9) {
							DStr=""+(j+1);
						}else {
							DStr="0"+(j+1);
						}
						mDatas.add(y+""+MStr+""+DStr);
					}
				}
			}

		} catch (ParseException e) {
			// Parsing happens before any day is added, so a parse failure returns an empty list.
			e.printStackTrace();
		}
		return mDatas;
	}

}
