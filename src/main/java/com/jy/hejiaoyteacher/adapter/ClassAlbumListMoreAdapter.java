/*
 * Shows a fixed two-cell grid: a rounded thumbnail of one local image with a counter, then an
 * "add" button. The screen width taken in the constructor sets every cell to a third of the width
 * less a margin. The image cell reads from the list given to setLocalImageList, but its counter is
 * the size of the shared Cache.sChosenLocalImageInfoList. Clicks on the add button go to the
 * listener given to setLocalAlbum. Each row caches its views in a ViewHolder stored as the view's
 * tag.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.LocalImageInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.List;

public class ClassAlbumListMoreAdapter extends BaseAdapter {

    private static final String TAG = ClassAlbumListMoreAdapter.class
            .getSimpleName();
    /**
     * Built once in the constructor from the same context and reused for every row.
     */
    LayoutInflater inflater;

    /**
     * Full screen width in pixels; getView derives the cell size from it on each call.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;

    private Context mContext;
    /**
     * Called directly from the add button's click handler, so setLocalAlbum must run before that
     * button can be tapped.
     */
    private DynamicClassOpenLocalOnItemClickListener localAlbum;

    /**
     * getView indexes this list for every cell except the last, so it must be set before the
     * adapter is attached.
     */
    private List<LocalImageInfo> localImageList;

    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder holder;

    /**
     * The context must be an Activity, because it is cast to one to read the screen width; any
     * other Context throws ClassCastException.
     */
    public ClassAlbumListMoreAdapter(Context _context) {
        this.mContext = _context;
        inflater = LayoutInflater.from(mContext);

        thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
        thumbnailHeight = thumbnailWidth;
    }

    public int getCount() {
        // always one image cell followed by the "add" button
        return 2;
    }

    public Object getItem(int position) {
        // Returns null until setLocalImageList has been called; after that it indexes the list
        // directly.
        return (localImageList == null ? null : localImageList.get(position));
    }

    public long getItemId(int position) {
        return (localImageList == null ? 0 : position);
    }

    public View getView(final int position, View convertView,
            final ViewGroup parent) {

        Log.v(TAG, "--- getView :" + position);
        // A view is inflated only when there is none to recycle; the holder stored as its tag lets
        // recycled views skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_more_add_image,
                    null);
            holder.numTextView = (TextView) convertView
                    .findViewById(R.id.album_count);
            holder.imagev = (ImageView) convertView
                    .findViewById(R.id.imageView);
            holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a screen width of 1080 px and a 30 dp margin of 90 px, the cell is (1080 - 90) / 3
        // = 330 px square.
        int tempWidth = (this.thumbnailWidth - OtherUtils.dip2px(mContext, 30)) / 3;

        // With a count of 2, position 1 is the add button. The image and counter are hidden
        // because a recycled image row may be reused here.
        if (position == getCount() - 1) {
            holder.btnAdd.getLayoutParams().width = tempWidth;
            holder.btnAdd.getLayoutParams().height = tempWidth;
            holder.imagev.setVisibility(View.GONE);
            holder.numTextView.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and replaces the one set on the last bind.
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "--- onClick ---");
                    localAlbum.onItemClassOpenLocalAlbumClickEvent();
                }
            });
        } else {

            LocalImageInfo localImage = localImageList.get(position);

            // Visibility is reset here because the recycled view may last have been the add cell.
            holder.imagev.setVisibility(View.VISIBLE);
            holder.numTextView.setVisibility(View.VISIBLE);
            holder.btnAdd.setVisibility(View.GONE);

            holder.imagev.getLayoutParams().width = tempWidth;
            holder.imagev.getLayoutParams().height = tempWidth;
            String uri = localImage.getPath();
            // The path is kept as the view's tag, so the view records which image it was last
            // bound to.
            holder.imagev.setTag(uri);
            ImageLoaderUtils.displayRoundImage(uri, holder.imagev,
                    new AnimateFirstDisplayListener());

            // The counter shows how many images are in the shared chosen list, not the size of
            // this adapter's list.
            holder.numTextView.setText(Cache.sChosenLocalImageInfoList.size()
                    + "");

            mContext.getResources().getDrawable(
                    R.drawable.bb_kuang);
        }

        return (convertView);
    }

    private class ViewHolder {
        TextView numTextView;
        ImageView imagev;
        ImageView btnAdd;
    }

    public DynamicClassOpenLocalOnItemClickListener getLocalAlbum() {
        return localAlbum;
    }

    public void setLocalAlbum(
            DynamicClassOpenLocalOnItemClickListener localAlbum) {
        this.localAlbum = localAlbum;
    }

    public List<LocalImageInfo> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(List<LocalImageInfo> localImageList) {
        this.localImageList = localImageList;
    }

}
