/*
 * Builds and immediately shows a drop-down list of WeekDateInfo items below a target view, with
 * all of the work done inside the constructor. The popup is half the display width and a fixed 400
 * pixels tall. It is anchored with no offset and is focusable, so it takes input while it is open.
 * Tapping any row only closes it; the tapped position is not passed on.
 */
package com.jy.hejiaoyteacher.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.adapter.SppinerAdapter;
import com.jy.hejiaoyteacher.common.pojo.WeekDateInfo;

import java.util.List;

public class MyPopWindons {
    private int width;
    private int height;
    private PopupWindow popupWindow;
    private int mPopXPos;


    public MyPopWindons(View target, Context mcontext,List<WeekDateInfo> list) {
        // popupWindow is an instance field that starts as null, so this block runs on every
        // construction.
        if (popupWindow == null) {

            LayoutInflater inflater = LayoutInflater.from(mcontext);
            View popView= inflater.inflate(R.layout.dialog_spinner_local_floder, null);
            ListView lv = (ListView) popView.findViewById(R.id.listView_floder);
            lv.setAdapter(new SppinerAdapter(mcontext, list));
            WindowManager manager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
            // 获取界面的宽度
            mPopXPos = 0;
            // Half the default display width in pixels; a 1080-pixel-wide screen gives a 540-pixel
            // popup.
            width = manager.getDefaultDisplay().getWidth() / 2;
            // 固定高度
            height = 400;
            // 设置弹窗的宽度和高度
            popupWindow = new PopupWindow(popView, width, height);
            // 设置有焦点
            popupWindow.setFocusable(true);
            // 设置点击弹窗外隐藏自身
            popupWindow.setOutsideTouchable(true);
            // 设置背景颜色可选setBackgroundDrawable这个方法和setAnimationStyle这个方法
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // mPopXPos was just set to 0, so this logs 0 and the popup is aligned with the
            // target's left edge.
            Log.i("coder", "xPos:" + mPopXPos);

            // showAsDropDown places the popup directly under the anchor's bottom edge, with x
            // offset mPopXPos and y offset 0.
            popupWindow.showAsDropDown(target, mPopXPos, 0);
            // 监听弹窗点击事件
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The only thing a row tap does is close the popup; position and id are
                    // ignored.
                    popupWindow.dismiss();

                }
            });
        }
    }
}
