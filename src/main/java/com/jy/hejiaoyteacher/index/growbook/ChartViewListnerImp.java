/*
 * Adapts chart-window callbacks to a parent ViewGroup: destroy removes the window's view, refresh
 * brings it to the front, and update and gesture callbacks do nothing.
 */
package com.jy.hejiaoyteacher.index.growbook;

import android.view.View;
import android.view.ViewGroup;

public class ChartViewListnerImp extends ChartViewListener{
	
	/**
	 * May be null, in which case destroy and refresh are ignored.
	 */
	private ViewGroup container;
	
	public ChartViewListnerImp(ViewGroup container){
		this.container = container;
	}

	@Override
	public void onDestroy(View v) {
		if(container != null)
		   container.removeView(v);
		
	}

	@Override
	public void onUpdate(int n) {
	}
	
	@Override
	public void onRefresh(View view){
		if(container != null)
		   container.bringChildToFront(view);
	}

	@Override
	public void onLongPress(View view) {
		
	}

	@Override
	public void onSingleTapUp(View view) {
		
	}

	@Override
	public void onDoubleTap(View view) {
		
	}

	@Override
	public void onPointUp(View view) {
		
	}

	@Override
	public void onDown(View view) {
		
	}


}
