package com.jy.hejiaoyteacher.index.growbook;

import android.view.View;

/**
 * 图像窗口 监听器类
 * 
 */
public abstract class ChartViewListener {
	
	/**
	 * 更新模版
	 * int parm 窗口序列
	 */
	public abstract void onUpdate(int index);
	
	/**
	 * 刷新窗口
	 * View view 窗口View
	 */
	public abstract void onRefresh(View view);
	
	/**
	 * 销毁窗口
	 * View view 窗口View
	 */
	public abstract void onDestroy(View v);

	//窗口手势
	/**
	 * 单击
	 * @param view
	 */
	public abstract void onSingleTapUp(View view);
	
	/**
	 * 双击
	 * @param view
	 */
	public abstract void onDoubleTap(View view);
	
	/**
	 * 长按
	 * @param view
	 */
	public abstract void onLongPress(View view);
	
	/**
	 * 按下
	 * @param view
	 */
	public abstract void onDown(View view);
	
	/**
	 * 抬起
	 * @param view
	 */
	public abstract void onPointUp(View view);
	
}
