/*
 * Builds a four-page swipeable guide from inflated layouts and gives them to a ViewPager through
 * an inline adapter. Only the start button on the last page ends it: it writes a flag into private
 * preferences, opens sign-in and finishes. The pages are inflated once and kept in a list, so the
 * adapter only attaches and detaches the same four views.
 */
package com.jy.hejiaoyteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide shown on the first start: four pages (guide_1..4); the last page's button marks the guide as
 * seen (prefs "guidePage"/"first_guide_page") and goes on to sign-in.
 */
public class GuidePageActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Every page view lives here for the activity's life; the adapter's count and positions index
	 * straight into this list.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		int[] layouts = { R.layout.guide_1, R.layout.guide_2, R.layout.guide_3, R.layout.guide_4 };
		for (int layout : layouts) {
			pages.add(inflater.inflate(layout, null));
		}
		// The start button is looked up on the last page, index size() - 1, which is 3 for the
		// four layouts above.
		pages.get(pages.size() - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously, so it is stored before the sign-in screen
				// starts.
				getSharedPreferences("guidePage", Context.MODE_PRIVATE).edit()
						.putString("first_guide_page", "1").commit();
				startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
				// Finishing removes the guide from the back stack, so back from sign-in does not
				// return here.
				finish();
			}
		});
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// comparison is enough to match them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
