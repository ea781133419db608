/*
 * Shows growth-book records as image tiles with a check box. The box's background follows each
 * record's allow_parent value, and its checked state follows the record's isCheck flag. Rows are
 * inflated once, and xUtils annotation injection binds their views into the holder. Taps go only
 * through the image: the adapter passes the position, record and check box to the
 * OnImageClickListener, which must update the record and the box itself.
 */
package com.jy.hejiaoyteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.imageLoader.AnimateFirstDisplayListener;
import com.jy.hejiaoyteacher.common.imageLoader.ImageLoaderUtils;
import com.jy.hejiaoyteacher.common.pojo.grow.GrowCreateRecordHelper;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CollaborationAdapter extends BaseAdapter {
    private Context context;
    private List<GrowCreateRecordHelper> list;

    /**
     * The list must be non-null, since getCount and getView use it without a check. setData
     * replaces it the same way.
     */
    public CollaborationAdapter(Context context, List<GrowCreateRecordHelper> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<GrowCreateRecordHelper> list) {
        this.list = list;
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public OnImageClickListener onImageClickListener;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GrowCreateRecordHelper growCreateRecordHelper = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collatoration_list, null);
            // Fills the ViewInject fields of the holder from convertView by their ids.
            ViewUtils.inject(holder, convertView);
            // The height is set only when a row is inflated: half the screen width less 40 px, so
            // 1080 px gives 500 px.
            holder.m_img_grow_book.getLayoutParams().height = UIUtil.getScreenWidth(context) / 2 - 40;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The box is not clickable, so its state changes only through the model flag below or
        // through the image-click listener.
        holder.m_checkState.setClickable(false);
        // "1" and "0" select the two backgrounds, and getAllow_parent must be non-null. Any other
        // value sets no background, so the row keeps the one it had when last used.
        if (list.get(position).getAllow_parent().equals("1")) {
            holder.m_checkState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checkbox_grow_xiezuo_push));
        } else if (list.get(position).getAllow_parent().equals("0")) {
            holder.m_checkState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.check_grow_small_pic));

        }

        // The checked state is set from the record on every bind, so reused rows do not carry over
        // an earlier check.
        if (growCreateRecordHelper.getIsCheck()) {
            holder.m_checkState.setChecked(true);
        } else {
            holder.m_checkState.setChecked(false);
        }

        holder.m_img_grow_book.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The public listener field must be set before any tap. The box is passed so the
                // handler can toggle it in place.
                onImageClickListener.onImageClick(position, growCreateRecordHelper, holder.m_checkState);
            }
        });
        // The thumbnail path is appended to a fixed host. The resulting URL is stored as the tag
        // and passed to ImageLoaderUtils.
        String url = "http://manager.app.example" + list.get(position).getTemplate_path_thumb();

        holder.m_img_grow_book.setTag(url);
        ImageLoaderUtils.displayDrawableImage(url, holder.m_img_grow_book, new AnimateFirstDisplayListener());

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.progressNum)
        private TextView m_progressNum;
        @ViewInject(R.id.btn_do)
        private Button m_btn_do;
        @ViewInject(R.id.check_img_choose)
        private CheckBox m_checkState;
        @ViewInject(R.id.img_grow_book)
        private ImageView m_img_grow_book;
    }

    /**
     * Callback for image taps. It receives the row position, its record and the row's check box.
     */
    public interface OnImageClickListener {

        void onImageClick(int position, GrowCreateRecordHelper growCreateRecordHelper, CheckBox checkBoxView);
    }
}
