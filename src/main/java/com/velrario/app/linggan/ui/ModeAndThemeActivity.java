/*
 * Shows a two-tab screen, with a mode page and a theme page in a ViewPager bound to a custom tab
 * strip. setupViewPager and setupTabStrip run after super.onCreate and use the views that
 * initViews looks up, so those views must exist by then. The activity stores a shared mode list
 * for other code to set and read. It also keeps a reference to the theme page, bound back to it
 * through bindActivity, so refreshThemeFragment can forward a refresh to it.
 */
package com.velrario.app.linggan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.fragment.ModeFragment;
import com.velrario.app.linggan.fragment.ThemeFragment;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * 模式和主题
 *
 */
public class ModeAndThemeActivity extends BaseActivity {

    private View backButton;
    private FragmentStatePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Holds the most recent theme page, from getItem or from a fragment restored by the manager;
     * it is null until one exists, which refreshThemeFragment checks.
     */
    private ThemeFragment themeFragment;

    /**
     * Sets only the tab selected at startup (0, the mode tab); page changes do not update it.
     */
    private int currentPage = 0;

    /**
     * Null until setModeList is called; getModeList returns whatever was last set.
     */
    public List<ModeItem> modeList;
    public boolean loaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mode_and_theme;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager gets its adapter first, so the tab strip bound to it next can read the page
        // titles and count.
        setupViewPager();

        setupTabStrip();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A theme page the fragment manager restores (after a rotation) is not made by getItem.
        if (fragment instanceof ThemeFragment) {
            themeFragment = (ThemeFragment) fragment;
            themeFragment.bindActivity(this);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // The length of this array sets the page count: position 0 is the mode page and
            // position 1 the theme page.
            private String[] titles = new String[]{
                    "接听方式", "我的主题"
            };

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new ModeFragment();
                } else if (position == 1) {
                    // Each call creates a new ThemeFragment and replaces the field, binding it
                    // before it is returned.
                    themeFragment = new ThemeFragment();
                    themeFragment.bindActivity(ModeAndThemeActivity.this);
                    fragment = themeFragment;
                }
                // Null is returned only for positions other than 0 and 1, which getCount never
                // allows.
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };

        // With two pages and a limit of 2, both pages stay created, so the theme page remains
        // attached while the mode tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setDividerColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setUnderlineHeight(4);
        tabStrip.setIndicatorHeight(12);
        tabStrip.setLineWidth(60);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.selected_font_color));
        tabStrip.setBackgroundColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setSoundEffectsEnabled(true);
        tabStrip.setTextColor(getResources().getColor(R.color.font_color));
        tabStrip.setTextSize(14);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.selected_font_color));
        tabStrip.setSelectedTextSize(14);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setSelectedTab(currentPage);
        // Re-marking the selected tab on each page change keeps the strip's bold and colour
        // styling in step with swipes.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setModeList(List<ModeItem> list) {
        modeList = list;
    }

    public List<ModeItem> getModeList() {
        return modeList;
    }

    /**
     * Does nothing until a theme page has been created or restored.
     */
    public void refreshThemeFragment() {
        if (themeFragment != null) {
            themeFragment.refresh();
        }
    }
}
