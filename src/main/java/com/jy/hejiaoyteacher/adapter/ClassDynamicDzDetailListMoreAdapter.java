/*
 * Shows one round face thumbnail for every ClassDynamicDiggInfo entry, with no cap on the count,
 * each a ninth of the screen width. A face value containing "http" is used as it is. A null, empty
 * or relative value gets a fixed host prepended. Views are cached per row in a Hodler tag, and the
 * list comes from setDzImgUriList.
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

public class ClassDynamicDzDetailListMoreAdapter extends BaseAdapter {

    private Context mContext;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private List<ClassDynamicDiggInfo> dzImgUriList;

    public ClassDynamicDzDetailListMoreAdapter(Context _Context) {
        super();
        this.mContext = _Context;
        // The context must be an Activity because of the cast. On a 1080 px screen each face is
        // 1080 / 9 = 120 px square.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 9;
        thumbnailHeight = thumbnailWidth;
    }

    public int getCount() {
        // Every entry gets a cell; a null list gives none.
        return (dzImgUriList == null ? 0 : dzImgUriList.size());
    }

    public Object getItem(int position) {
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
        // The width is used for the height too, so the face stays square.
        hodler.dzDynamicImageView.getLayoutParams().height = thumbnailWidth;

        String uri = dzImgUriList.get(position).getFace();
        // Only a non-null, non-empty value containing "http" keeps its own address. Every other
        // value takes the prefixed branch.
        if (uri != null && !"".equals(uri) && uri.indexOf("http") > -1) {
            uri = dzImgUriList.get(position).getFace();
        } else {
            uri = "http://static.media-host.example" + dzImgUriList.get(position).getFace();
        }
        // The tag is set once, after the final URI has been chosen.
        hodler.dzDynamicImageView.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.dzDynamicImageView,
                new AnimateFirstDisplayListener());
        return convertView;
    }

    public List<ClassDynamicDiggInfo> getDzImgUriList() {
        return dzImgUriList;
    }

    /**
     * Kept by reference and read by getView for each position, so it must be set before the
     * adapter is displayed.
     */
    public void setDzImgUriList(List<ClassDynamicDiggInfo> dzImgUriList) {
        this.dzImgUriList = dzImgUriList;
    }

    private class Hodler {
        private RoundImageView dzDynamicImageView;
    }

}
