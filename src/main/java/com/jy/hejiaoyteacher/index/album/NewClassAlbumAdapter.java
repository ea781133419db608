/*
 * Binds album entries to list rows that show a cover thumbnail, a name, an item count and an
 * update time, and lets at most one row at a time swap its cover for a slide-in action menu.
 * getView reuses recycled rows through a ViewHolder filled by xUtils injection, then uses
 * clickMenuIndex to choose between menu and cover. The expand arrow records the open row in
 * clickMenuIndex and mLastClickViewHolder and refreshes the list. A later tap on a row body either
 * closes that menu or, when none is open, opens AlbumActivity. Menu taps are passed by position to
 * the MenuClickCallback given at construction.
 */
package com.jy.hejiaoyteacher.index.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.AlbumInfo;
import com.jy.hejiaoyteacher.common.pojo.AlbumNameInte;
import com.jy.hejiaoyteacher.common.pojo.PhotoInfo;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewClassAlbumAdapter extends BaseAdapter {


    private final static String TAG = NewClassAlbumAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private Context mContext;
    private List<AlbumNameInte> albumNameList;
    /**
     * Album of the row last tapped while no menu was open; set just before AlbumActivity is
     * started.
     */
    AlbumNameInte mAlbumName;

    /**
     * 点击的哪一个menu菜单的索引
     */
    private int clickMenuIndex = -1;
    /**
     * Holds only the arrow, cover and menu views of the row whose menu is open, copied into a
     * fresh holder so the close logic can reach exactly those views.
     */
    private ViewHolder mLastClickViewHolder;
    /**
     * mShowAction moves a view from one own width to the right into place over 300 ms;
     * mHiddenAction moves it from place one width to the right over 50 ms. Both are built once and
     * shared by all rows.
     */
    private Animation mShowAction, mHiddenAction;
    /**
     * Half the screen width, computed once in the constructor and applied to each newly inflated
     * row's menu.
     */
    private int width;
    private ClassAlbumAdapter.OnArrowClickListener onArrowClickListener;
    SimpleDateFormat df;
    private MenuClickCallback menuClickCallback;

    /**
     * The list is stored by reference, and every entry must also be an AlbumInfo, because getView
     * and the row click cast entries to it.
     */
    public NewClassAlbumAdapter(Context _context,
                                List<AlbumNameInte> _albumNameList, MenuClickCallback menuClickCallback) {
        this.mContext = _context;
        this.albumNameList = _albumNameList;
        this.menuClickCallback = menuClickCallback;
        df = new SimpleDateFormat("yy/MM/dd");
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(300);
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mHiddenAction.setDuration(50);
        width = UIUtil.getScreenWidth(mContext) / 2;
    }

    /**
     * Only swaps the list; rows show the new data only after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<AlbumNameInte> _albumNameList) {
        this.albumNameList = _albumNameList;
    }

    @Override
    public int getCount() {
        return albumNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        AlbumNameInte albumName = albumNameList.get(position);
        // The same entry seen as AlbumInfo: the photos come from this view, while name, count and
        // time come from AlbumNameInte.
        AlbumInfo albumInfo = (AlbumInfo) albumNameList.get(position);
        final ViewHolder holder;// 声明

        if (convertview == null) {
            holder = new ViewHolder();// 初始化
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_new_album, null);
            ViewUtils.inject(holder, convertview);

            // Set once per inflated row, so recycled rows keep the half-screen menu width.
            holder.m_linear_meau.getLayoutParams().width = width;
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // The cover comes from the first photo only. With a null or empty photo list the row shows
        // the placeholder and no video icon.
        if (null != albumInfo.getPhoto() && albumInfo.getPhoto().size() > 0) {
            String url = ((PhotoInfo) albumInfo.getPhoto().get(0)).getPhoto_thumb();
            // Type "1" marks a video: the icon is shown, and a URL containing ".mp4" has its last
            // ".mp4" and everything after it replaced by ".jpg". For example, "a/b.mp4?t=1"
            // becomes "a/b.jpg".
            if (((PhotoInfo) albumInfo.getPhoto().get(0)).getType().equals("1")) {
                holder.video_icon.setVisibility(View.VISIBLE);
                Log.e("---------mp4_path", url);
                if (url.contains(".mp4")) {
                    url = url.substring(0, url.lastIndexOf(".mp4")) + ".jpg";
                }
            } else {
                holder.video_icon.setVisibility(View.GONE);
            }

            holder.m_imv_cover.setTag(url);

            ImageLoaderUtils.displayRoundImage(url, holder.m_imv_cover, new AnimateFirstDisplayListener());
        } else {
            holder.m_imv_cover.setTag("");
            holder.video_icon.setVisibility(View.GONE);
            holder.m_imv_cover.setImageResource(R.drawable.empty_photo);
        }
        holder.m_tlt_name.setText(albumName.getDisplayName());
        holder.tv_pic_num.setText(albumName.getNum() + "");
        holder.m_time_of_update.setText(albumName.getUp_time() + " 更新");
        // Every bind resets all three views, because a recycled row may still carry the menu state
        // of another position.
        if (position == clickMenuIndex) {
            holder.m_linear_meau.setVisibility(View.VISIBLE);
            holder.m_linear_cover.setVisibility(View.GONE);
            holder.hide_show.setVisibility(View.GONE);
        } else {
            holder.m_linear_meau.setVisibility(View.GONE);
            holder.m_linear_cover.setVisibility(View.VISIBLE);
            holder.hide_show.setVisibility(View.VISIBLE);
        }


        // 展开
        holder.hide_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If another row's menu is open, its arrow and cover are restored here.
                // notifyDataSetChanged below then rebinds that position through the closed branch.
                if (clickMenuIndex != -1) {
                    mLastClickViewHolder.hide_show.setVisibility(View.VISIBLE);
                    mLastClickViewHolder.m_linear_cover.setVisibility(View.VISIBLE);
                    mLastClickViewHolder = null;
                }
                clickMenuIndex = position;
                holder.hide_show.setVisibility(View.GONE);
                holder.m_linear_meau.setVisibility(View.VISIBLE);
                holder.m_linear_cover.setVisibility(View.GONE);
                holder.m_linear_meau.startAnimation(mShowAction);
                // A new holder is used so that later binds of this recycled view cannot change
                // which views count as the open menu.
                mLastClickViewHolder = new ViewHolder();
                mLastClickViewHolder.hide_show = holder.hide_show;
                mLastClickViewHolder.m_linear_cover = holder.m_linear_cover;
                mLastClickViewHolder.m_linear_meau = holder.m_linear_meau;
                notifyDataSetChanged();

            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no menu open, a row tap opens the album. With a menu open, the tap only
                // closes that menu and does not navigate. Closing resets clickMenuIndex without
                // refreshing the list.
                if (clickMenuIndex == -1) {
                    // mContext must be an Activity, since the result is requested through a cast
                    // to Activity.
                    mAlbumName = (AlbumInfo) albumNameList.get(position);
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    // 传递参数 相册信息
                    intent.putExtra("intent_data_pictures", (AlbumInfo) mAlbumName);
                    ((Activity) mContext).startActivityForResult(intent, 0x272);
                } else {
                    mLastClickViewHolder.m_linear_cover.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the menu's space, whereas getView hides it with GONE on the
                    // next bind.
                    mLastClickViewHolder.m_linear_meau.setVisibility(View.INVISIBLE);
                    mLastClickViewHolder.hide_show.setVisibility(View.VISIBLE);
                    mLastClickViewHolder.hide_show.startAnimation(mHiddenAction);
                    clickMenuIndex = -1;
                }
            }
        });

        // Listeners are set again on every bind, so a recycled row reports the position it
        // currently shows.
        holder.m_raname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuClickCallback.raname(position);
            }
        });
        holder.m_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuClickCallback.delete(position);
            }
        });
        holder.m_tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuClickCallback.upload(position);
            }
        });


        return convertview;
    }

    /**
     * Tries the pattern yyyy/MM/dd, which differs from df's yy/MM/dd. If parsing fails, it falls
     * back to java.sql.Date.valueOf, which accepts only dash-separated year-month-day text and
     * otherwise throws IllegalArgumentException.
     */
    public Date stringToDate(String sd) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            return formatter.parse(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(sd);
    }

    /**
     * Receives the adapter position of the row whose menu item was tapped.
     */
    public interface MenuClickCallback {
        void raname(int position);

        void delete(int position);

        void upload(int position);

    }

    private class ViewHolder {

        @ViewInject(R.id.main)
        RelativeLayout relativeLayout;

        @ViewInject(R.id.tv_upload)
        TextView m_tv_upload;

        @ViewInject(R.id.tlt_name)
        TextView m_tlt_name;

        @ViewInject(R.id.tv_pic_num)
        TextView tv_pic_num;

        @ViewInject(R.id.time_of_update)
        TextView m_time_of_update;

        @ViewInject(R.id.raname)
        TextView m_raname;

        @ViewInject(R.id.tv_delete)
        TextView m_tv_delete;

        @ViewInject(R.id.linear_cover)
        RelativeLayout m_linear_cover;

        @ViewInject(R.id.imv_cover)
        ImageView m_imv_cover;

        @ViewInject(R.id.imv_show)
        ImageView hide_show;

        @ViewInject(R.id.linear_dec)
        LinearLayout m_linear_dec;

        @ViewInject(R.id.linear_meau)
        LinearLayout m_linear_meau;

        @ViewInject(R.id.dec)
        TextView m_dec;

        @ViewInject(R.id.viedo_icon)
        private ImageView video_icon;
    }


}
