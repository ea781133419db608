package com.jy.hejiaoyteacher.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.utils.FileUtil;
import com.jy.hejiaoyteacher.index.StickynoteActivity;
import com.jy.hejiaoyteacher.utils.ActivitiesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 更多：personal data, change password, sticky notes, clean the cache, about, sign out.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more, container, false);
		int[] ids = { R.id.center_info, R.id.change_password, R.id.more_sticknote, R.id.clean_cache, R.id.about,
				R.id.loginoff };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_info:
			startActivity(new Intent(getActivity(), PersonalDataActivity.class));
			break;
		case R.id.change_password:
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.more_sticknote:
			startActivity(new Intent(getActivity(), StickynoteActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(getActivity(), AboutAct.class));
			break;
		case R.id.clean_cache:
			FileUtil.getInstance().cleanUpFolder(Constants.DIR_CACHE);
			FileUtil.getInstance().cleanUpFolder(Constants.WEBVIEW_CACHE);
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.loginoff:
			// Signed out: no automatic sign-in the next time the sign-in screen opens.
			SharedPreferences.Editor editor = getActivity().getSharedPreferences("userInfo", 0).edit();
			editor.putBoolean("autoLogin", false).commit();
			LoginState.setLogin(false);
			ActivitiesUtil.againLogin(getActivity());
			break;
		default:
			break;
		}
	}
}
