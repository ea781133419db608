/*
 * Shows each student in a list row with their name, an avatar and a progress fraction. The adapter
 * keeps a reference to the caller's list, so getCount and getView read it as it is at that moment.
 * The constructor works out a square avatar size from the screen width once. getView reuses
 * recycled rows through a Holder kept in the row's tag, then loads the avatar asynchronously at
 * that fixed size.
 */
package com.jy.hejiaoyteacher.index.growbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.StudentInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

/**
 * 成长册列表适配器
 */
public class GrowBookProgressAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudentInfo> stuList;
    private LayoutInflater inflater;
    private AsyncImageDisplayManager manager;
    private int thumbnailWidth;
    private int thumbnailHeight;

    public GrowBookProgressAdapter(Context _Context, List<StudentInfo> stuList) {
        this.mContext = _Context;
        this.stuList = stuList;
        inflater = LayoutInflater.from(mContext);
        manager = new AsyncImageDisplayManager();
        // The cast needs the context to be an Activity. The avatar side is a fifth of the screen
        // width, so a 1080 px screen gives a 216 px square.
        thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context) / 5;
        thumbnailHeight = thumbnailWidth;
    }

    public int getCount() {
        return stuList.size();
    }

    public Object getItem(int position) {
        return stuList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they no longer match the same student once the list is
        // reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        StudentInfo studentInfo = stuList.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_grow_book_student, null);
            holder.stuName = (TextView)convertView.findViewById(R.id.stu_name);
            holder.stuIconImageView = (RoundImageView)convertView.findViewById(R.id.stu_icon);
            holder.progressTextView = (TextView)convertView.findViewById(R.id.tv_progress);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // Resetting to gray first keeps a recycled row from showing the previous student's avatar
        // while the new one loads.
        holder.stuIconImageView.setImageResource(R.color.gray);
        // Shows the grows count over the template count, for example 3 and 10 give "3/10".
        holder.progressTextView.setText(studentInfo.getGrows_num() + "/" + studentInfo.getTemplist_nums());
        holder.stuName.setText(studentInfo.getUname());

        // The size goes on the layout params before display, so the loader and the view use the
        // same thumbnail dimensions.
        holder.stuIconImageView.getLayoutParams().width = thumbnailWidth;
        holder.stuIconImageView.getLayoutParams().height = thumbnailHeight;
        manager.displayImage(holder.stuIconImageView, studentInfo.getFace(), thumbnailWidth, thumbnailHeight, parent);
        return convertView;
    }

    public class Holder {
        private TextView progressTextView, stuName;
        private RoundImageView stuIconImageView;
    }
}
