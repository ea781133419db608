/*
 * Fills one list row per ClassCircleDynInfo entry with a round teacher avatar, a name, a creation
 * time and the content text. The entry's image URIs go to the row's MyScrollView. The avatar is
 * sized once from the screen width and reapplied on every bind. The views of each row are cached
 * in a Hodler stored as the row's tag.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.ClassCircleDynInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.MyScrollView;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

public class ClassCircleListAdapter extends BaseAdapter {

    private Context mContext;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private List<ClassCircleDynInfo> classCircleDynInfoList;

    /**
     * The context must be an Activity because it is cast for the screen width. The list is kept by
     * reference, so later changes to it show up once the view refreshes.
     */
    public ClassCircleListAdapter(Context _Context,
            List<ClassCircleDynInfo> _classCircleDynInfoList) {
        this.mContext = _Context;
        this.classCircleDynInfoList = _classCircleDynInfoList;

        // On a 1080 px wide screen the avatar is 1080 / 5 = 216 px square.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 5;
        thumbnailHeight = thumbnailWidth;
    }

    @Override
    public int getCount() {
        // A null list makes the adapter empty instead of failing.
        return (classCircleDynInfoList == null ? 0
                : classCircleDynInfoList.size());
    }

    @Override
    public Object getItem(int position) {
        // When the list is null this returns the boxed Integer 0 rather than an entry.
        return (classCircleDynInfoList == null ? 0
                : classCircleDynInfoList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return (classCircleDynInfoList == null ? 0 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.class_circle_list_item, null);

            hodler = new Hodler();
            hodler.teacherImageView = (RoundImageView) convertView
                    .findViewById(R.id.teacher_icon);
            hodler.teacherName = (TextView) convertView
                    .findViewById(R.id.teacher_name);
            hodler.createTime = (TextView) convertView
                    .findViewById(R.id.create_time);
            hodler.classTitle = (TextView) convertView
                    .findViewById(R.id.class_title);

            hodler.myScrollView = (MyScrollView) convertView
                    .findViewById(R.id.my_scroll_view);
            // The image URIs are set on both the new-view and recycled branches, so a reused row
            // never keeps the previous post's pictures.
            hodler.myScrollView.setImgUriList(classCircleDynInfoList.get(position)
                    .getImgUriList());

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
            hodler.myScrollView.setImgUriList(classCircleDynInfoList.get(position)
                    .getImgUriList());
        }

        // The size is applied on every bind, recycled rows included.
        hodler.teacherImageView.getLayoutParams().width = thumbnailWidth;
        hodler.teacherImageView.getLayoutParams().height = thumbnailHeight;

        hodler.teacherImageView
                .setTag(classCircleDynInfoList.get(position).getHeadPicUrl());

        // The head picture URL is kept as the tag and then loaded as a rounded image with a
        // fade-in listener.
        String uri = classCircleDynInfoList.get(position).getHeadPicUrl();
        hodler.teacherImageView.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.teacherImageView,
                new AnimateFirstDisplayListener());

        hodler.teacherName.setText(classCircleDynInfoList.get(position)
                .getTeacherName());

        hodler.createTime.setText(classCircleDynInfoList.get(position)
                .getCreateTime());

        // The class_title view shows the entry's content text.
        hodler.classTitle.setText(classCircleDynInfoList.get(position)
                .getClassContent());
        return convertView;
    }

    /**
     * Caches the five child views of a row so rebinding does not search the layout again.
     */
    private class Hodler {
        private RoundImageView teacherImageView;
        private TextView teacherName;
        private TextView createTime;
        private TextView classTitle;
        private MyScrollView myScrollView;
    }

}
