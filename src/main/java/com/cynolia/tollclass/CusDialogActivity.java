/*
 * Shows a titleless two-item action sheet for choosing a photo source and reports the choice on
 * the default EventBus: the first item posts a HandleEvent tagged "takepic", the second one tagged
 * "albumpho", and either choice closes the sheet.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import org.greenrobot.eventbus.EventBus;

public class CusDialogActivity {

    public static void PhotoDialog(Context context) {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL(){
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is matched by label text, so changing a label in stringItems also
                // changes which branch runs; an unmatched label only dismisses.
                if ("拍照".equals(stringItems[position])) {
                    EventBus.getDefault().post(new HandleEvent("takepic"));
                } else if ("相册".equals(stringItems[position])) {
                    EventBus.getDefault().post(new HandleEvent("albumpho"));
                }
                dialog.dismiss();
            }
        });
    }

}
