/*
 * Shows details for one theme, picked from LingGanData.themeList by the "pos" intent extra, with a
 * preview pager, a strip of other themes and an apply button. onCreate reads the extras, fills the
 * lists and pager through refreshContent, then wires the no-gold panel; the view fields must
 * already be bound by initViews. Applying a theme the user does not own runs queryTheme on a
 * worker thread, then applyTheme, which fetches and unzips the theme if it is absent, then
 * onThemeApplied, which stores the id and refreshes shared data. Worker threads reach the UI only
 * through handler messages for toasts and the no-gold panel.
 */
package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.AppPayActivity;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.HotThemeAdapter;
import com.velrario.app.linggan.adapter.ThemeAdapter;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.calling.CallScreenState;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ModeItem;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.fragment.ThemePreviewFragment;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.util.AppUtil;
import com.velrario.app.linggan.util.DeviceUtil;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.util.ZipUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeDetailsActivity extends BaseActivity {


    private View closeButton;
    private View applyButton;
    private TextView titleView;
    private TextView priceView;
    /**
     * Mode from the "from" extra, 0 when absent. Mode 1 lists every other theme and always asks
     * the server before applying. Mode 2 hides the price and applies owned themes without a server
     * call. In mode 0 the hot list stays empty and an owned theme does nothing on apply.
     */
    public int from;
    /**
     * 传入的主题id
     */
    public int themeId;

    private RecyclerView themeRecyclerView;
    private RecyclerView hotRecyclerView;
    private ViewPager viewPager;
    /**
     * onCreate replaces this with LingGanData.themeList itself, so the reference is shared rather
     * than a separate list.
     */
    public List<ModeItem> themes = new ArrayList<>(); //详情页主题列表
    /**
     * Rebuilt by each refreshContent call and handed to hotThemeAdapter.
     */
    public List<ModeItem> hotThemes = new ArrayList<>();
    /**
     * The placeholder lasts only until onCreate sets this to themes.get(position).
     */
    public ModeItem currentTheme = new ModeItem(); //当前选中的主题
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * themeAdapter is attached to themeRecyclerView in onCreate, but no data is set on it here.
     */
    public ThemeAdapter themeAdapter = new ThemeAdapter(this);
    public HotThemeAdapter hotThemeAdapter = new HotThemeAdapter(this);
    /**
     * Index into themes from the "pos" extra; an index outside the list makes themes.get throw in
     * onCreate.
     */
    public int position;//当前选中主题的位置
    private RelativeLayout buyGoldLayout;
    public RelativeLayout noGoldLayout;
    String manufacturer;
    /**
     * Value that onThemeApplied saves as LocalThemeId. It is set just before each applyTheme call,
     * from the worker thread when the server check runs.
     */
    private String pendingThemeId;

    /**
     * Both the plain and retry codes open the no-gold panel; MSG_TOAST carries its text in obj.
     */
    public final int MSG_SHOW_NO_GOLD = 0;
    public final int MSG_SHOW_NO_GOLD_RETRY = 1;
    public final int MSG_TOAST = 2;
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_NO_GOLD:
                case MSG_SHOW_NO_GOLD_RETRY:
                    showNoGoldPanel();
                    break;
                case MSG_TOAST:
                    String msg = (String) message.obj;
                    ToastUtil.show(ThemeDetailsActivity.this, msg);
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing on a
            // plain Handler.
            return false;
        }
    };
    /**
     * Built during construction on the main thread, so messages sent from worker threads are
     * handled there, where views and toasts may be touched.
     */
    Handler handler = new Handler(callback);
    public boolean noGoldShown = false;

    @Override
    public void initViews() {
        closeButton = findViewById(R.id.ic_set);
        titleView = (TextView) findViewById(R.id.title);
        priceView = (TextView) findViewById(R.id.price);
        applyButton = findViewById(R.id.set);
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        hotRecyclerView = (RecyclerView) findViewById(R.id.hot_recyclerview);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
    }

    @Override
    public void initListeners() {
        // This control only closes the screen; the apply flow is on applyButton.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        // The nickname check comes first; without a nickname there is no network call and nothing
        // is applied.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //如果没有设置昵称，提示昵称
                if (!(LingGanData.loginUser != null && LingGanData.loginUser.hasNickname())) {
                    ToastUtil.show(ThemeDetailsActivity.this, getResources().getString(R.string.nickname));
                    return;
                }

                // A theme the user does not own is checked with the server (purchase and gold)
                // before applying; an owned one of my themes (from 2) applies with its own id.
                if (from == 1 || !currentTheme.isOwned()) {
                    //请求网络，判断当前主题能否设置
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs off the main thread. LingGanData.loginUser is non-null here
                                // because the nickname check above returns otherwise. With r == 1,
                                // a d of "0" shows the no-gold panel, an empty d applies the
                                // theme, and any other d (the bought theme) is kept in
                                // pendingThemeId before applying. Any other r, a null response or an exception only
                                // logs.
                                JSONObject response = ApiClient.getInstance().queryTheme(
                                        LingGanData.loginUser.getUserId(),
                                        currentTheme.getCode());
                                if (response != null) {
                                    JSONObject jsonr = response;
                                    int r = jsonr.getInt("r");
                                    if (r == 1) {
                                        String result = response.getString("d");
                                        if ("0".equals(result)) {
                                            handler.sendEmptyMessage(MSG_SHOW_NO_GOLD_RETRY);
                                            return;
                                        } else {
                                            if ("".equals(result)) {
                                                pendingThemeId = currentTheme.getThemeId();
                                                applyTheme();

                                                // Runs as soon as applyTheme returns, which for a
                                                // theme not yet on disk is before its download has
                                                // finished.
                                                LingGanData.setThemeUpdated(true);

                                                return;
                                            }
                                            String myDeviceId = result;
                                            pendingThemeId = myDeviceId;
                                            applyTheme();


                                            LingGanData.setThemeUpdated(true);

                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("bobowa", "e=" + e);
                            }

                        }
                    }).start();
                } else if (from == 2) {
                    pendingThemeId = currentTheme.getThemeId();
                    applyTheme();
                }


            }
        });

    }

    public void applyTheme(){
        Log.d("bobowa", "entity.getTime()=" + currentTheme.getTime());
        // A theme already on disk is applied on the caller's thread. Otherwise the zip is
        // downloaded to themeDir + code + ".zip", unpacked into themeDir + code + "/", deleted,
        // then applied. onFailed does nothing, so a failed download shows no toast and applies
        // nothing.
        if (AppUtil.themeExists(currentTheme.getCode())) {
            CallScreenState.apply(this, currentTheme.getCode(), "" + currentTheme.getTime());
            onThemeApplied();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask downloader = new DownloadTask(LingGanData.themeDir + currentTheme.getCode() + ".zip", currentTheme.getUrl());
                    downloader.setListener(new DownloadTask.DownloadListener() {
                        @Override
                        public void onProgress(long progress) {
                        }

                        @Override
                        public void onDownloadStart() {
                        }

                        @Override
                        public void onComplete() {
                            Log.d("bobowa", "下载完成");
                            //下载完成后删除已存在文件夹，解压下载的zip包到目标文件夹
                            if (new File(LingGanData.themeDir + currentTheme.getCode() + "/").exists()) {
                                new File(LingGanData.themeDir + currentTheme.getCode() + "/").delete();
                            }

                            ZipUtil.unzip(LingGanData.themeDir + currentTheme.getCode() + ".zip", LingGanData.themeDir + currentTheme.getCode() + "/");

                            new File(LingGanData.themeDir + currentTheme.getCode() + ".zip").delete();

                            // Runs on the download callback's thread, which is why onThemeApplied
                            // posts its toast through handler instead of showing it directly.
                            CallScreenState.apply(ThemeDetailsActivity.this, currentTheme.getCode(), "" + currentTheme.getTime());
                            onThemeApplied();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                    try {
                        Log.d("bobowa", "下载开始");
                        //提示正在设置主题
                        Message message = new Message();
                        message.what = MSG_TOAST;
                        message.obj = "设置主题中请稍后";
                        handler.sendMessage(message);

                        //下载zip包
                        downloader.download();
                    } catch (MalformedURLException e1) {
                        // Only a malformed URL is caught here; in that case the theme is neither
                        // downloaded nor applied.
                        Log.d("bobowa", "下载e=" + e1.toString());
                        e1.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Called after CallScreenState.apply on either path of applyTheme, possibly off the main
     * thread. The toast goes through handler, commit writes the preference synchronously, and then
     * the theme refresh, the balance refresh and the set_ring_mode action follow in that order.
     */
    public void onThemeApplied() {
        //保存当前设置的主题
        Message message = new Message();
        message.what = MSG_TOAST;
        message.obj = "设置完成";
        handler.sendMessage(message);

        SharedPreferences.Editor edit = AppUtil.getPreferences().edit();
        // pendingThemeId may hold the server's d value rather than a theme id, depending on which
        // branch set it.
        edit.putString("LocalThemeId", pendingThemeId);
        edit.commit();

        LingGanData.refreshThemes();

        LingGanData.refreshBalance();

        LingGanData.sendAction("set_ring_mode");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Missing extras default to 0, meaning theme id 0, mode 0 and the first theme.
        themeId = getIntent().getIntExtra("id", 0);//传入的主题id
        from = getIntent().getIntExtra("from", 0);
        position = getIntent().getIntExtra("pos", 0);

        Log.d("bobowa", "id=" + themeId);
        Log.d("bobowa", "from=" + from);
        Log.d("bobowa", "pos=" + position);

        manufacturer = DeviceUtil.getManufacturer();


        themes = LingGanData.themeList;
        // currentTheme must be set before refreshContent, which uses it for the title, price and
        // hot-list filter.
        currentTheme = themes.get(position);

        themeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeRecyclerView.setAdapter(themeAdapter);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hotRecyclerView.setAdapter(hotThemeAdapter);

        // Keeps two pages on each side alive, so with three pages all of them stay created. The
        // margin of 20 is in pixels.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(20);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        // All the listener's methods are empty, so swiping pages never changes currentTheme.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // refreshContent fills hotThemeAdapter after it is attached above. initNoGoldPanel binds
        // noGoldLayout, which showNoGoldPanel needs before any no-gold message arrives.
        refreshContent();

        initNoGoldPanel();

        if (from == 2) {
            findViewById(R.id.price_view).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds hotThemes for the current mode, updates the price and title, and installs a new
     * pager adapter each time it is called.
     */
    public void refreshContent() {
        hotThemes.clear();
        Log.d("bobowa", "alllist=" + themes.size());
        if (from == 1) {
            //排除当前主题
            for (int i = 0; i < themes.size(); i++) {
                // Themes are matched by name, so every entry sharing the current name is left out;
                // for example, [A,B,C] with B current gives [A,C].
                if (!(themes.get(i).getName().equals(currentTheme.getName()))) {
                    hotThemes.add(themes.get(i));
                }
            }
        }
        if (from == 2) {
            // Mode 2 always drops index 0 whatever position is; for example, [A,B,C] gives [B,C].
            currentTheme = themes.get(position);
            //跳过第一项
            for (int i = 1; i < themes.size(); i++) {
                hotThemes.add(themes.get(i));
            }
        }
        Log.d("bobowa", "hotlist=" + hotThemes.size());

        hotThemeAdapter.setData(hotThemes);
        hotThemeAdapter.notifyDataSetChanged();


        viewPager.setCurrentItem(0, false);
        priceView.setText(currentTheme.getPrice() + "");

        titleView.setText(currentTheme.getName());

        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is a new ThemePreviewFragment given its index and this activity.
                // FragmentStatePagerAdapter may destroy pages and call getItem again to recreate
                // them.
                ThemePreviewFragment f = new ThemePreviewFragment();
                f.init(position, ThemeDetailsActivity.this);
                return f;
            }

            @Override
            public int getCount() {
                // DeviceUtil gives the maker in lower case: an OPPO device gets a single page, and
                // any other gets three.
                if (manufacturer.equals("oppo")) {
                    return 1;
                }
                return 3;
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_details;
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued toast and panel messages so none run after the activity is gone; worker
        // threads still running can post again afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * position is the page's offset from the centred page: 0 is centred, -1 is one page to the
     * left and 1 is one page to the right.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(final View page, final float position) {
            // Pages more than one page away stay at half opacity and 90% size.
            if (position < -1 || position > 1) {
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 0) {
                // [-1,0]
                page.setAlpha(MIN_ALPHA + (position + 1) * (1 - MIN_ALPHA));
                // Scale rises above 0.9 only within 0.1 of the centre: position -0.05 gives 0.95
                // and -0.5 gives 0.9. Alpha at -0.5 is 0.5 + 0.5 × 0.5 = 0.75.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                // (0,1]
                // Fade the page out.
                page.setAlpha(MIN_ALPHA + (1 - position) * (1 - MIN_ALPHA));

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Mirrors the left side: position 0.5 gives alpha 0.75 and scale 0.9.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        }
    }

    /**
     * Reached only through handler, so it runs on the main thread after initNoGoldPanel has bound
     * noGoldLayout.
     */
    private void showNoGoldPanel() {
        noGoldLayout.setVisibility(View.VISIBLE);
    }

    private void initNoGoldPanel() {
        buyGoldLayout = (RelativeLayout) findViewById(R.id.buy_gold);
        noGoldLayout = (RelativeLayout) findViewById(R.id.no_gold_xml);
        ImageView noGoldBg = (ImageView) findViewById(R.id.no_gold_bg);
        ImageLoader.getInstance().displayImage("drawable://2131231154", noGoldBg, UILApplication.instance.displayOptions);

        //拦截点击事件
        noGoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //购买花头
        buyGoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same nickname rule as the apply button; without a nickname the panel stays open.
                if (LingGanData.loginUser != null && LingGanData.loginUser.hasNickname()) {

                    Intent intent = new Intent(ThemeDetailsActivity.this, AppPayActivity.class);
                    // Passes LingGanData.currentPosition, not this screen's position.
                    intent.putExtra("pos", LingGanData.currentPosition);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in1, R.anim.in2);
                    // The panel closes as the purchase screen opens; applying again later repeats
                    // the server check.
                    noGoldLayout.setVisibility(View.INVISIBLE);
                    noGoldShown = false;
                } else {
                    ToastUtil.show(ThemeDetailsActivity.this, getResources().getString(R.string.nickname));
                }
            }
        });

        //返回
        findViewById(R.id.no_gold_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only hides the panel; nothing is applied or bought.
                noGoldLayout.setVisibility(View.INVISIBLE);
                noGoldShown = false;
            }
        });
    }
}
