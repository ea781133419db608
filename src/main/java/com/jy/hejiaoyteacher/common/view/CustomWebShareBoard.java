/*
 * Builds a full-width pop-up from webview_share with eight buttons: five share targets and three
 * page actions. A loop registers this class as every button's click handler. onClick maps each
 * view id to one WebShareListener method and then always closes the pop-up. The listener is the
 * only place where sharing, copying or refreshing actually happens.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.message.WebShareListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The information tab's share panel: WeChat, moments, QQ, Weibo, class circle, open in the browser,
 * copy the address and refresh; each button hands on to the WebShareListener.
 */
public class CustomWebShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private WebShareListener mWebShareListener;
	private UMSocialService mController;

	public CustomWebShareBoard(Activity activity, WebShareListener webShareListener, UMSocialService controller) {
		super(activity);
		this.mActivity = activity;
		this.mWebShareListener = webShareListener;
		this.mController = controller;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.webview_share, null);
		// Each id here must also have a case in onClick, or its tap only closes the board. An id
		// missing from the layout makes findViewById return null and the constructor fail.
		int[] ids = { R.id.chat, R.id.wechat_circle, R.id.qq, R.id.weibo, R.id.classCircle, R.id.formWeb,
				R.id.copyTv, R.id.refensh };
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// As in CustomShareBoard, these three settings let a tap outside or the back key dismiss
		// the board.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwindow_Animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat:
			mWebShareListener.weixin();
			break;
		case R.id.wechat_circle:
			mWebShareListener.circle();
			break;
		case R.id.qq:
			mWebShareListener.qqShare();
			break;
		case R.id.weibo:
			mWebShareListener.sina();
			break;
		case R.id.classCircle:
			mWebShareListener.classDynamic();
			break;
		case R.id.formWeb:
			mWebShareListener.web();
			break;
		case R.id.copyTv:
			mWebShareListener.copyUrl();
			break;
		case R.id.refensh:
			mWebShareListener.refresh();
			break;
		default:
			break;
		}
		// Dismissing after the listener call means an action that reopens the board must do so
		// after this returns.
		dismiss();
	}
}
