/*
 * Binds a list of RecipesInfo day entries to rows that each show a weekday-and-date header and
 * then either a nested list of that day's recipes or an edit view. Each row's nested MyListView
 * gets a RecipseAdapter over that day's recipe list, so day data passes from this adapter into the
 * inner one when a row is bound. The hasTimeLiearLayout flag is read on every getView call and
 * controls whether the date header shows, so a change reaches a row the next time that row is
 * bound.
 */
package com.jy.hejiaoyteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.pojo.RecipesInfo;
import com.jy.hejiaoyteacher.common.view.MyListView;

import java.util.List;

public class DailyFoodAdaper extends BaseAdapter {

    private Context context;
    private List<RecipesInfo> list;
    /**
     * Defaults to true, so date headers show unless a caller turns them off with the setter.
     */
    private Boolean hasTimeLiearLayout = true;

    public DailyFoodAdaper(Context context, List<RecipesInfo> list) {
        this.context = context;
        this.list = list;
    }

    public Boolean getHasTimeLiearLayout() {
        return hasTimeLiearLayout;
    }

    public void setHasTimeLiearLayout(Boolean hasTimeLiearLayout) {
        this.hasTimeLiearLayout = hasTimeLiearLayout;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Newly inflated rows keep their three child views in a ViewHolder tag, so recycled rows
        // skip the findViewById lookups.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_food, null);
            holder.listview = (MyListView) convertView.findViewById(R.id.listview);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mEdit = (TextView) convertView.findViewById(R.id.edit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //判断是否显示时间日期
        if (hasTimeLiearLayout) {
            holder.mDate.setVisibility(View.VISIBLE);
        } else {
            holder.mDate.setVisibility(View.GONE);
        }



        //星期日期
        switch (position) {
            // The position, not the item's own data, picks the weekday label: index 0 is Monday
            // through index 6 Sunday, so the list is read in that order, and only positions 0 to 6
            // get header text.
            case 0:
                holder.mDate.setText("星期一 (" + list.get(position).getDateTimeString() + ")");
                break;
            case 1:
                holder.mDate.setText("星期二 (" + list.get(position).getDateTimeString()  + ")");
                break;
            case 2:
                holder.mDate.setText("星期三(" + list.get(position).getDateTimeString()  + ")");
                break;
            case 3:
                holder.mDate.setText("星期四 (" + list.get(position).getDateTimeString()  + ")");
                break;
            case 4:
                holder.mDate.setText("星期 五(" + list.get(position).getDateTimeString()  + ")");
                break;
            case 5:
                holder.mDate.setText("星期六(" + list.get(position).getDateTimeString()  + ")");
                break;
            case 6:
                holder.mDate.setText("星期日(" + list.get(position).getDateTimeString()  + ")");
                break;
        }

        //食谱列表
        RecipseAdapter recipseAdapter = null;


        // A day with a null or empty recipe list hides the nested list and shows the edit view,
        // and a non-empty one does the reverse, so exactly one of the two is visible per row.
        if (list.get(position).getList() != null && list.get(position).getList().size() != 0) {
            holder.listview.setVisibility(View.VISIBLE);
            holder.mEdit.setVisibility(View.GONE);

            if (null == recipseAdapter) {
                // A new RecipseAdapter is built and set on every bind, so the nested list shows
                // the current day's recipes even in a recycled row.
                recipseAdapter = new RecipseAdapter(context, list.get(position).getList());
                holder.listview.setAdapter(recipseAdapter);
            } else {
                recipseAdapter.setData(list.get(position).getList());
                recipseAdapter.notifyDataSetChanged();
            }
        } else {
            holder.listview.setVisibility(View.GONE);
            holder.mEdit.setVisibility(View.VISIBLE);
        }

        //编辑食谱
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //食谱列表点击事件
        holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views, and its fields are read only inside this adapter.
     */
    public class ViewHolder {
        private TextView mEdit;
        private TextView mDate;
        private MyListView listview;
    }

    //监听器
    interface onClickListener {
        void onEditRecipeCilck();

        void onAddRecipeCilck();
    }
}
