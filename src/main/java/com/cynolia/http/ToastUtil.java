/*
 * Shows the given text as a short-length Toast on the given context.
 */
package com.cynolia.http;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * 显示一个文本提示内容
	 * 
	 * @param content
	 */
	public static void toast(Context context,String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
