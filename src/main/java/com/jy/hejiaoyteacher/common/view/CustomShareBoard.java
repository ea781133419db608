/*
 * Builds a full-width pop-up from custom_board with five platform buttons, all handled by this
 * class's onClick. A tap is passed to the matching ShareListener method, which does the sharing,
 * and the pop-up then closes. The activity and social service are only stored here.
 */
package com.jy.hejiaoyteacher.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.ShareListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享面板：底部弹出微信、朋友圈、QQ、QQ空间、新浪微博；点某个平台时由 ShareListener 把该平台的分享内容交给分享服务
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private ShareListener mShareListener;
	private UMSocialService mController;

	public CustomShareBoard(Activity activity, ShareListener shareListener, UMSocialService controller) {
		super(activity);
		this.mActivity = activity;
		this.mShareListener = shareListener;
		this.mController = controller;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.sina).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a non-null transparent background together let a tap outside or
		// the back key close the pop-up.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwindow_Animation);
	}

	@Override
	public void onClick(View v) {
		// The buttons are matched by their view id, so an id changed in custom_board must also be
		// changed here.
		switch (v.getId()) {
		case R.id.wechat:
			mShareListener.weixin();
			break;
		case R.id.wechat_circle:
			mShareListener.circle();
			break;
		case R.id.qq:
			mShareListener.qqShare();
			break;
		case R.id.qzone:
			mShareListener.qqzone();
			break;
		case R.id.sina:
			mShareListener.sina();
			break;
		default:
			break;
		}
		// The board closes after every tap, including an unmatched id.
		dismiss();
	}
}
