/*
 * Fills a grid with growth-book pages, each card holding a thumbnail and an action button. The
 * button reads "制作" with the red style when the record has no image path, and "编辑" with the plain
 * style when it has one. The thumbnail URL comes from the record's own thumbnail, or from the
 * template thumbnail when that is blank, and is loaded through ImageLoaderUtils. Taps on the
 * button or the image are passed by position to the OnClicKGrowListener, which is called without a
 * null check, so it must be set before rows can be tapped. setData only swaps the list reference;
 * visible rows change only after the adapter is notified.
 */
package com.jy.hejiaoyteacher.index.growbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecord;
import com.jy.hejiaoyteacher.common.utils.AsyncImageDisplayManager;
import com.jy.hejiaoyteacher.common.utils.UIUtil;

import java.util.List;

public class GrowBookTempletAdapter extends BaseAdapter {
    private String TAG = GrowBookTempletAdapter.class.getSimpleName();
    private Context mContext;
    private List<GrowCreateRecord> templetInfoList;
    private AsyncImageDisplayManager asyncImageDisplayManager;
    private LayoutInflater inflater;
    private int thumbnailWidth;
    private int thumbnailHeight;
    public OnClicKGrowListener onClicKGrowListener;
    private String templetDir;

    public GrowBookTempletAdapter(Context _Context, List<GrowCreateRecord> _list) {
        this.mContext = _Context;
        this.templetInfoList = _list;
        inflater = LayoutInflater.from(mContext);
        // Half of the screen width after taking off 30 px, with height at 3:2 of that width. For
        // example, 1080 px gives (1080 - 30) / 2 = 525 wide and 525 * 3 / 2 = 787 high after
        // integer division.
        thumbnailWidth = (UIUtil.getScreenWidth((Activity) _Context) - 30) / 2;
        thumbnailHeight = thumbnailWidth * 3 / 2;
    }

    public OnClicKGrowListener getOnClicKGrowListener() {
        return onClicKGrowListener;
    }

    public void setOnClicKGrowListener(
            OnClicKGrowListener onClicKGrowListener) {
        this.onClicKGrowListener = onClicKGrowListener;
    }

    public void setData(List<GrowCreateRecord> list) {
        this.templetInfoList = list;
    }

    public int getCount() {
        return templetInfoList.size();
    }

    public Object getItem(int position) {
        return templetInfoList.get(position);
    }

    /**
     * Ids are positions, not record identities.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "--- getView ---");
        GrowCreateRecord templetPicInfo = templetInfoList.get(position);
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_grow_book, null);
            holder.growBookImageView = (ImageView) convertView.findViewById(R.id.img_grow_book);
            holder.makeButton = (Button) convertView.findViewById(R.id.btn_do);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.growBookImageView.getLayoutParams().width = thumbnailWidth;
        holder.growBookImageView.getLayoutParams().height = thumbnailHeight;

        // A null or empty image path means this page has not been produced yet, so the button
        // offers creation instead of editing.
        if (templetPicInfo.getImage_path() == null || "".equals(templetPicInfo.getImage_path())) {
            holder.makeButton.setText("制作");
            holder.makeButton.setTextColor(Color.parseColor("#ffffff"));
            holder.makeButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_grow_make_red));
        } else {
            holder.makeButton.setText("编辑");
            holder.makeButton.setTextColor(Color.parseColor("#333333"));
            holder.makeButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_grow_make));
        }
        // Only a non-empty value is trimmed. A whitespace-only thumbnail then becomes "" and falls
        // through to the template thumbnail below.
        String imgPath = templetPicInfo.getImage_thumb();
        if (imgPath != null && !"".equals(imgPath)) {
            imgPath = imgPath.trim();
        }
        //没有缩略图时使用模板缩略图
        if (imgPath == null || "".equals(imgPath)) {
            imgPath = templetPicInfo.getTemplate_path_thumb();
        }
        // Both path values are appended to a fixed prefix, so they are expected to be relative
        // paths rather than full URLs.
        String uri = "http://files.example" + imgPath;
        // This tag goes on the image view and holds the URL string; the Holder tag sits separately
        // on the row view.
        holder.growBookImageView.setTag(uri);
        ImageLoaderUtils.displayImage(uri, holder.growBookImageView,
                new AnimateFirstDisplayListener());
        // Listeners are re-created on every bind so a recycled row reports its current position,
        // not the one it was inflated for.
        holder.makeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClicKGrowListener.makeButtonOnClick(position);
            }
        });
        holder.growBookImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the alpha fade on the thumbnail before handing the tap to the listener.
                PreferencesHelper.startAlphaAnimIn(holder.growBookImageView);
                onClicKGrowListener.makeImageOnClick(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the two child views found once per inflated row, so rebinding skips findViewById.
     */
    public class Holder {
        private ImageView growBookImageView;
        private Button makeButton;
    }

    /**
     * Receives the adapter position of the tapped card, with button taps and image taps reported
     * through separate methods.
     */
    public interface OnClicKGrowListener {
        public void makeButtonOnClick(int position);

        public void makeImageOnClick(int position);
    }
}
