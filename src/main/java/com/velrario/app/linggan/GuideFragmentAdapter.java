/*
 * Pages the guide: each position gets a new GuidePage that carries only its index in its arguments
 * and looks up its image in PAGES. Only the last page shows the enter button, and its tap sends
 * message 1 to AppGuide's handler.
 */
package com.velrario.app.linggan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The guide's three pages; the last one has the button that enters the app. */
class GuideFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * The page count is PAGES.length, so an added image adds a page.
	 */
	static final int[] PAGES = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};

	/**
	 * guide is not kept.
	 */
	GuideFragmentAdapter(AppGuide guide, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The index goes in the arguments because the system can recreate a fragment from its
		// arguments alone.
		GuidePage page = new GuidePage();
		Bundle args = new Bundle();
		args.putInt("position", position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	public static class GuidePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int position = getArguments().getInt("position");
			View view = inflater.inflate(R.layout.guide_page, container, false);
			((ImageView) view.findViewById(R.id.guide_image)).setImageResource(PAGES[position]);
			View enter = view.findViewById(R.id.guide_enter);
			// With three pages only position 2 shows the button; the other pages leave it as the
			// layout sets it.
			if (position == PAGES.length - 1) {
				enter.setVisibility(View.VISIBLE);
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((AppGuide) getActivity()).getHandler().sendEmptyMessage(1);
					}
				});
			}
			return view;
		}
	}
}
