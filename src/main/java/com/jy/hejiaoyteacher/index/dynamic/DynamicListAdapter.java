/*
 * Binds a list of Dynamic posts to list rows, showing author, time, text, reply count, an optional
 * tag and an optional picture. Row views are inflated once and reused through a ViewHolder kept in
 * the view's tag. The poster's face and the picture are loaded asynchronously, with a local cache
 * in the app's cache directory. Tapping a picture opens PictureBrowserActivity on a one-photo
 * album built from that post. The context must be an Activity, because the constructor casts it to
 * read the screen width.
 */
package com.jy.hejiaoyteacher.index.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.Dynamic;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is kept, so changes made to it show after notifyDataSetChanged;
     * getCount and getItem treat null as empty.
     */
    private List<Dynamic> data;
    private int headThumbnailWidth;// 头像的的宽度
    private int headThumbnailHeight;// 头像的高度
    private int picThumbnailWidth;// 图片缩略宽度
    private int picThumbnailHeight;// 图片缩略高度
    private AsyncImageDisplayManager asyncImageDisplayManager;// 异步加载器
    /* 菜单项回调 */
    private MenuCallback callback;
    private int[] size;

    public List<Dynamic> getData() {
        return data;
    }

    /**
     * 自定义构造方法
     */
    public DynamicListAdapter(Context context, List<Dynamic> data) {
        super();
        this.context = context;
        this.data = data;
        asyncImageDisplayManager = new AsyncImageDisplayManager();
        String cacheDir = this.context.getCacheDir().getAbsolutePath();
        asyncImageDisplayManager.setLocalCacheDir(cacheDir);
        // Sizes come from the screen width. On a 1080-pixel-wide screen the face is 108 by 108,
        // and the picture is 360 by 270 (a third of the width, at 4:3).
        headThumbnailWidth = UIUtil.getScreenWidth((Activity) context) / 10;
        headThumbnailHeight = headThumbnailWidth;
        picThumbnailWidth = UIUtil.getScreenWidth((Activity) context) / 3;
        picThumbnailHeight = picThumbnailWidth * 3 / 4;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 初始化item
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_dyncamic_list, null);
            holder.createTimeTV = (TextView) convertView
                    .findViewById(R.id.time_tv);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView);
            holder.headView = (RoundImageView) convertView
                    .findViewById(R.id.headView);
            holder.contextTV = (TextView) convertView
                    .findViewById(R.id.context_tv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
            holder.sumTV = (TextView) convertView
                    .findViewById(R.id.message_sum_tv);
            holder.tagCheckBox = (CheckBox) convertView
                    .findViewById(R.id.check_tag);
            // 设置头像和配图大小
            holder.headView.getLayoutParams().width = headThumbnailWidth;
            holder.headView.getLayoutParams().height = headThumbnailHeight;
            holder.imageView.getLayoutParams().width = picThumbnailWidth;
            holder.imageView.getLayoutParams().height = picThumbnailHeight;
            // The holder rides on the row's tag, so a recycled convertView skips inflation and the
            // findViewById lookups. The sizes set above persist on it, which holds because they
            // never change after construction.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position is used directly as an index into data, so it must be below data.size().
        final Dynamic item = data.get(position);
        holder.nameTV.setText(item.getAuthor());
        holder.createTimeTV.setText(item.getLastpost());
        holder.contextTV.setText(item.getMessage());
        holder.sumTV.setText(item.getReplies());

        // Reset to the grey placeholder first, so a recycled row does not show the previous post's
        // picture while the new one loads.
        holder.imageView.setImageResource(R.color.grey);
        // The check box only displays the tag text; making it non-clickable keeps taps from
        // toggling it.
        holder.tagCheckBox.setClickable(false);
        holder.tagCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置标签
        if (item.getTag() == null || item.getTag().equals("")) {
            // A null or empty tag hides the check box entirely.
            holder.tagCheckBox.setVisibility(View.GONE);
        } else {
            holder.tagCheckBox.setVisibility(View.VISIBLE);
            holder.tagCheckBox.setText(item.getTag());
        }

        // 加载图集图片
        String url = item.getPicture_thumb();
        // Posts with no thumbnail URL hide the picture view, so their rows collapse to the text.
        if (url == null || url.equals("")) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // The URL is recorded as the view's tag before the asynchronous load starts.
            holder.imageView.setTag(url);
            asyncImageDisplayManager.displayImage(holder.imageView, url,
                    picThumbnailWidth, picThumbnailHeight, null);
        }

        // The listener is attached on every bind because the click must capture this row's item; a
        // hidden picture view gets no taps.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds a single-entry album from the thumbnail and the full picture path; the
                // browser then opens at index 0, the only photo.
                AlbumInfo albumInfo = new AlbumInfo();
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhoto_thumb(item.getPicture_thumb());
                photoInfo.setPhoto_path(item.getPicture());
                List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                list.add(photoInfo);
                albumInfo.setPhoto(list);

                Intent intent = new Intent(context,
                        PictureBrowserActivity.class);
                intent.putExtra("intent_data_pictures", (albumInfo));
                intent.putExtra("intent_data_index", 0);
                context.startActivity(intent);
            }
        });

        // The default face shows until the asynchronous load replaces it.
        holder.headView.setImageResource(R.drawable.default_small);
        asyncImageDisplayManager.displayImage(holder.headView, item.getFace(),
                headThumbnailWidth, headThumbnailHeight, null);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of throwing; getItemId simply echoes the
        // position.
        return data != null && data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;

    }

    /**
     * Holds the row's child views so rebinding avoids repeated findViewById lookups.
     */
    public class ViewHolder {
        TextView createTimeTV;
        RoundImageView headView; //发布人头像
        TextView contextTV; //动态内容
        TextView nameTV; //发布人姓名
        TextView sumTV; //回复数
        CheckBox tagCheckBox; //标签
        ImageView imageView; //配图
    }

    public MenuCallback getCallback() {
        return callback;
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public interface MenuCallback {
        void submitHasRead(ViewHolder holder, int position);
    }
}
