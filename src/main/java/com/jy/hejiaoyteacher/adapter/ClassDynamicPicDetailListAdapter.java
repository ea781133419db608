/*
 * Fills a grid of at most four square cells with a class post's pictures and videos, sizing every
 * cell from the screen width, the cell count and currentCountFlag. imgUriLs supplies the cells
 * shown, and totalImgUriLs supplies the full set that a tap turns into an AlbumInfo for
 * PictureBrowserActivity. tid picks the path style: a positive tid prefixes paths with the media
 * host, while otherwise paths are used as they are and a video's preview comes from videopicPath.
 * Each browse first clears the static Cache.sChosenLocalImageInfoList, and setters only store
 * values, so they take effect on the next bind.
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

public class ClassDynamicPicDetailListAdapter extends BaseAdapter {
    private Context mContext;
    private String[] imgUriLs;
    private int tid;
    /**
     * Only matters when three cells are shown: "0" gives each cell a third of the usable width,
     * and "1" gives the smaller size of the four-cell layout. Any other value with three cells
     * leaves the width at 0.
     */
    private String currentCountFlag = "0";
    private String[] totalImgUriLs;
    private String videopicPath = "";//播放视频的预览图
    /**
     * "1" allows the "more" overlay on the fourth cell; any other value keeps the overlay hidden.
     */
    private String sourceFlag = "0";


    private int thumbnailWidth;
    private int thumbnailHeight;

    public ClassDynamicPicDetailListAdapter(Context _Context) {
        mContext = _Context;
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context);
        thumbnailHeight = thumbnailWidth;
    }

    @Override
    public int getCount() {
        int num = imgUriLs == null ? 0 : imgUriLs.length;
        // Five or more entries still give four cells, so the fourth cell is the one that can carry
        // the overlay for the rest.
        if (num > 3) {
            num = 4;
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
        // Read before any null check; getCount returns 0 while imgUriLs is null, so getView is not
        // reached with a null array, and i stays below the array length.
        final String path = imgUriLs[i];
        // Standard view-holder reuse: a new view is inflated and its child views are stored in a
        // Hodler tag, while a recycled view reuses the stored children.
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
        // Example with a 1080 px screen where dip2px(24) returns 72: usable 1008, one cell 504,
        // two cells 336, three cells with flag "0" 336, and four cells or three with flag "1" (504
        // - 2) / 2 = 251.
        int tempWidth = 0;
        if (getCount() == 1) {
            tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2;
        } else if (getCount() == 2) {
            tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
        } else if (getCount() == 3 && "0".equals(currentCountFlag)) {
            tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 3;
        } else if (getCount() == 3 && "1".equals(currentCountFlag)) {
            tempWidth = ((thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2 - 2) / 2;
        } else if (getCount() == 4) {
            tempWidth = ((thumbnailWidth - OtherUtils.dip2px(mContext, 24)) / 2 - 2) / 2;
        }
        // Width and height get the same value, so every cell is square; the layout params are
        // changed in place on each bind.
        hodler.classDynamicImageView.getLayoutParams().width = tempWidth;
        hodler.classDynamicImageView.getLayoutParams().height = tempWidth;


        // The overlay is shown here for the qualifying fourth cell and hidden otherwise, so a
        // recycled view does not keep it from an earlier bind.
        if (i == 3 && "1".equals(sourceFlag) && totalImgUriLs != null && totalImgUriLs.length > 5) {
            // Appears only on the fourth cell, when sourceFlag is "1" and there are more than five
            // entries in total.
            hodler.more.setVisibility(View.VISIBLE);
            hodler.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before the browser opens so it starts with no leftover local
                    // selection.
                    Cache.sChosenLocalImageInfoList.clear();
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                        for (int k = 0; k < totalImgUriLs.length; k++) {
                            PhotoInfo potoInfo = new PhotoInfo();
                            // The test, cut point and text being cut all come from
                            // totalImgUriLs[k], the entry being added.
                            if (totalImgUriLs[k].indexOf(".mp4") > -1) {
                                // Example: "/a/b.mp4" becomes "/a/b.jpg", and the host is
                                // prepended only when the path does not already start with "http".
                                String tempPath = totalImgUriLs[k].substring(0, totalImgUriLs[k].lastIndexOf(".mp4")) + ".jpg";
                                if (!tempPath.startsWith("http")) {
                                    tempPath = "http://media.example" + tempPath;
                                }
                                potoInfo.setPhoto_path(tempPath);
                                potoInfo.setPhoto_thumb(tempPath);
                                photoInfoList.add(potoInfo);
                            } else {
                                // Picture entries get the host prefix unconditionally in this
                                // handler.
                                potoInfo.setPhoto_path("http://media.example" + totalImgUriLs[k]);
                                potoInfo.setPhoto_thumb("http://media.example" + totalImgUriLs[k]);
                                photoInfoList.add(potoInfo);
                            }
                        }
                        albumInfo.setPhoto(photoInfoList);
                        Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                        intent.putExtra("intent_data_pictures", albumInfo);
                        int index = 0;
                        if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1) {
                            index = i;
                        } else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1) {
                            index = i + 1;
                        } else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
                            index = i;
                        }
                        intent.putExtra("intent_data_index", 0);
                        intent.putExtra("IS_DELETE", false);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            hodler.more.setVisibility(View.GONE);
            hodler.more.setOnClickListener(null);
        }
        /**
         * 格式判断部分
         */
        if (path != null && path.lastIndexOf(".mp4") < 0) {
            hodler.classDynamicImageView.setVisibility(View.VISIBLE);
            String uri = path;
            // Remote posts (tid > 0) get the host prefix; local posts load the path as it is.
            if (tid > 0) {

                uri = "http://media.example" + path;
            }
            hodler.classDynamicImageView.setTag(uri);
            ImageLoaderUtils.displayDrawableImage(uri, hodler.classDynamicImageView, new AnimateFirstDisplayListener());
            hodler.videoPlay.setVisibility(View.GONE);
        } else if (path != null && path.lastIndexOf(".mp4") > -1) {
            hodler.classDynamicImageView.setVisibility(View.VISIBLE);
            hodler.videoPlay.setVisibility(View.VISIBLE);
            String uri = "";

            if (tid > 0) {
                // The remote preview sits next to the video, with the same name and a ".jpg"
                // extension; the host is added only if the result is not already absolute.
                String tempPath = path.substring(0, path.lastIndexOf(".mp4")) + ".jpg";
                uri = tempPath;
                if (!uri.startsWith("http")) {
                    uri = "http://media.example" + tempPath;
                }
                hodler.classDynamicImageView.setTag(uri);
            } else {
                // Local videos show videopicPath as their preview; if that is null, the image
                // loads with an empty uri.
                if (videopicPath != null) {
                    uri = videopicPath;
                }
            }
            hodler.classDynamicImageView.setTag(uri);
            ImageLoaderUtils.displayDrawableImage(uri, hodler.classDynamicImageView, new AnimateFirstDisplayListener());
            hodler.videoPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Uri uri = null;
                    if (path.indexOf("flash") > -1) {
                        uri = Uri.parse("http://media.example" + path);
                    } else {
                        String newVdeoPath = path;
                        uri = Uri.parse("file://" + newVdeoPath);
                    }
                    // ACTION_VIEW with type video/mp4 leaves the choice of player to the system;
                    // startActivity throws ActivityNotFoundException when no app can handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    mContext.startActivity(intent);
                }
            });
        } else {

            hodler.classDynamicImageView.setVisibility(View.GONE);
            hodler.videoPlay.setVisibility(View.GONE);
        }
        // Attached on every bind, including cells whose image is hidden.
        hodler.classDynamicImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Cache.sChosenLocalImageInfoList.clear();
                // With no total entries nothing opens, but the shared cache has already been
                // cleared.
                if (totalImgUriLs != null && totalImgUriLs.length > 0) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    for (int k = 0; k < totalImgUriLs.length; k++) {
                        PhotoInfo potoInfo = new PhotoInfo();
                        // The same entries are mapped one way for remote posts and another way for
                        // local posts, so the browser's list lines up with totalImgUriLs entry by
                        // entry.
                        if (tid > 0) {
                            // The video check uses each entry, so a video entry becomes its own
                            // preview and pictures stay as they are.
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
                        } else {
                            if (totalImgUriLs[k].indexOf(".mp4") > -1) {
                                // For local posts a video entry is shown through videopicPath,
                                // unchanged; pictures stay as they are.
                                potoInfo.setPhoto_path(videopicPath);
                                potoInfo.setPhoto_thumb(videopicPath);
                            } else {
                                potoInfo.setPhoto_path(totalImgUriLs[k]);
                                potoInfo.setPhoto_thumb(totalImgUriLs[k]);
                            }
                            photoInfoList.add(potoInfo);
                        }
                    }
                    albumInfo.setPhoto(photoInfoList);
                    Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                    intent.putExtra("intent_data_pictures", albumInfo);
                    // Maps the tapped cell to a position in the full list. With more than three
                    // total entries and several cells shown, the shown cells are one place behind:
                    // for example, 6 total, 4 shown, tapping cell 2 opens at 3. With one cell
                    // shown, or three or fewer total, the cell position is used as it is.
                    int index = 0;
                    if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length == 1) {
                        index = i;
                    } else if (totalImgUriLs != null && totalImgUriLs.length > 3 && imgUriLs.length > 1) {
                        index = i + 1;
                    } else if (totalImgUriLs != null && totalImgUriLs.length <= 3) {
                        index = i;
                    }
                    intent.putExtra("intent_data_index", index);
                    intent.putExtra("IS_DELETE", false);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Holds the three child views of item_album_image so that a recycled row does not repeat
     * findViewById.
     */
    private class Hodler {
        private ImageView classDynamicImageView;
        private com.jy.hejiaoyteacher.common.view.RoundImageView videoPlay;
        private TextView more;
    }

    public String[] getImgUriLs() {
        return imgUriLs;
    }

    /**
     * Stores the reference only; getCount and getView read it on the next refresh of the list.
     */
    public void setImgUriLs(String[] imgUriLs) {
        this.imgUriLs = imgUriLs;
    }

    public int getTid() {
        return tid;
    }

    /**
     * A positive tid marks a remote post whose paths need the media host prefix.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }


    public String getCurrentCountFlag() {
        return currentCountFlag;
    }

    public void setCurrentCountFlag(String currentCountFlag) {
        this.currentCountFlag = currentCountFlag;
    }

    public String[] getTotalImgUriLs() {
        return totalImgUriLs;
    }

    /**
     * The full list for the browser, read only when a tap happens, so it may hold more entries
     * than the cells shown.
     */
    public void setTotalImgUriLs(String[] totalImgUriLs) {
        this.totalImgUriLs = totalImgUriLs;
    }

    public String getVideopicPath() {
        return videopicPath;
    }

    /**
     * Used for local posts both as the cell preview and as the browser entry for any video.
     */
    public void setVideopicPath(String videopicPath) {
        this.videopicPath = videopicPath;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(String sourceFlag) {
        this.sourceFlag = sourceFlag;
    }
}
