/*
 * Pages through the given fragments in list order, each position being the list index.
 */
package com.jy.hejiaoyteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager适配器: 按顺序展示传入的Fragment列表 (学生主页的四个标签页)
 */
public class IndexFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;

	public IndexFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
