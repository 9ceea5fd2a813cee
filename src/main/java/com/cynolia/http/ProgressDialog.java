/*
 * Wraps one lazily built, non-cancelable loading Dialog that can be shown and hidden again and
 * again. ShowDialog builds the Dialog on its first call with that call's context and message, and
 * shows it only if it is not already on screen. DisMiss hides it only if it is showing. Calling
 * either one twice is harmless.
 */
package com.cynolia.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cynolia.gongqianduo.R;

public class ProgressDialog {
	
	
	private Dialog progressDialog;
	public void ShowDialog(Context context,String msg){
		// The Dialog is built only once, so the context and message from later calls are ignored.
		// A null or empty message falls back to the default text.
		if(progressDialog == null){
			progressDialog = new Dialog(context, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setOnKeyListener(keylistener);
			// This blocks the system back and outside-touch cancel. The key listener below then
			// handles the back key itself.
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView msgTV = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			if(msg != null && !"".equals(msg)){
				msgTV.setText(msg);
			}else{
				msgTV.setText("正在加载中");
			}
		}
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	public void DisMiss(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	// The back key still closes the otherwise non-cancelable dialog
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts only on the first event of a held key. Returning true consumes it, so the back
			// press does not also reach the activity.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				dialog.dismiss();
				return true;
			}
			return false;
		}
	};
}
