/*
 * Main screen activity. It switches a content frame between two tab fragments and opens a floating
 * two-button creation menu with property animations. It also shows login, update, permission,
 * upload-review, no-wifi and banner panels, which sit in the same layout and are toggled by
 * visibility. Several listener callbacks only post a message code to handler, and
 * MainPageHandlerCallback does the view work for those codes. onCreate binds every view and
 * fragment the other methods use. onResume registers listeners and starts a one-minute
 * MessageCheckTask timer that onPause cancels, and static AppConfig state is read and changed
 * throughout.
 */
package com.velrario.app.linggan;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.common.statistics.StatisticsSender;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.fragment.DiyFragment;
import com.velrario.app.linggan.fragment.MyFragment;
import com.velrario.app.linggan.model.ShareMessage;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.DensityUtil;
import com.velrario.app.linggan.util.FloatPermissionUtil;
import com.velrario.app.linggan.util.LoginUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Timer;

import org.sipdroid.sipua.ui.Receiver;

/**
 * The activity is the click listener for the tabs, login buttons, DIY menu, license link and
 * banner views, and onClick dispatches on the clicked view's id.
 */
public class MainPage extends FragmentActivity implements View.OnClickListener,
		UILApplication.UploadListener, AppConfig.StateListener, AppConfig.LoginListener {

	/**
	 * Time in ms of the last back press that armed exit. It starts at 0, so current time minus it
	 * is far above 2000 and the first press can never exit.
	 */
	private long lastBackPressTime;

	/**
	 * Message what codes for handler, which MainPageHandlerCallback interprets; the codes without
	 * private are package-visible so that class can match them.
	 */
	static final int MSG_BANNER_LOADED = 1;
	static final int MSG_MESSAGES_CHECKED = 2;
	private static final int MSG_3 = 3;
	static final int MSG_TOGGLE_LOGIN_WINDOW = 4;
	private static final int MSG_5 = 5;
	static final int MSG_REFRESH = 6;
	static final int MSG_HIDE_DIY_MENU = 7;
	static final int MSG_SHARE_VIDEO = 8;
	static final int MSG_STATE_CHANGED = 9;
	private static final int MSG_10 = 10;
	static final int MSG_VIDEO_UPDATED = 11;
	static final int MSG_LOCAL_UPLOAD_DONE = 12;
	static final int MSG_NOT_LOGGED_IN = 13;
	static final int MSG_UPLOAD_FAILED = 14;

	/**
	 * checkGoShow posts this with a 3000 ms delay to open the DIY menu without a click.
	 */
	static final int MSG_SHOW_DIY_MENU = 15;
	static final int MSG_UPLOAD_SWITCH_OFF = 16;
	static final int MSG_CHECK_UPLOAD_STATE = 17;
	private static final int MSG_20 = 20;

	/**
	 * Badge on the My tab. It is set INVISIBLE rather than GONE, so the tab layout keeps its space
	 * whether or not a message is waiting.
	 */
	View myTipsView;

	private TextView showText;
	private TextView myText;

	private FrameLayout contentFrame;
	private ImageView diyMenuIcon;

	/**
	 * Holds both tab fragments; showFragment walks this list to hide every added one before
	 * showing its target.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentManager fragmentManager;
	private ImageView recommandIcon;
	private ImageView myIcon;

	private TextView recommandText;

	/**
	 * Declared before handler because field initializers run in order; the Handler passes each
	 * message to this callback first.
	 */
	private Handler.Callback handlerCallback = new MainPageHandlerCallback(this);
	Handler handler = new Handler(handlerCallback);

	RelativeLayout activityLayout;
	private ImageView activityImage;
	private ImageView activityEsc;

	/**
	 * Banner data left package-visible; within this class only userType is read, in onClick, where
	 * 1 opens the pay screen at AppConfig.vipPosition, 2 at goldPosition, and any other value does
	 * nothing.
	 */
	int activityId;
	String activityUrl;
	String activityImageUrl;
	int userType;
	String activityTitle;

	private ImageView diyComputerIcon;
	private ImageView diyVideoIcon;
	private RelativeLayout diyComputerView;
	private RelativeLayout diyVideoView;
	/**
	 * Overlay that holds both DIY buttons; a click on the overlay itself closes the menu.
	 */
	RelativeLayout mainDiy;

	private Timer timer;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Pixel positions computed once in initDiyViews: diyComputerX/Y is the start point both
	 * buttons fly out from and return to, the others are end points.
	 */
	private int diyComputerY;
	private int diyComputerX;
	private int diyVideoX;
	private int diyVideoY;
	private int diyComputerEndX;
	private int diyComputerEndY;

	/**
	 * Assigned in checkGoShow and later used by the main_diy branch of onClick, so checkGoShow has
	 * to run in onCreate before the menu can be closed.
	 */
	private SharedPreferences prefs;

	View loginWindow;

	/**
	 * Posting instead of touching loginWindow directly lets callers on other threads ask for it;
	 * the view change happens in the handler callback.
	 */
	public void requestLoginWindow() {
		handler.sendEmptyMessage(MSG_TOGGLE_LOGIN_WINDOW);
	}

	public void requestRefresh() {
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	View uploadPassedTip;// 作品通过审核提示

	/**
	 * Bound only when FloatPermissionUtil.needFloatPermission() is true during onCreate; otherwise
	 * it stays null, which onKeyDown checks before showing it.
	 */
	View floatPermissionTips;
	/**
	 * Starts from FloatPermissionUtil.isFloatPermissionSkipped() in onCreate.
	 */
	boolean floatPermissionChecked;
	boolean permissionTipShown = false;

	int counter = 0;

	protected String title;

	boolean flagTrue = true;
	int flagOne = 1;

	/**
	 * Binds views, builds both fragments, starts with the recommand tab selected, then chooses the
	 * startup tips before wiring the login window, DIY menu, phone ball and banner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(com.velrario.app.linggan.R.layout.main_page);
		contentFrame = (FrameLayout) findViewById(com.velrario.app.linggan.R.id.content);
		fragmentManager = getSupportFragmentManager();
		diyFragment = new DiyFragment();
		myFragment = new MyFragment();
		diyMenuIcon = (ImageView) findViewById(com.velrario.app.linggan.R.id.menu_diy);
		fragments.add(diyFragment);
		fragments.add(myFragment);

		findViewById(com.velrario.app.linggan.R.id.recommand).setOnClickListener(
				this);
		findViewById(com.velrario.app.linggan.R.id.my).setOnClickListener(this);
		findViewById(com.velrario.app.linggan.R.id.show).setOnClickListener(this);

		recommandIcon = (ImageView) findViewById(com.velrario.app.linggan.R.id.icon_recommand_img);
		myIcon = (ImageView) findViewById(com.velrario.app.linggan.R.id.icon_my_img);

		recommandText = (TextView) findViewById(com.velrario.app.linggan.R.id.icon_recommand_text);

		showText = (TextView) findViewById(com.velrario.app.linggan.R.id.icon_show_text);

		myText = (TextView) findViewById(com.velrario.app.linggan.R.id.icon_my_text);
		myTipsView = findViewById(com.velrario.app.linggan.R.id.my_tips);

		if (AppConfig.isLoggedIn()) {
			AppConfig.setLoggedIn(true);
		}

		if (AppConfig.hasNewMessage()) {
			myTipsView.setVisibility(View.VISIBLE);
		} else {
			myTipsView.setVisibility(View.INVISIBLE);
		}

		// The start state matches a click on the recommand tab: its icon and text highlighted and
		// diyFragment shown.
		recommandIcon.setImageResource(R.drawable.v4_icon_recommand_h);
		recommandText.setTextColor(getResources().getColor(
				R.color.selected_font_color));
		showFragment(diyFragment);
		// checkUpdate does nothing unless AppConfig.updateInfo is set and the user is logged in.
		checkUpdate();

		// At most one of the permission tip and the upload-passed tip appears, and the permission
		// tip wins when both apply.
		if (AppConfig.needPermissionTip) {
			final View permissionView = findViewById(R.id.premission_tip);
			permissionView.setVisibility(View.VISIBLE);
			permissionTipShown = true;
			permissionView.setOnClickListener(new PermissionTipClickListener(
					this));
			findViewById(R.id.permission_close).setOnClickListener(
					new WindowCloseListener(permissionView));
			ImageView imgView = (ImageView) findViewById(R.id.up);
			ImageLoader.getInstance()
					.displayImage(
							"drawable://2130838202",
							imgView,
							UILApplication.instance.displayOptions);
		} else if (AppConfig.isUploadPassed()) {
			uploadPassedTip = findViewById(R.id.upload_passed_tip);
			uploadPassedTip.setVisibility(View.VISIBLE);
			ImageView uplogo = (ImageView) uploadPassedTip
					.findViewById(R.id.up);
			ImageLoader.getInstance()
					.displayImage(
							"drawable://2130838233",
							uplogo, UILApplication.instance.displayOptions);
			// Giving the backdrop a click listener makes it clickable, so taps on it are consumed
			// and don't reach the views beneath.
			uploadPassedTip.setOnClickListener(new BackdropClickListener());
			uploadPassedTip.findViewById(R.id.close).setOnClickListener(
					new UploadPassedCloseListener(this));
			uploadPassedTip.findViewById(R.id.cancel).setOnClickListener(
					new UploadPassedCloseListener(this));
			uploadPassedTip.findViewById(R.id.check).setOnClickListener(
					new UploadPassedCheckListener(this));
		}

		// The float-permission panel is wired here but left GONE; onKeyDown shows it on a back
		// press in place of the exit toast.
		if (FloatPermissionUtil.needFloatPermission()) {
			floatPermissionTips = findViewById(R.id.float_permission_tips);
			floatPermissionTips
					.setOnClickListener(new BackdropClickListener());
			ImageLoader.getInstance().displayImage("drawable://2130838041",
					(ImageView) floatPermissionTips
					.findViewById(R.id.img),
					UILApplication.instance.roundOptions);
			floatPermissionTips.findViewById(R.id.go_setting)
					.setOnClickListener(
							new FloatPermissionSettingListener(this));
			floatPermissionTips.findViewById(R.id.close).setOnClickListener(
					new FloatPermissionCloseListener(this));
			floatPermissionChecked = FloatPermissionUtil.isFloatPermissionSkipped();
			ImageView checkImg = (ImageView) floatPermissionTips
					.findViewById(R.id.check);
			floatPermissionTips.findViewById(R.id.no_tips_again)
					.setOnClickListener(
							new FloatPermissionNoTipsListener(this, checkImg));
			floatPermissionTips.setVisibility(View.GONE);
		}

		// initLoginWindow and initDiyViews bind views onClick needs, checkGoShow sets prefs, and
		// initBanner binds activityLayout, which onKeyDown reads on every back press, so all must
		// finish here.
		initLoginWindow();
		initDiyViews();

		checkGoShow();
		
		initPhoneBall();
		initBanner();
	}

	/**
	 * The banner loads on a separate thread only when LoginUtil.needBanner returns true; otherwise
	 * its views stay as the layout defines them.
	 */
	private void initBanner() {
		activityLayout = (RelativeLayout) findViewById(R.id.activity_xml);
		activityEsc = (ImageView) findViewById(R.id.activity_esc);
		activityImage = (ImageView) findViewById(R.id.activity_image);
		activityLayout.setOnClickListener(this);
		activityEsc.setOnClickListener(this);
		activityImage.setOnClickListener(this);
		if (new LoginUtil().needBanner(this)) {
			Thread thread = new Thread(new BannerLoadThread(this));
			thread.start();
		}
	}

	/**
	 * While the permission tip is pending, StartupCheckThread runs instead of auto-login;
	 * otherwise auto-login runs only when AccountUtil.getAccount returns something other than the
	 * empty string.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (AppConfig.needPermissionTip) {
			Thread startupThread = new Thread(new StartupCheckThread(this));
			startupThread.start();
		} else if (!AccountUtil.getAccount(this).equals("")) {
			AppConfig.autoLogin(this, true);
		}
	}

	/**
	 * Saves the account before auto-login, then calls Receiver's startEngine() and register() in that order.
	 */
	void saveAccountAndLogin(String uid, String uname, String atoken) {
		AccountUtil.saveAccount(MainPage.this, uid, uname, atoken);
		AppConfig.autoLogin(MainPage.this, true);
		Receiver.engine(this).startEngine();
		Receiver.engine(this).register();
	}

	/**
	 * Opens the DIY menu 3000 ms after start when no close time is stored, or when the stored one
	 * is more than three days old. Three days is 1000*60*60*24*3 = 259,200,000 ms, which fits in
	 * int. Closing the menu stores the time, so the menu stays closed at startup for three days
	 * after that.
	 */
	private void checkGoShow() {
		prefs = UILApplication.instance.getApplicationContext()
				.getSharedPreferences("goshow", Context.MODE_APPEND);
		String daystamp = prefs.getString("time", "");
		if (daystamp.equals("")) {
			handler.sendEmptyMessageDelayed(MSG_SHOW_DIY_MENU, 3000L);
		} else {
			long time = System.currentTimeMillis();
			long olddaystamp = Long.parseLong(daystamp);
			if ((time - olddaystamp) > 1000 * 60 * 60 * 24 * 3) {
				handler.sendEmptyMessageDelayed(MSG_SHOW_DIY_MENU, 3000L);
			}
		}
	}

	/**
	 * Caches screen size and menu coordinates. Example: width 1080 with 40dp converting to 120px
	 * gives diyComputerX = 540 - 120 = 420. The computer button's end X is width minus 50dp minus
	 * 80dp, mirroring the video button's 50dp left offset, and both end Y values are height minus
	 * 280dp, so the two buttons finish level.
	 */
	private void initDiyViews() {
		diyComputerIcon = (ImageView) findViewById(com.velrario.app.linggan.R.id.diy_computer);
		diyVideoIcon = (ImageView) findViewById(com.velrario.app.linggan.R.id.diy_video);
		diyVideoView = (RelativeLayout) findViewById(com.velrario.app.linggan.R.id.diy_video_view);
		diyComputerView = (RelativeLayout) findViewById(com.velrario.app.linggan.R.id.diy_computer_view);
		mainDiy = (RelativeLayout) findViewById(com.velrario.app.linggan.R.id.main_diy);

		diyVideoIcon.setOnClickListener(this);
		diyComputerIcon.setOnClickListener(this);
		mainDiy.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		diyComputerX = screenWidth / 2 - DensityUtil.dpToPx(this, 40);
		diyComputerY = screenHeight - DensityUtil.dpToPx(this, 180);

		diyVideoX = DensityUtil.dpToPx(this, 50);
		diyVideoY = screenHeight - DensityUtil.dpToPx(this, 280);

		diyComputerEndX = screenWidth - DensityUtil.dpToPx(this, 50)
				- DensityUtil.dpToPx(this, 80);
		diyComputerEndY = screenHeight - DensityUtil.dpToPx(this, 280);
	}

	/**
	 * Keyframes run from the start point to the end point, overshoot 20dp left and down, then
	 * settle 10dp off; the out animations start from that settled point, so both must change
	 * together. Alpha rises from 0.5 to 1 over 450 ms.
	 */
	private void animateDiyComputerIn() {
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("X",
				diyComputerX,
				diyComputerEndX,
				diyComputerEndX - DensityUtil.dpToPx(this, 20),
				diyComputerEndX - DensityUtil.dpToPx(this, 10));

		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("Y",
				diyComputerY,
				diyComputerEndY,
				diyComputerEndY + DensityUtil.dpToPx(this, 20),
				diyComputerEndY + DensityUtil.dpToPx(this, 10));

		PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
				"alpha", 0.5f, 1f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				diyComputerView, propertyX, propertyY, holderAlpha);
		animator.setDuration(450);
		animator.start();
	}

	/**
	 * Returns the button to the shared start point in 300 ms while fading to 0.3; mainDiy itself
	 * is hidden later by MSG_HIDE_DIY_MENU.
	 */
	private void animateDiyComputerOut() {
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("X",
				diyComputerEndX - DensityUtil.dpToPx(this, 10), diyComputerX);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("Y",
				diyComputerEndY + DensityUtil.dpToPx(this, 10), diyComputerY);
		PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
				"alpha", 1f, 0.3f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				diyComputerView, propertyX, propertyY, holderAlpha);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Starts from the computer button's start point, since both buttons emerge from the same spot,
	 * and overshoots 20dp right and down before settling 10dp off diyVideoX/Y.
	 */
	private void animateDiyVideoIn() {
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("X",
				diyComputerX,
				diyVideoX,
				diyVideoX + DensityUtil.dpToPx(this, 20),
				diyVideoX + DensityUtil.dpToPx(this, 10));

		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("Y",
				diyComputerY,
				diyVideoY,
				diyVideoY + DensityUtil.dpToPx(this, 20),
				diyVideoY + DensityUtil.dpToPx(this, 10));

		PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
				"alpha", 0.5f, 1f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				diyVideoView, propertyX, propertyY, holderAlpha);
		animator.setDuration(450);
		animator.start();
	}

	private void animateDiyVideoOut() {
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("X",
				diyVideoX + DensityUtil.dpToPx(this, 10), diyComputerX);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("Y",
				diyVideoY + DensityUtil.dpToPx(this, 10), diyComputerY);
		PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
				"alpha", 1f, 0.3f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				diyVideoView, propertyX, propertyY, holderAlpha);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Hides the window at first and routes the three provider buttons, the license link and the
	 * backdrop to onClick; a backdrop click goes through requestLoginWindow.
	 */
	private void initLoginWindow() {
		loginWindow = findViewById(R.id.login_window);
		loginWindow.setVisibility(View.GONE);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
		loginWindow.setOnClickListener(this);
		findViewById(R.id.lisense).setOnClickListener(this);

		AppConfig.addLoginListener(this);
	}

	public void showLoginWindow() {
		loginWindow.setVisibility(View.VISIBLE);
	}

	/**
	 * force 1 shows the title tip and the "update immediately" action. force 2 hides the tip and
	 * uses the plain "update" action. Other values leave those views as the layout defines them.
	 */
	private void showUpdateWindow(int force) {
		final View updateWindow = findViewById(com.velrario.app.linggan.R.id.update_window);
		updateWindow.setVisibility(View.VISIBLE);
		updateWindow
				.setOnClickListener(new BackdropClickListener());
		findViewById(com.velrario.app.linggan.R.id.update_cancel).setOnClickListener(
				new WindowCloseListener(updateWindow));
		TextView titleView = (TextView) findViewById(com.velrario.app.linggan.R.id.update_title);
		// The title is the update_title string followed directly by the version name with no
		// separator; AppConfig.updateInfo must be non-null, which checkUpdate ensures before
		// calling.
		String title = AppConfig.updateInfo.getVersionName();
		titleView.setText(getResources().getString(
				com.velrario.app.linggan.R.string.update_title)
				+ title);
		if (force == 1) {
			findViewById(com.velrario.app.linggan.R.id.update_title_tip).setVisibility(
					View.VISIBLE);
		}
		if (force == 2) {
			findViewById(com.velrario.app.linggan.R.id.update_title_tip).setVisibility(
					View.INVISIBLE);
		}
		TextView infoView = (TextView) findViewById(com.velrario.app.linggan.R.id.update_info);
		String info = AppConfig.updateInfo.getDescription();
		infoView.setText(info);
		View btn = findViewById(com.velrario.app.linggan.R.id.update_btn);
		TextView btnText = ((TextView) findViewById(com.velrario.app.linggan.R.id.update_text));
		if (force == 1) {
			btnText.setText(getResources().getString(
					com.velrario.app.linggan.R.string.common_update_immediately));
			btn.setOnClickListener(new UpdateImmediateListener(this));
		}
		if (force == 2) {
			btnText.setText(getResources().getString(
					com.velrario.app.linggan.R.string.common_update));
			btn.setOnClickListener(new UpdateLaterListener(this, updateWindow));
		}
	}

	/**
	 * Cancel only hides the panel; confirm hands the panel to NoWifiConfirmListener along with
	 * this activity.
	 */
	protected void showNoWifiTips() {
		final View tipsWindow = findViewById(R.id.no_wifi_tips);
		tipsWindow.setVisibility(View.VISIBLE);
		View cancel = findViewById(R.id.no_wifi_cancel);
		cancel.setOnClickListener(new WindowCloseListener(tipsWindow));
		View confirm = findViewById(R.id.no_wifi_confirm);
		confirm.setOnClickListener(new NoWifiConfirmListener(this, tipsWindow));
	}

	/**
	 * Cancelling the timer here stops MessageCheckTask while the activity is not in front. onResume
	 * creates a new one.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}

	/**
	 * Reads the static Receiver.context, so it returns Unknown while that context is null.
	 */
	public static String getVersion() {
		String version = getVersionName(Receiver.context);
		return version;
	}

	public static String getVersionName(Context context) {
		if (context == null) {
			return "Unknown";
		}
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// Keeps the part before the first " + " and appends b, so a versionName of "1.2 +
			// build7" becomes "1.2b".
			if (version.contains(" + ")) {
				version = version.substring(0, version.indexOf(" + ")) + "b";
			}
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

	@Override
	protected void onResume() {
		// Receiver.moveTop is called whenever Receiver.callState is not 0.
		if (Receiver.callState != 0) {
			Receiver.moveTop();
		}
		AppConfig.addStateListener(this);

		UILApplication.instance.setListener(this);

		MobclickAgent.onResume(this);
		// Clearing needPermissionTip on resume makes later onStart calls take the auto-login
		// branch instead of starting StartupCheckThread again.
		if (AppConfig.needPermissionTip) {
			AppConfig.needPermissionTip = false;
			AppConfig.setNeedCheck(false);
		}
	
		startUploadReviewCheck();
		openPendingPreview();

		if (myFragment != null && myFragment.isAdded()) {
			myFragment.refresh();
		}

		timer = new Timer();
		// MessageCheckTask runs at once, then every 60,000 ms while the activity is resumed.
		timer.schedule(new MessageCheckTask(this), 0, 1 * 60 * 1000);

		super.onResume();
	}

	/**
	 * Opens AppCheckVideo only when a pending video exists and its id differs from the current
	 * video's, then clears it so it opens once. AppConfig.currentVideo is dereferenced whenever
	 * pendingVideo is set.
	 */
	private void openPendingPreview() {
		if (AppConfig.pendingVideo != null
				&& AppConfig.pendingVideo.getId() != AppConfig.currentVideo
						.getId()) {
			Intent intent = new Intent(this, AppCheckVideo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("VideoInfo", AppConfig.pendingVideo);
			intent.putExtra("fromTheme", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in1, R.anim.in2);
			AppConfig.clearPendingVideo();
		}
	}

	/**
	 * Clears all pending messages, including the delayed MSG_SHOW_DIY_MENU and MSG_HIDE_DIY_MENU,
	 * so none arrive after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Every click first refreshes the My-tab badge. Tab clicks reset all tab styles, then
	 * highlight one and show its fragment; the show tab opens the DIY menu without changing the
	 * fragment.
	 */
	@Override
	public void onClick(View v) {
		if (contentFrame != null) {
			if (AppConfig.hasNewMessage()) {
				myTipsView.setVisibility(View.VISIBLE);
			} else {
				myTipsView.setVisibility(View.INVISIBLE);
			}

			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
			case R.id.recommand:
				resetTabIcons();
				recommandIcon.setImageResource(R.drawable.v4_icon_recommand_h);
				recommandText.setTextColor(getResources().getColor(
						R.color.selected_font_color));
				showFragment(diyFragment);
				break;
			case R.id.show:
				showText.setTextColor(getResources().getColor(
						R.color.selected_font_color));
				diyMenuIcon.setImageResource(R.drawable.v4_icon_menu_diy_h);
				mainDiy.setVisibility(View.VISIBLE);
				animateDiyComputerIn();
				animateDiyVideoIn();
				break;
			case R.id.my:
				resetTabIcons();
				myIcon.setImageResource(R.drawable.v4_icon_my_h);
				myText.setTextColor(getResources().getColor(
						R.color.selected_font_color));
				showFragment(myFragment);
				break;
			case R.id.weixin:
				Log.d("devuser", "weixin login");
				// Without WeChat installed, the toast is shown and the method returns before
				// authorization starts.
				if (!UILApplication.wxApi.isWXAppInstalled()) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.no_weixin_install),
							Toast.LENGTH_SHORT).show();
					return;
				}
				loginWeixin();
				break;
			case R.id.qq:
				Log.d("devuser", "qq login");
				loginQq();
				break;
			case R.id.sina:
				loginSina();
				break;
			// Both DIY buttons close the menu, then open their screen for a logged-in user or the
			// login window otherwise.
			case com.velrario.app.linggan.R.id.diy_computer:
				showText.setTextColor(getResources().getColor(
						R.color.menu_font));
				diyMenuIcon.setImageResource(R.drawable.v4_icon_menu_diy_q);
				mainDiy.setVisibility(View.GONE);
				if (LingGanData.loginUser.isLoggedIn()) {
					startActivity(new Intent(this, AppUploadFromLocal.class));
					overridePendingTransition(R.anim.in1, R.anim.in2);
				} else {
					showLoginWindow();
				}
				break;
			case com.velrario.app.linggan.R.id.diy_video:
				showText.setTextColor(getResources().getColor(
						R.color.menu_font));
				diyMenuIcon.setImageResource(R.drawable.v4_icon_menu_diy_q);
				mainDiy.setVisibility(View.GONE);
				if (LingGanData.loginUser.isLoggedIn()) {
					startActivity(new Intent(this, V4AppMusic.class));
					overridePendingTransition(R.anim.in1, R.anim.in2);
				} else {
					showLoginWindow();
				}
				break;
			case R.id.main_diy:
				// The stored close time is what checkGoShow compares against on the next start.
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("time", System.currentTimeMillis() + "");
				ed.commit();
				animateDiyComputerOut();
				animateDiyVideoOut();
				showText.setTextColor(getResources().getColor(
						R.color.menu_font));
				diyMenuIcon.setImageResource(R.drawable.v4_icon_menu_diy_q);
				// The delay equals the 300 ms duration of both out animations, so MSG_HIDE_DIY_MENU arrives
				// after they have finished.
				handler.sendEmptyMessageDelayed(MSG_HIDE_DIY_MENU, 300L);
				break;
			case R.id.login_window:
				requestLoginWindow();
				break;
			case R.id.activity_image:
				if (userType == 1) {
					if (LingGanData.loginUser.isLoggedIn()) {
						Intent intent = new Intent(this, AppPayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("pos", AppConfig.vipPosition);
						startActivity(intent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					} else {
						showLoginWindow();
						return;
					}
				} else if (userType == 2) {
					if (LingGanData.loginUser.isLoggedIn()) {
						Intent intent = new Intent(this, AppPayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("pos", AppConfig.goldPosition);
						startActivity(intent);
						overridePendingTransition(R.anim.in1, R.anim.in2);
					} else {
						showLoginWindow();
						return;
					}
				}

				break;
			case R.id.activity_esc:
				// INVISIBLE is not VISIBLE, so onKeyDown handles back presses again once the
				// banner is closed.
				activityLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.lisense:
				Intent intent = new Intent(this, AppLicense.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("license_path", "file:///android_asset/upload.htm");
				startActivity(intent);
				break;
			}

			transaction.commit();
		}
	}

	public void loginQq() {
		UMShareAPI.get(this).getPlatformInfo(this,SHARE_MEDIA.QQ,authListener);
	}

	private void loginWeixin() {
		UMShareAPI.get(this).getPlatformInfo(this,SHARE_MEDIA.WEIXIN,authListener);
	}

	/**
	 * All three providers report to this one listener; UMShareAPI only delivers their results
	 * because onActivityResult forwards them.
	 */
	private UMAuthListener authListener = new LoginAuthListener(this);

	public void loginSina() {
		UMShareAPI.get(this).getPlatformInfo(this,SHARE_MEDIA.SINA,authListener);
	}

	/**
	 * Puts every tab icon and label in its unselected state before a caller highlights one.
	 */
	private void resetTabIcons() {
		recommandIcon.setImageResource(R.drawable.v4_icon_recommand_q);
		 myIcon.setImageResource(R.drawable.v4_icon_my_q);
		diyMenuIcon.setImageResource(com.velrario.app.linggan.R.drawable.v4_icon_menu_diy_q);
		recommandText.setTextColor(getResources().getColor(R.color.font_color));
		showText.setTextColor(getResources().getColor(R.color.font_color));
		myText.setTextColor(getResources().getColor(R.color.font_color));
	}

	DiyFragment diyFragment;
	MyFragment myFragment;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Hides every added fragment. The target is added to R.id.content only when isAdded() is false
	 * for it, so a fragment is never added twice. The target is then shown.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment2 : fragments) {
			if (fragment2.isAdded()) {
				transaction.hide(fragment2);
			}
		}
		if (!fragment.isAdded()) {
			transaction.add(R.id.content, fragment);
		}
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The badge shows unless myFragment exists and reports its message read, so with myFragment
	 * still null the badge is visible.
	 */
	@Override
	public void onVideoChanged(VideoInfo videoInfo) {
		if (myFragment != null && myFragment.isMessageRead()) {
			myTipsView.setVisibility(View.INVISIBLE);
		} else {
			myTipsView.setVisibility(View.VISIBLE);
		}
		if (myFragment != null && myFragment.isAdded()) {
			myFragment.onVideoChanged();
		}
	}

	/**
	 * Packs path and video into one ShareMessage as message.obj, so the handler callback receives
	 * both together.
	 */
	@Override
	public void onShareVideo(String path, VideoInfo videoInfo) {
		Message message = new Message();
		message.what = MSG_SHARE_VIDEO;
		ShareMessage shareMessage = new ShareMessage();
		shareMessage.setPath(path);
		shareMessage.setVideoInfo(videoInfo);
		message.obj = shareMessage;
		handler.sendMessage(message);
	}

	@Override
	public void onVideoUpdated(VideoInfo videoInfo) {
		handler.sendEmptyMessage(MSG_VIDEO_UPDATED);
	}

	/**
	 * Updates the badge and fragment directly, then posts MSG_STATE_CHANGED with the type string
	 * as obj.
	 */
	@Override
	public void onStateChanged(String type) {
		if (myFragment != null && myFragment.isMessageRead()) {
			myTipsView.setVisibility(View.INVISIBLE);
		} else {
			myTipsView.setVisibility(View.VISIBLE);
		}
		if (myFragment != null && myFragment.isAdded()) {
			myFragment.onStateChanged();
		}
		Message message = new Message();
		message.what = MSG_STATE_CHANGED;
		message.obj = type;
		handler.sendMessage(message);
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLogout() {
	}

	/**
	 * Both messages go to the same handler with no delay, so the login-window message is handled
	 * before the refresh.
	 */
	@Override
	public void onLoginExpired() {
		requestLoginWindow();
		requestRefresh();
	}

	@Override
	public void onNeedLogin() {
		requestLoginWindow();
	}

	@Override
	public void onUploadFailed() {

		handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
	}

	/**
	 * The upload-done flag is set before myFragment.onUploadDone runs, so it is already set during
	 * that call.
	 */
	@Override
	public void onUploadDone() {
		if (myFragment != null && myFragment.isMessageRead()) {
			myTipsView.setVisibility(View.INVISIBLE);
		} else {
			myTipsView.setVisibility(View.VISIBLE);
		}
		AppConfig.setUploadDone(true);
		if (myFragment != null && myFragment.isAdded()) {
			myFragment.onUploadDone();
		}
	}

	/**
	 * Same steps as the show branch of onClick except for the menu_selected_font text color.
	 */
	@Override
	public void showDiyMenu() {
		showText.setTextColor(getResources()
				.getColor(R.color.menu_selected_font));
		diyMenuIcon.setImageResource(R.drawable.v4_icon_menu_diy_h);
		mainDiy.setVisibility(View.VISIBLE);
		animateDiyComputerIn();
		animateDiyVideoIn();
	}

	/**
	 * Starts a new UploadReviewCheckThread on every resume.
	 */
	private void startUploadReviewCheck() {
		Thread backgroundThread = new Thread(new UploadReviewCheckThread(this));
		backgroundThread.start();
	}

	/**
	 * The lock on MainPage.class lets only one silent login run at a time. A successful login
	 * starts SyncThread, and a failed one shows the update window in force 2 mode.
	 */
	public void checkUpdate() {
		if (AppConfig.updateInfo != null && AppConfig.isLoggedIn()) {
			synchronized (MainPage.class) {
				boolean loginResult = new LoginUtil()
						.loginSilently(UILApplication.instance);
				if (loginResult) {
					startSyncTask();
				} else {
					showUpdateWindow(2);
				}
			}
		}
	}

	final void startSyncTask() {
		Thread backgroundThread = new Thread(new SyncThread(this));
		backgroundThread.start();
	}

	/**
	 * Back returns true in every case, including while the banner is visible, where it does
	 * nothing; other keys return false. Example: a press stamped at 1000 followed by one at 2500
	 * exits (1500 < 2000), a press at 3500 would not. When float permission is needed, the panel
	 * is shown and no time is stamped, so that path never exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (activityLayout.getVisibility() != View.VISIBLE) {
				// a second back press within two seconds exits the app
				if (System.currentTimeMillis() - lastBackPressTime < 2000) {
					exitApp();
				} else if (UILApplication.instance.uploading) {
					Toast.makeText(
							UILApplication.instance,
							getResources().getText(
									R.string.exit_on_file_upload_tips),
							Toast.LENGTH_SHORT).show();
					if (UILApplication.instance.uploader != null) {
						UILApplication.instance.uploader
								.setStatus(getResources()
										.getText(
												com.velrario.app.linggan.R.string.upload_pause_on_exit)
										.toString());
					}
					// Stamping the time here means a second press within two seconds exits, even
					// with an upload running.
					lastBackPressTime = System.currentTimeMillis();
				} else {
					if (FloatPermissionUtil.needFloatPermission()) {
						if (floatPermissionTips != null) {
							floatPermissionTips.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(
								this,
								getResources().getText(
										com.velrario.app.linggan.R.string.common_onexit_tips),
								Toast.LENGTH_SHORT).show();
						lastBackPressTime = System.currentTimeMillis();
					}
				}
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Sends statistics, saves AppConfig state and drops pending handler messages before
	 * System.exit(0), which ends the process without running onDestroy.
	 */
	private void exitApp() {
		System.out.println("devuser:regid=" + MiPushClient.getRegId(this));
		StatisticsSender sender = new StatisticsSender(this);
		sender.send();
		AppConfig.saveState();
		handler.removeCallbacksAndMessages(null);
		System.exit(0);

	}

	/**
	 * Stores the screen size and gives the ball a BallTouchListener built with this activity. The
	 * size and the touch fields below are package-visible and are never written elsewhere in this
	 * class.
	 */
	public void initPhoneBall() {
		phoneBall = (ImageView) findViewById(R.id.phone_small_ball);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		phoneWidth = dm.widthPixels;
		phoneHeight = dm.heightPixels;
		phoneBall.setOnTouchListener(new BallTouchListener(this));
	}

	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	ImageView phoneBall;
	int phoneWidth;
	int phoneHeight;

	float touchStartX;
	float touchStartY;
	float touchDownX;
	float touchDownY;
	float touchLastX;
	float touchLastY;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarding the result to UMShareAPI is what lets third-party logins reach authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These upload callbacks only post a code, leaving all view work to the handler callback.
	 */
	@Override
	public void onCheckUploadState() {
		handler.sendEmptyMessage(MSG_CHECK_UPLOAD_STATE);
	}

	@Override
	public void onLocalUploadSuccess(VideoInfo musicInfo) {
		handler.sendEmptyMessage(MSG_LOCAL_UPLOAD_DONE);
	}

	@Override
	public void onNotLoggedIn() {
		handler.sendEmptyMessage(MSG_NOT_LOGGED_IN);
	}

	@Override
	public void onUploadSwitchOff() {
		handler.sendEmptyMessage(MSG_UPLOAD_SWITCH_OFF);
	}

}
