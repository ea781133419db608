/*
 * Shows at most five round face thumbnails, one per ClassDynamicDiggInfo entry, each a twelfth of
 * the screen width. A face value that contains "http" is loaded as it is. Any other value has a
 * fixed host prepended before loading. The list comes from setDzImgUriList and each row's view is
 * cached in a Hodler tag.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicDiggInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.List;

public class ClassDynamicDzDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private List<ClassDynamicDiggInfo> dzImgUriList;

    public ClassDynamicDzDetailListAdapter(Context _Context) {
        super();
        this.mContext = _Context;
        // The context must be an Activity because of the cast. On a 1080 px screen each face is
        // 1080 / 12 = 90 px square.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 12;
        thumbnailHeight = thumbnailWidth;
    }

    public int getCount() {
        int iCount;
        iCount = (dzImgUriList == null ? 0 : dzImgUriList.size());
        // Caps the cell count, so a list of 8 entries shows only positions 0 to 4.
        if(iCount > 5){
            iCount = 5;
        }
        return iCount;
    }

    public Object getItem(int position) {
        // Returns the boxed Integer 0 instead of an entry when no list is set.
        return (dzImgUriList == null ? 0 : dzImgUriList.get(position));
    }

    public long getItemId(int position) {
        return (dzImgUriList == null ? 0 : position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_album_dz_image, null);

            hodler = new Hodler();
            hodler.dzDynamicImageView = (RoundImageView) convertView
                    .findViewById(R.id.dz_icon);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }

        hodler.dzDynamicImageView.getLayoutParams().width = thumbnailWidth;
        // Both sides use the width, which keeps the face square.
        hodler.dzDynamicImageView.getLayoutParams().height = thumbnailWidth;

        String uri;
        // A face that contains "http" anywhere is used unchanged. A relative path such as
        // "/img/a.jpg" falls to the else branch and gets the host prefix.
        if (dzImgUriList.get(position).getFace() != null
                && dzImgUriList.get(position).getFace().indexOf("http") > -1) {
            uri = dzImgUriList.get(position).getFace();
            hodler.dzDynamicImageView.setTag(uri);
        } else {
            uri = "http://static.media-host.example" + dzImgUriList.get(position).getFace();
            hodler.dzDynamicImageView.setTag(uri);
        }

        ImageLoaderUtils.displayRoundImage(uri, hodler.dzDynamicImageView,
                new AnimateFirstDisplayListener());
        return convertView;
    }

    public List<ClassDynamicDiggInfo> getDzImgUriList() {
        return dzImgUriList;
    }

    /**
     * Kept by reference; getView reads it for every cell, so it must be set before the adapter is
     * shown.
     */
    public void setDzImgUriList(List<ClassDynamicDiggInfo> dzImgUriList) {
        this.dzImgUriList = dzImgUriList;
    }

    private class Hodler {
        private RoundImageView dzDynamicImageView;
    }

}
