/*
 * Shows one user's profile page. The header holds the avatar, background, nickname, age,
 * constellation, counts and a badge, and below it a two-tab pager of list fragments that loads
 * more rows when the scroll view reaches its bottom. Data comes from LingGanData.loginUser when
 * the "otherid" extra matches the logged-in user, and otherwise from a background
 * ApiClient.getProfile call; either way, message 0 runs bindUserInfo on the main thread. The owner
 * can tap the avatar or background, pick camera or gallery, crop, upload with FileUploader and
 * then save the new URL through saveProfile, while other viewers get a follow toggle. Background
 * threads never touch views directly: they post the message codes that messageCallback handles.
 */
package com.velrario.app.linggan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.base.BaseAppCompatActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.fragment.UserListFragment;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.util.AppUtil;
import com.velrario.app.linggan.util.CountFormatter;
import com.velrario.app.linggan.util.FileUploader;
import com.velrario.app.linggan.util.FileKeyUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.velrario.app.linggan.util.NetworkChecker;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.view.WrapContentHeightViewPager;
import com.velrario.app.linggan.widget.AppBarOffsetListener;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.velrario.app.api.ApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, LingGanData.LoginStateListener {

    private RoundedImageView userHeadImg;
    private ImageView vipFlag;
    private ImageView headImageView;
    private ImageView bgImg;
    private View cameraView;
    private Button editButton;
    private View headView;
    private Toolbar toolbar;
    private View bgView;
    private View photoView;
    private View selectImageView;
    private WrapContentHeightViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private AppBarLayout appBar;
    /**
     * Count labels shown with a formatted number plus a suffix; fansText is rewritten on bind, on
     * a follow toggle and on MSG_FANS_UPDATE.
     */
    TextView zanText;
    TextView fansText;
    private ImageView genderImage;
    private ImageView constellationImage;
    private TextView birthdayText;
    private TextView nicknameText;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView infoText;
    /**
     * Public so the tab fragments can reach the scroll container; its scroll listener drives
     * load-more paging.
     */
    public NestedScrollView scrollView;

    /**
     * Set each time the adapter's getItem builds a tab, so the load-more call always targets the
     * most recently created instance.
     */
    UserListFragment worksFragment;
    UserListFragment likesFragment;

    private ImageView backButton;

    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Index of the selected tab, 0 for works and 1 for likes; the page-change listener updates it
     * and the bottom-scroll handler reads it to pick which fragment loads more.
     */
    public int currentTab = 0;

    /**
     * Id of the profile being shown, read from the "otherid" extra; comparing it with the
     * logged-in user's id decides between owner mode (edit) and visitor mode (follow).
     */
    String otherId;

    /**
     * Follow state before any pending request; followUser sends its negation, and it flips only
     * when MSG_FOLLOW_TOGGLED arrives after the server reports success.
     */
    boolean following;

    /**
     * True when the avatar was tapped and false for the background; startCrop, uploadHead and
     * saveProfile all read it, so it must be set before the picker opens.
     */
    private boolean isHeadEdit;

    /**
     * Message codes start at 1 because what 0 is the bind-user-info message that initViews and the
     * profile fetch thread send.
     */
    private static final int MSG_FANS_UPDATE = 0x001;

    private static final int MSG_SAVE_PROFILE = 0x002;

    private static final int MSG_UPLOAD_FAILED = 0x003;

    private static final int MSG_SAVE_SUCCESS = 0x004;

    private static final int MSG_FOLLOW_TOGGLED = 0x005;

    /**
     * Upload position handed to the uploader; it is seeded from PhoneAreaUtil.getUploadedSize for
     * the file name and overwritten by each onProgress callback.
     */
    private long uploadId;

    /**
     * Target file for a camera shot or pick, named by the current milliseconds under
     * LingGanData.imageDir; openCamera replaces it with a fresh name before launching the camera.
     */
    private File photoFile;

    /**
     * MediaStore URI of the recompressed camera picture, or null when the camera wrote nothing
     * decodable; onActivityResult crops only when it is non-null.
     */
    private Uri capturedUri;

    int fansCount;
    int followCount;

    Intent cropIntent;

    /**
     * Shared between the main thread and the fetch, follow and save threads; the worker threads
     * fill it before they post the message that makes the main thread read it.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Runs on the looper of the thread that built the handler, the main thread for an activity, so
     * each case may update views; every case returns false.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Shows fansCount with the fan suffix; nothing in this class assigns fansCount, so
                // it shows whatever value the field holds.
                case MSG_FANS_UPDATE: {
                    fansText.setText(CountFormatter.format(fansCount) + "粉丝");
                    break;
                }
                // Sent once the profile fields are filled, either from the logged-in user or from
                // the server response.
                case 0: {
                    if (userInfo == null) {
                        return false;
                    }
                    bindUserInfo();
                    break;
                }
                // Posted by the upload listener after the server returns an image URL; saveProfile
                // then starts its own thread to write the profile.
                case MSG_SAVE_PROFILE: {
                    saveProfile();
                    break;
                }
                case MSG_UPLOAD_FAILED: {
                    ToastUtil.show(UserProfileActivity.this, "上传图片失败");
                    break;
                }

                // userInfo's head and background URLs were replaced by saveProfile before this
                // message, so the views reload the newly uploaded image; an empty URL leaves the
                // old image in place.
                case MSG_SAVE_SUCCESS: {
                    ToastUtil.show(UserProfileActivity.this, "更改成功");
                    if(!"".equals(userInfo.getHeadUrl())){
                        ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), userHeadImg, UILApplication.instance.displayOptions);
                    }
                    if (!"".equals(userInfo.getBgUrl())) {
                        Log.d("ProfileDebug", "更改北京" + userInfo.getBgUrl());
                        ImageLoader.getInstance().displayImage(userInfo.getBgUrl(), bgImg, UILApplication.instance.displayOptions);
                    }
                    break;
                }
                // Arrives only after a successful follow request, so flipping here keeps the flag
                // equal to the server state. The fan label adds one while following: a stored
                // count of 10 shows as 11 after following and as 10 again after unfollowing.
                case MSG_FOLLOW_TOGGLED: {
                    following = !following;
                    if (following) {
                        editButton.setText("已关注");
                        LingGanData.addFollow(userInfo);
                        fansText.setText(CountFormatter.format(userInfo.getFansCount() + 1) + "粉丝");
                    } else {
                        editButton.setText("关注");
                        LingGanData.removeFollow(userInfo);
                        fansText.setText(CountFormatter.format(userInfo.getFansCount()) + "粉丝");
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Built in a field initializer, which runs when the system creates the activity on the main
     * thread, so the callback above runs on the main looper.
     */
    Handler handler=new Handler(messageCallback);

    public FileUploader headUploader;

    @Override
    public int getLayoutId() {
        return R.layout.app_user_profile;
    }

    /**
     * Needs otherId and LingGanData.loginUser to be non-null, because it compares them first.
     * Empty-string fields are skipped and leave the views as they were, so a later rebind only
     * overwrites what has a value.
     */
    private void bindUserInfo() {
        if (otherId.equals(LingGanData.loginUser.getUserId())) {
            editButton.setText("编辑资料");
        } else {
            if (LingGanData.isFollowing(otherId)) {
                editButton.setText("已关注");
                following = true;
            } else {
                editButton.setText("关注");
                following = false;
            }
        }
        if (!"".equals(userInfo.getNickname())) {
            nicknameText.setText(userInfo.getNickname());
            collapsingToolbar.setTitle(userInfo.getNickname());

            // Registered on every bind that has a nickname. It keeps the title blank (a single
            // space) while expanded or mid-scroll and shows the nickname only when collapsed,
            // swapping the back icon to suit each state.
            appBar.addOnOffsetChangedListener(new AppBarOffsetListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, OffsetState state) {
                    if(state == OffsetState.EXPANDED){
                        //展开状态
                        collapsingToolbar.setTitle(" ");
                        collapsingToolbar.setVisibility(View.VISIBLE);
                        backButton.setBackground(getResources().getDrawable(R.drawable.v4_icon_back_white));
                    }else if(state == OffsetState.COLLAPSED){
                        //折叠状态
                        collapsingToolbar.setTitle(userInfo.getNickname());
                        collapsingToolbar.setVisibility(View.INVISIBLE);
                        backButton.setBackground(getResources().getDrawable(R.drawable.v4_icon_back));
                    }else{
                        //中间状态
                        collapsingToolbar.setTitle(" ");
                        collapsingToolbar.setVisibility(View.VISIBLE);
                        backButton.setBackground(getResources().getDrawable(R.drawable.touming));
                    }
                }
            });
        }

        if (!"".equals(userInfo.getInfo())) {
            infoText.setText(userInfo.getInfo());
        }

        if (!"".equals(userInfo.getHeadUrl())) {
            ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), userHeadImg, UILApplication.instance.displayOptions);
        }

        if (!"".equals(userInfo.getBgUrl())) {
            ImageLoader.getInstance().displayImage(userInfo.getBgUrl(), bgImg, UILApplication.instance.displayOptions);
        }

        // Gender "0" picks one icon and any other value, including an empty one, picks the other.
        if ("0".equals(userInfo.getGender())) {
            ImageLoader.getInstance().displayImage("drawable://2131231027", genderImage, UILApplication.instance.displayOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2131231007", genderImage, UILApplication.instance.displayOptions);
        }

        // Birthday is expected as yyyy-MM-dd; if parsing fails, age stays 0 and "0" is shown. For
        // "1995-03-21" the split gives month 3 and day 21 for the constellation; a string that
        // does not split into three parts skips the constellation, and a non-numeric part makes
        // Integer.parseInt throw.
        if (!"".equals(userInfo.getBirthday())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            int age = 0;
            try {
                age = AppUtil.getAge(format.parse(userInfo.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            birthdayText.setText(age + "岁");
            String[] birthSplit = userInfo.getBirthday().split("-");
            if (birthSplit.length == 3) {
                AppUtil.setConstellation(constellationImage, Integer.parseInt(birthSplit[1]), Integer.parseInt(birthSplit[2]));
            }

        }

        // Same plus-one rule as MSG_FOLLOW_TOGGLED, so the label matches whether the follow state
        // was known at open time or toggled later.
        if (following) {
            fansText.setText(CountFormatter.format(userInfo.getFansCount() + 1) + "粉丝");
        } else {
            fansText.setText(CountFormatter.format(userInfo.getFansCount()) + "粉丝");
        }

        zanText.setText(CountFormatter.format(userInfo.getLikeCount()) + "赞");

        // Only user types 1 and 2 set a badge; any other type leaves vipFlag showing whatever it
        // had before.
        if(userInfo.getUserType()==2){
            ImageLoader.getInstance().displayImage("drawable://2131231025", vipFlag, UILApplication.instance.displayOptions);
        }
        if(userInfo.getUserType()==1){
            ImageLoader.getInstance().displayImage("drawable://2131231026", vipFlag, UILApplication.instance.displayOptions);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ProfileDebug","onResume="+LingGanData.userInfoChanged);
        // Cleared before copying so the change is consumed once; elsewhere, such as the edit
        // screen, must set it. Only the editable fields are copied; counts and user type keep
        // their loaded values before the rebind.
        if (LingGanData.userInfoChanged) {
            LingGanData.userInfoChanged = false;
            userInfo.setUserId(LingGanData.loginUser.getUserId());
            userInfo.setHeadUrl(LingGanData.loginUser.getHeadUrl());
            userInfo.setNickname(LingGanData.loginUser.getNickname());
            userInfo.setGender(""+LingGanData.loginUser.getGender());
            userInfo.setBirthday(LingGanData.loginUser.getBirthday());
            userInfo.setInfo(LingGanData.loginUser.getInfo());
            userInfo.setLocation(LingGanData.loginUser.getLocation());
            userInfo.setBgUrl(LingGanData.loginUser.getBgUrl());
            bindUserInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitPage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        // The extra must be present: a null otherId makes the later equals calls throw.
        otherId = getIntent().getStringExtra("otherid");
        collapsingToolbar= (CollapsingToolbarLayout) findViewById(R.id.ctl);
        collapsingToolbar.setTitle(" ");
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        backButton= (ImageView) findViewById(R.id.back_button);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    Log.i("ProfileDebug","TOP SCROLL");
                }
                // Bottom is reached when scrollY equals the content height minus the viewport
                // height; with content 2000 px and viewport 800 px that is scrollY 1200. Exact
                // equality means that overshooting positions do not trigger.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i("ProfileDebug","BOTTOM SCROLL");
                    NetworkChecker networkChecker = new NetworkChecker();
                    // Without a connection, only a toast is shown and no page is requested.
                    if (!networkChecker.isConnected(UILApplication.instance)) {
                        Toast.makeText(UserProfileActivity.this, UserProfileActivity.this.getResources().getString(R.string.toast_no_net), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(currentTab==0){
                        Log.d("ProfileDebug","加载上传");
                        worksFragment.loadMoreUploads();
                    }
                    if(currentTab==1){
                        Log.d("ProfileDebug","加载喜欢");
                        likesFragment.loadMoreLikes();
                    }
                }
            }
        });
        infoText = (TextView) findViewById(R.id.info);
        cameraView = findViewById(R.id.camera);

        zanText = (TextView) findViewById(R.id.zanTv);
        fansText = (TextView) findViewById(R.id.fansTv);
        photoView = findViewById(R.id.photo);
        selectImageView = findViewById(R.id.select_image_view);
        headView = findViewById(R.id.head);
        bgView = findViewById(R.id.bg);

        userHeadImg = (RoundedImageView) findViewById(R.id.user_head_img);
        bgImg = (ImageView) findViewById(R.id.bg_img);
        headImageView = (ImageView) findViewById(R.id.user_head_img);

        editButton = (Button) findViewById(R.id.edit);
        genderImage = (ImageView) findViewById(R.id.gender);
        constellationImage = (ImageView) findViewById(R.id.constellation);
        nicknameText = (TextView) findViewById(R.id.nickname);
        birthdayText = (TextView) findViewById(R.id.birthday);
        vipFlag = (ImageView) findViewById(R.id.vip_flag);
        Log.d("ProfileDebug","otherid="+otherId);
        Log.d("ProfileDebug","LingGanData.loginUser="+LingGanData.loginUser);
        // Owner mode is taken only when a logged-in user with an id matches otherId; data is then
        // copied locally with no network call, and bind is posted instead of called directly.
        if (LingGanData.loginUser != null && LingGanData.loginUser.getUserId() != null && otherId.equals(LingGanData.loginUser.getUserId())) {
            userInfo.setUserId(LingGanData.loginUser.getUserId());
            userInfo.setHeadUrl(LingGanData.loginUser.getHeadUrl());
            userInfo.setNickname(LingGanData.loginUser.getNickname());
            userInfo.setGender(""+LingGanData.loginUser.getGender());
            userInfo.setBirthday(LingGanData.loginUser.getBirthday());
            userInfo.setInfo(LingGanData.loginUser.getInfo());
            userInfo.setLocation(LingGanData.loginUser.getLocation());
            userInfo.setBgUrl(LingGanData.loginUser.getBgUrl());
            userInfo.setLikeCount(LingGanData.loginUser.getLikeCount());
            userInfo.setFansCount(LingGanData.loginUser.getFansCount());
            userInfo.setUserType(LingGanData.loginUser.getUserType());
            Log.d("ProfileDebug","info="+LingGanData.loginUser.getInfo());
            handler.sendEmptyMessage(0);
        } else {
            // Visitor path: the request runs off the main thread, and only a response with "r"
            // equal to 1 fills userInfo from the "d" object's lettered keys and posts the bind.
            // Any other result or exception leaves the page unbound.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject response = ApiClient.getInstance().getProfile(otherId);
                        if (response != null) {
                            int result = response.getInt("r");
                            if (result == 1) {
                                JSONObject data = response.getJSONObject("d");
                                userInfo.setUserId(data.getString("a"));
                                userInfo.setHeadUrl(data.getString("b"));
                                userInfo.setNickname(data.getString("c"));
                                userInfo.setGender(data.getString("d"));
                                userInfo.setBirthday(data.getString("e"));
                                userInfo.setInfo(data.getString("f"));
                                userInfo.setLocation(data.getString("g"));
                                userInfo.setBgUrl(data.getString("h"));
                                userInfo.setUserType(data.getInt("i"));
                                // The nested "j" counts object is optional: if it is missing or
                                // malformed, the error is swallowed, the counts keep their current
                                // values and the rest of the profile still binds.
                                try {
                                    JSONObject counts = data.getJSONObject("j");
                                    userInfo.setFansCount(counts.getInt("a"));
                                    userInfo.setLikeCount(counts.getInt("b"));
                                } catch (Exception e){

                                }
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Two tabs, so getCount is 2. getItem gives each fragment its tab index as the list type
        // along with otherId, and stores it in the matching field for the load-more handler;
        // positions outside 0 and 1 return null.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            private final String[] titles = {"作品", "喜欢"};

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    worksFragment = new UserListFragment();
                    worksFragment.setup(UserProfileActivity.this, position, otherId);
                    return worksFragment;
                } else if (position == 1) {
                    likesFragment = new UserListFragment();
                    likesFragment.setup(UserProfileActivity.this, position, otherId);
                    return likesFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        // 设置分割线颜色
        tabStrip.setDividerColor(getResources().getColor(R.color.view_header_color));
        // 设置Tab底部线的高度
        tabStrip.setUnderlineHeight(4);
        // 设置指示器高度
        tabStrip.setIndicatorHeight(12);
        // 设置指示器的长度
        tabStrip.setLineWidth(60);
        // 设置指示器的颜色
        tabStrip.setIndicatorColor(getResources().getColor(R.color.selected_font_color));
        // 设置Tab背景颜色
        tabStrip.setBackgroundColor(getResources().getColor(R.color.view_header_color));
        // 设置Tab底部线的颜色
        tabStrip.setUnderlineColor(getResources().getColor(R.color.view_header_color));
        // 开启点击音效
        tabStrip.setSoundEffectsEnabled(true);
        // 设置label文字颜色
        tabStrip.setTextColor(getResources().getColor(R.color.font_color));
        // 设置label文字大小
        tabStrip.setTextSize(14);
        // 设置label被选中时的文字颜色
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.selected_font_color));
        // 设置label被选中时的大小
        tabStrip.setSelectedTextSize(14);
        // 设置label被选中时的字体样式（粗体和正常），true为粗体，false为正常
        tabStrip.setSelectedTextBold(true);
        // 标记当前选中的tab
        tabStrip.setSelectedTab(currentTab);
        // The listener is attached to the tab strip rather than the pager; it keeps currentTab and
        // the highlighted tab in step with the visible page.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("ProfileDebug", "onPageSelected=" + position);
                currentTab = position;
                tabStrip.setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("ProfileDebug", "onPageScrollStateChanged=" + state);
            }
        });

    }

    /**
     * Expands the app bar first, then issues a zero-velocity fling before the smooth scroll back
     * to the origin.
     */
    private void scrollToTop(){
        Log.d("ProfileDebug","顶部");
        appBar.setExpanded(true);
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void initListeners() {
        cameraView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        selectImageView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        bgView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Paired with the removal in onDestroy; any login change then closes this page through
        // onLoginStateChanged.
        LingGanData.addLoginStateListener(this);
    }

    /**
     * Sends the desired state (!following) for the logged-in user and otherId, so
     * LingGanData.loginUser must be non-null. The flag is read here before MSG_FOLLOW_TOGGLED
     * flips it, which is why the branches are inverted relative to the result.
     */
    private void followUser() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = ApiClient.getInstance().follow(LingGanData.loginUser.getUserId(),
                            otherId, !following);
                    if (response != null) {
                        int result = response.getInt("r");
                        if (result == 1) {
                            Log.d("ProfileDebug", "follow_OK");
                            // A change to following also calls notifyChange("follow"); unfollowing
                            // only removes the entry.
                            if (!following) {
                                LingGanData.addFollow(userInfo);
                                LingGanData.notifyChange("follow");
                            } else {
                                LingGanData.removeFollow(userInfo);
                            }
                            handler.sendEmptyMessage(MSG_FOLLOW_TOGGLED);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ProfileDebug", "e=" + e);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:{
                exitPage();
                break;
            }
            // Avatar and background taps open the picker overlay only for the logged-in owner, and
            // they record which image is being replaced.
            case R.id.head: {

                if (LingGanData.loginUser != null && LingGanData.loginUser.isLoggedIn()) {
                    if (LingGanData.loginUser.getUserId().equals(otherId)) {
                        isHeadEdit = true;
                        selectImageView.setVisibility(View.VISIBLE);
                    }
                }

                break;
            }

            case R.id.bg: {
                if (LingGanData.loginUser != null && LingGanData.loginUser.isLoggedIn()) {
                    if (LingGanData.loginUser.getUserId().equals(otherId)) {
                        isHeadEdit = false;
                        selectImageView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            // Without camera permission, the request is fired and a toast shown, and the click
            // ends; the user must tap again once permission is granted.
            case R.id.camera: {
                PermissionChecker permissionChecker = new PermissionChecker(this);
                if (!permissionChecker.hasCameraPermission()) {
                    permissionChecker.requestCameraPermission();
                    ToastUtil.show(this, getResources().getString(R.string.open_camera_permission));
                    return;
                }
                // The path is also published in LingGanData.photoPath for code outside this
                // activity.
                photoFile = new File(LingGanData.imageDir, System.currentTimeMillis() + ".jpg");
                LingGanData.photoPath = photoFile.getAbsolutePath();
                selectImageView.setVisibility(View.GONE);
                openCamera();
                break;
            }
            case R.id.photo:
                photoFile = new File(LingGanData.imageDir, System.currentTimeMillis() + ".jpg");
                LingGanData.photoPath = photoFile.getAbsolutePath();
                selectImageView.setVisibility(View.GONE);
                // Opens the library's gallery picker, whose result comes back with
                // Crop.REQUEST_PICK.
                Crop.pickImage(this);
                break;
            case R.id.select_image_view:
                selectImageView.setVisibility(View.GONE);
                break;
            case R.id.edit:
                // Owner goes to the editing screen with the current userInfo; anyone else triggers
                // the follow toggle. loginUser must be non-null here.
                if (otherId.equals(LingGanData.loginUser.getUserId())) {
                    Intent intent = new Intent(UserProfileActivity.this, UserEditingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("user",userInfo);
                    startActivity(intent);
                } else {
                    followUser();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Three flows meet here: a gallery pick goes to crop; a crop result of any code goes to
        // handleCropResult; and camera request 100 with RESULT_OK recompresses the photo, inserts
        // it into MediaStore and crops that URI.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Log.d("ProfileDebug", "result.getData()=" + data.getData());
            startCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            compressAndInsertPhoto();
            if (capturedUri != null) {
                startCrop(capturedUri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every crop writes to the same "cropped" file in the cache directory, so each result
     * overwrites the last. Avatars use a 1:1 frame and backgrounds 2:1.
     */
    private void startCrop(Uri sourceUri) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Log.d("ProfileDebug", "source=" + sourceUri.toString());
        Log.d("ProfileDebug", "destination=" + destination.toString());
        if (isHeadEdit) {
            Crop.of(sourceUri, destination).withAspect(1, 1).start(this);
        } else {
            Crop.of(sourceUri, destination).withAspect(2, 1).start(this);
        }
    }

    /**
     * Only RESULT_OK uploads the cropped file and RESULT_ERROR toasts the library's error; a
     * cancelled crop does nothing.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            cropIntent = result;
            uploadHead(new File(Crop.getOutput(result).getPath()));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void openCamera() {
        photoFile = new File(LingGanData.imageDir, System.currentTimeMillis() + ".jpg");
        Intent cameraIntent;
        Uri pictureUri;
        // From Android N on, the camera gets a content URI from the FileProvider authority;
        // earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pictureUri = FileProvider.getUriForFile(UserProfileActivity.this, "com.velrario.app.linggan.fileprovider", photoFile);
        } else {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pictureUri = Uri.fromFile(photoFile);
        }
        Log.d("ProfileDebug", "pictureUri=" + pictureUri.toString());
        // setFlags replaces the flags added above, leaving read and write grants so the camera app
        // can write to the EXTRA_OUTPUT URI.
        cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(cameraIntent, 100);
    }

    private void compressAndInsertPhoto() {
        Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        if (photo == null) { // the camera wrote no picture: nothing to crop
            capturedUri = null;
            return;
        }
        // Rewrites the captured file in place as JPEG at quality 60, creating the parent directory
        // if needed; a write failure only prints the stack trace.
        try {
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
            final BufferedOutputStream stream =
                    new BufferedOutputStream(new FileOutputStream(photoFile));
            photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            stream.flush();
            stream.close();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Re-reads the file after recompression so the MediaStore copy is the smaller version;
        // insertImage returns the new entry's URI as a string, which is then parsed.
        FileInputStream fis;
        try {
            fis = new FileInputStream(photoFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fis = null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        capturedUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
    }

    /**
     * Called through MSG_SAVE_PROFILE after an upload. It sends all editable fields, with
     * uploadedUrl placed in the head or background slot chosen by isHeadEdit and the other slot
     * kept from userInfo.
     */
    public void saveProfile() {
        if (LingGanData.loginUser == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    ProfileUpdateRequest request = new ProfileUpdateRequest();
                    request.setUserId(userInfo.getUserId());
                    request.setLocation(userInfo.getLocation());
                    request.setNickname(userInfo.getNickname());
                    request.setInfo(userInfo.getInfo());
                    request.setBirthday(userInfo.getBirthday());
                    // Gender is stored as a string; a non-numeric value makes parseInt throw,
                    // which lands in the catch and posts MSG_UPLOAD_FAILED.
                    request.setGender(Integer.parseInt(userInfo.getGender()));

                    if (isHeadEdit){
                        request.setHeadUrl(uploadedUrl);
                        request.setBgUrl(userInfo.getBgUrl());
                    }else {
                        request.setHeadUrl(userInfo.getHeadUrl());
                        request.setBgUrl(uploadedUrl);
                    }
                    JSONObject response =
                            ApiClient.getInstance().updateProfile(request);
                    // On success the request values are copied into the logged-in user and
                    // persisted; userInfo takes the new URLs before MSG_SAVE_SUCCESS so the
                    // handler shows them.
                    if (response != null && response.getInt("r") == 1) {
                        Log.d("ProfileDebug", "SAVE_OK");
                        LingGanData.loginUser.setUserId(request.getUserId());
                        LingGanData.loginUser.setHeadUrl(request.getHeadUrl());
                        LingGanData.loginUser.setNickname(request.getNickname());
                        LingGanData.loginUser.setGender(request.getGender());
                        LingGanData.loginUser.setBirthday(request.getBirthday());
                        LingGanData.loginUser.setInfo(request.getInfo());
                        LingGanData.loginUser.setLocation(request.getLocation());
                        LingGanData.loginUser.setBgUrl(request.getBgUrl());
                        LingGanData.loginUser.setToken(LingGanData.loginUser.getToken());
                        LingGanData.loginUser.setAccount(LingGanData.loginUser.getAccount());
                        LingGanData.loginUser.setLoggedIn(true);
                        LingGanData.saveLoginUser();
                        userInfo.setHeadUrl(request.getHeadUrl());
                        userInfo.setBgUrl(request.getBgUrl());
                        handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    e.printStackTrace();
                    Log.d("ProfileDebug", "e=" + e);
                }
            }
        }).start();
    }

    /**
     * Builds a file key from the device id plus the file name and looks up a stored position for
     * that key. It picks the avatar or background endpoint by isHeadEdit, and starts the upload on
     * a new thread; results reach the main thread only through handler messages.
     */
    public void uploadHead(File head) {
        Log.d("ProfileDebug","uploadHead file="+head.getAbsolutePath());

        TelephonyManager tm = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // If the phone-state permission is missing, the SecurityException is swallowed and
        // deviceId stays null, so the key input starts with the text "null".
        String deviceId = null; // without the phone-state permission the device id can't be read
        try {
            tm.getSubscriberId();
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
        }

        String fileName = FileKeyUtil.create(deviceId + head.getName())+".jpg";

        uploadId = PhoneAreaUtil.getUploadedSize(UserProfileActivity.this, fileName);

        if(isHeadEdit){
            headUploader=new FileUploader("http://upload.example:8080/HeadIconUpload", head,fileName);
        }else {
            headUploader=new FileUploader("http://upload.example:8080/UserBgUpload", head,fileName);
        }

        headUploader.setUploadId(uploadId);
        headUploader.setListener(new FileUploader.UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final long id) {
                uploadId = id;
            }

            // Only "r" equal to 1 stores the returned URL and posts the save step; other result
            // codes are ignored silently, and malformed JSON posts MSG_UPLOAD_FAILED.
            @Override
            public void onSuccess(String repos) {
                Log.d("ProfileDebug", "repos=" + repos);
                JSONObject response;
                try {
                    response = new JSONObject(repos);
                    if (response != null) {
                        int result = response.getInt("r");
                        if (result == 1) {
                            uploadedUrl = response.getString("d");
                            handler.sendEmptyMessage(MSG_SAVE_PROFILE);
                        }
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                    e.printStackTrace();
                }
            }

            // A network error is forwarded to onError with the paused-upload message text.
            @Override
            public void onNetworkError() {
                onError(getResources().getText(
                        R.string.upload_pause_on_net_error).toString());
            }

            @Override
            public void onError(String msg) {
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                headUploader.start();
            }
        }).start();
    }

    /**
     * URL returned by the last successful upload; it is written by the upload listener and read by
     * saveProfile's thread.
     */
    private String uploadedUrl;

    /**
     * Any login state change closes the page, since owner or follow state may no longer match.
     */
    @Override
    public void onLoginStateChanged() {
        exitPage();
    }

    /**
     * Removing queued messages after finish stops pending replies from updating the closing page's
     * views; a reply from a running thread can still post later.
     */
    private void exitPage() {
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops messages again in case of late replies, and unregisters the login listener added in
     * initListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LingGanData.removeLoginStateListener(this);
    }
}
