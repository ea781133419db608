/*
 * Lays out a grid of square cells, each one third of the usable screen width, for a post with many
 * pictures or videos. Cells 0 to 10 show imgUriLs entries loaded from the media host, with videos
 * shown through a ".jpg" preview and a play button. When there are more than eleven entries, cell
 * 11 shows only the "more" view. Tapping a cell's picture or the "more" view builds an AlbumInfo
 * from totalImgUriLs and opens PictureBrowserActivity at that cell's position, after clearing the
 * shared Cache list.
 */
package com.jy.hejiaoyteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Cache;
import com.jy.hejiaoyteacher.common.PictureBrowserActivity;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassDynamicPicDetailListMoreAdapter extends BaseAdapter {
    private Context mContext;
    private String[] imgUriLs;

    private String[] totalImgUriLs;
    /**
     * Computed once in the constructor and used for every cell, so every cell has the same size.
     */
    int tempWidth = 0;
    int tempHeight = 0;
    /**
     * Number of picture cells; the cell at this index becomes the "more" view.
     */
    private static final int maxPicNum = 11;

    private int thumbnailWidth;
    private int thumbnailHeight;

    public ClassDynamicPicDetailListMoreAdapter(Context _Context) {
        mContext = _Context;
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context);
        thumbnailHeight = thumbnailWidth;
        // Example: on a 1080 px screen where dip2px(24) returns 72, every cell is (1080 - 72) / 3
        // = 336 px.
        tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
    }

    @Override
    public int getCount() {
        int num = imgUriLs == null ? 0 : imgUriLs.length;
        // Example: 15 entries give 12 cells, 12 entries give 12 cells, and 11 entries give 11, so
        // a twelfth cell exists only when there are more than eleven entries.
        if (num > maxPicNum) {
            num = maxPicNum + 1;
        }
        return num;
    }

    @Override
    public Object getItem(int i) {
        return imgUriLs == null ? 0 : imgUriLs[i];
    }

    @Override
    public long getItemId(int i) {
        return imgUriLs == null ? 0 : i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Hodler hodler = null;
        // Read even for cell 11; that cell exists only when there are at least twelve entries, so
        // the index is valid.
        final String path = imgUriLs[i];
        // Standard view-holder reuse, the same as for the smaller grid.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_album_image, null);
            hodler = new Hodler();
            hodler.classDynamicImageView = (ImageView) view.findViewById(R.id.imageView);
            hodler.videoPlay = (com.jy.hejiaoyteacher.common.view.RoundImageView) view.findViewById(R.id.video_play);
            hodler.more = (TextView) view.findViewById(R.id.more);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        // The last cell hides its picture and play button and shows only the "more" view, sized
        // like a normal cell.
        if (i == maxPicNum) {
            hodler.videoPlay.setVisibility(View.GONE);
            hodler.classDynamicImageView.setVisibility(View.GONE);
            hodler.more.getLayoutParams().width = tempWidth;
            hodler.more.getLayoutParams().height = tempWidth;
            hodler.more.setVisibility(View.VISIBLE);
        } else {
            // Hidden again so that a recycled former cell 11 does not keep its "more" view.
            hodler.more.setVisibility(View.GONE);

            hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
            hodler.classDynamicImageView.getLayoutParams().height = tempWidth;
            /**
             * 格式判断部分
             */
            String uri = "";
            // Unlike the four-cell grid, every path here is prefixed with the media host, with no
            // local case.
            if (path != null && path.lastIndexOf(".mp4") < 0) {
                hodler.classDynamicImageView.setVisibility(View.VISIBLE);
                hodler.classDynamicImageView.setTag("http://media.example" + path);
                uri = "http://media.example" + path;
                hodler.videoPlay.setVisibility(View.GONE);
            } else if (path != null && path.lastIndexOf(".mp4") > -1) {
                hodler.classDynamicImageView.setVisibility(View.VISIBLE);
                hodler.videoPlay.setVisibility(View.VISIBLE);
                // Example: "/a/b.mp4" loads its preview from host + "/a/b.jpg".
                String tempPath = path.substring(0, path.lastIndexOf(".mp4")) + ".jpg";
                uri = "http://media.example" + tempPath;
                hodler.classDynamicImageView.setTag(uri);
                hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The video itself always plays from the media host, handed to the system
                        // through ACTION_VIEW.
                        String newVdeoPath = "http://media.example" + path;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(newVdeoPath);
                        intent.setDataAndType(uri, "video/mp4");
                        mContext.startActivity(intent);
                    }
                });
            } else {

                // For a null path, uri stays empty and the load below still runs with that empty
                // string.
                hodler.classDynamicImageView.setVisibility(View.GONE);
                hodler.videoPlay.setVisibility(View.GONE);
            }
            // A single load call covers both the picture and video branches, using the uri chosen
            // above.
            ImageLoaderUtils.displayImage(uri, hodler.classDynamicImageView, new AnimateFirstDisplayListener());
        }
        // Set on every bind, including cell 11, where the image is hidden.
        hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cleared so the browser does not start with a previous local selection.
                Cache.sChosenLocalImageInfoList.clear();
                AlbumInfo albumInfo = new AlbumInfo();
                List<PhotoInfo> photoInfoList = new ArrayList<>();
                if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                    for (int k = 0; k < totalImgUriLs.length; k++) {
                        PhotoInfo potoInfo = new PhotoInfo();
                        // Uses totalImgUriLs[k] for the test, the cut point and the cut path.
                        if (totalImgUriLs[k].indexOf(".mp4") > -1) {
                            String tempPath = totalImgUriLs[k].substring(0, totalImgUriLs[k].lastIndexOf(".mp4")) + ".jpg";
                            potoInfo.setPhoto_path("http://media.example" + tempPath);
                            potoInfo.setPhoto_thumb("http://media.example" + tempPath);
                            photoInfoList.add(potoInfo);
                        } else {
                            potoInfo.setPhoto_path("http://media.example" + totalImgUriLs[k]);
                            potoInfo.setPhoto_thumb("http://media.example" + totalImgUriLs[k]);
                            photoInfoList.add(potoInfo);
                        }
                    }
                    albumInfo.setPhoto(photoInfoList);
                    Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                    intent.putExtra("intent_data_pictures", albumInfo);
                    // Opens at the tapped cell's position in the full list, with no offset, unlike
                    // the four-cell grid.
                    intent.putExtra("intent_data_index", i);
                    intent.putExtra("IS_DELETE", false);
                    mContext.startActivity(intent);
                }
            }
        });
        // Attached in every cell, though the view is visible only in cell 11.
        hodler.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cache.sChosenLocalImageInfoList.clear();
                AlbumInfo albumInfo = new AlbumInfo();
                List<PhotoInfo> photoInfoList = new ArrayList<>();
                if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                    for (int k = 0; k < totalImgUriLs.length; k++) {
                        PhotoInfo potoInfo = new PhotoInfo();
                        if (totalImgUriLs[k].indexOf(".mp4") > -1) {
                            String tempPath = totalImgUriLs[k].substring(0, totalImgUriLs[k].lastIndexOf(".mp4")) + ".jpg";
                            potoInfo.setPhoto_path("http://media.example" + tempPath);
                            potoInfo.setPhoto_thumb("http://media.example" + tempPath);
                            photoInfoList.add(potoInfo);
                        } else {
                            potoInfo.setPhoto_path("http://media.example" + totalImgUriLs[k]);
                            potoInfo.setPhoto_thumb("http://media.example" + totalImgUriLs[k]);
                            photoInfoList.add(potoInfo);
                        }
                    }
                    albumInfo.setPhoto(photoInfoList);
                    Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                    intent.putExtra("intent_data_pictures", albumInfo);
                    // For the visible "more" view, i is 11, so the browser opens at the twelfth
                    // entry.
                    intent.putExtra("intent_data_index", i);
                    intent.putExtra("IS_DELETE", false);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    private class Hodler {
        private ImageView classDynamicImageView;
        private com.jy.hejiaoyteacher.common.view.RoundImageView videoPlay;
        private TextView more;
    }

    public String[] getImgUriLs() {
        return imgUriLs;
    }

    /**
     * Stores the reference only; the grid reads it again on the next refresh.
     */
    public void setImgUriLs(String[] imgUriLs) {
        this.imgUriLs = imgUriLs;
    }

    public String[] getTotalImgUriLs() {
        return totalImgUriLs;
    }

    /**
     * The full list for the browser, read only at tap time.
     */
    public void setTotalImgUriLs(String[] totalImgUriLs) {
        this.totalImgUriLs = totalImgUriLs;
    }


}
