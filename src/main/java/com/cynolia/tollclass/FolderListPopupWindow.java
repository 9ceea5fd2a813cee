package com.cynolia.tollclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynolia.entity.ImgFolder;
import com.cynolia.gongqianduo.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Lists the scanned image folders (first image, name, count). A row posts HandleEvent "imgfolder"
 * with its folder, which PhotoChoiceActivity shows, and closes the popup.
 */
public class FolderListPopupWindow extends PopupWindow {
    private Context context;
    private List<ImgFolder> listImgFolders;

    public FolderListPopupWindow(Context context, List<ImgFolder> listImgFolders) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_folder_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6));
        this.context = context;
        this.listImgFolders = listImgFolders;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));

        ListView folderListView = (ListView) getContentView().findViewById(R.id.folderListView);
        folderListView.setAdapter(new FolderAdapter());
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HandleEvent("imgfolder",
                        FolderListPopupWindow.this.listImgFolders.get(position)));
                dismiss();
            }
        });
    }

    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listImgFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return listImgFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_list, parent, false);
                holder = new Holder();
                holder.folderImg = (ImageView) convertView.findViewById(R.id.folderImg);
                holder.folderNameTV = (TextView) convertView.findViewById(R.id.folderNameTV);
                holder.folderCountTV = (TextView) convertView.findViewById(R.id.folderCountTV);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImgFolder imgFolder = listImgFolders.get(position);
            x.image().bind(holder.folderImg, imgFolder.getFirstImgWholePath());
            holder.folderNameTV.setText(imgFolder.getImgFolderName());
            holder.folderCountTV.setText(imgFolder.getImgCount() + "张");
            return convertView;
        }
    }

    static class Holder {
        ImageView folderImg;
        TextView folderNameTV, folderCountTV;
    }
}
