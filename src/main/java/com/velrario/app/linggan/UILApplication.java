/*
 * Acts as the process-wide application object: it stores itself in a static instance, sets up
 * sharing, and, only in the process named after the package, registers the WeChat, QQ and MiPush
 * clients, builds four image-loader option sets, and starts DaemonService and a daemon
 * WorkerThread. It also runs video uploads: startUpload saves the video record, prepares a custom
 * progress notification and resumes from a recorded offset on a background thread, while
 * MessageHandler turns progress and finish messages into notification updates. Static helpers
 * decide whether the guide shows, and the remaining methods report analytics events and read
 * memory figures.
 */
package com.velrario.app.linggan;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.ShareHelper;
import com.velrario.app.linggan.model.VideoUploader;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.AppContextHolder;
import com.velrario.app.linggan.util.FileKeyUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.velrario.app.linggan.util.WorkerThread;
import com.velrario.app.linggan.service.DaemonService;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.sipdroid.sipua.ui.Receiver;
import org.sipdroid.sipua.ui.RegisterService;

public class UILApplication extends Application {

	public final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
	public final String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";

	public final String appPackage = "com.velrario.app.linggan";

	/**
	 * Set in onCreate. The static helpers here and other classes, such as V4AppMusic, reach the
	 * application through it, so they need onCreate to have run first.
	 */
	public static UILApplication instance = null;

	/**
	 * Built only in the process that passes the name check in onCreate, so they stay null in other
	 * processes. displayOptions also becomes the image loader's default, so it must exist before
	 * initImageLoader runs.
	 */
	public DisplayImageOptions displayOptions;
	public DisplayImageOptions centerCropOptions;
	public DisplayImageOptions loadingOptions;
	public DisplayImageOptions roundOptions;

	public int screenWidth;
	public int screenHeight;
	public float density = 2.0F;

	public boolean uploading = false;

	public WorkerThread daemonThread;

	/**
	 * Created during construction, so it binds to the Looper of the thread that builds the
	 * application. MSG_UPLOAD_PROGRESS and MSG_UPLOAD_FINISHED are the two codes it handles.
	 */
	protected MessageHandler handler = new MessageHandler(this);
	static final int MSG_UPLOAD_FINISHED = 1;
	static final int MSG_UPLOAD_PROGRESS = 0;

	public static IWXAPI wxApi;
	public static Tencent tencent;

	@Override
	public void onTerminate() {
		System.out.println("UIL termniate");
		// Queued upload messages and notifyRunnable are dropped before the SIP teardown below, so
		// none of them runs during shutdown.
		handler.removeCallbacksAndMessages(null);

		// The SIP side is torn down in order: the engine from Receiver is halted, the static
		// reference is cleared, reRegister is called with 0, and then RegisterService is stopped.
		Receiver.setForeground(true);
		Receiver.engine(UILApplication.this).halt();
		Receiver.engine = null;
		Receiver.reRegister(0);
		stopService(new Intent(UILApplication.this, RegisterService.class));
		super.onTerminate();
	}

	/*
	 * 通过查询应用的进程号和包名来判断是不是主进程
	 */
	private boolean isMainProcess() {
		// Both the current pid and the package name must match an entry in the running-process
		// list. A separate process with another name yields false, and so does a list with no
		// match.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid
					&& mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("applog", "UIL oncreate");
		instance = this;

		UMShareAPI.get(this); // initialize UMShareAPI in Application
		Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
		ShareHelper.init();

		// Every process of the app creates this object, so the SDK and loader setup below runs
		// only when this process's name equals the package name. Other processes go straight to
		// AppContextHolder.
		String processName = PhoneAreaUtil.getProcessName(this,
				android.os.Process.myPid());
		if (processName != null && processName.equals(getPackageName())) {
			Log.d("applog", "init()");

			// The null checks stop the static clients from being rebuilt if onCreate runs again in
			// the same process, but registerApp runs each time.
			if (wxApi == null) {
				wxApi = WXAPIFactory
						.createWXAPI(this, getResources()
								.getString(R.string.WXAppId), false);
			}
			wxApi.registerApp(getResources().getString(R.string.WXAppId));
			if (tencent == null) {
				tencent = Tencent.createInstance(getResources().getString(
						R.string.QQAppId), this);
			}
			// This is a second check against the running-process list. Push registration and the
			// id logging run only when both checks agree, but the push logger below is set
			// whenever the first check passes.
			if (isMainProcess()) {
				//注册push服务
				MiPushClient.registerPush(this, xiaomiAppId,
						xiaomiAppKey);
				System.out.println("applog:regid=" + MiPushClient.getRegId(this));
				System.out.println("applog:uid=" + getApplicationInfo().uid);
			}
			com.xiaomi.mipush.sdk.Logger.setLogger(this, new PushLogger(this));

			// init universal image loader
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.jk507).showImageForEmptyUri(R.drawable.jk507)
					.showImageOnFail(R.drawable.jk507).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
					.build();

			// The option sets share in-memory and disk caching, RGB_565 decoding and sampled
			// scaling. roundOptions adds a corner radius of 10, centerCropOptions and
			// loadingOptions use a vignette displayer built with zero arguments, and
			// loadingOptions alone uses the loading drawable as its placeholder.
			roundOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.jk507).showImageForEmptyUri(R.drawable.jk507)
					.displayer(new RoundedBitmapDisplayer(10)).showImageOnFail(R.drawable.jk507)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
					.build();

			centerCropOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.jk507).showImageForEmptyUri(R.drawable.jk507)
					.displayer(new RoundedVignetteBitmapDisplayer(0, 0)).showImageOnFail(R.drawable.jk507)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
					.build();

			loadingOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
					.displayer(new RoundedVignetteBitmapDisplayer(0, 0)).showImageOnFail(R.drawable.loading).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
					.build();
			// Must follow the builders above because displayOptions is passed to the loader as its
			// default options.
			initImageLoader(getApplicationContext());

			Intent intent = new Intent(
					"android.intent.action.RUN");
			intent.setClass(UILApplication.instance,
					DaemonService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startService(intent);

			// Only one WorkerThread exists per application object. Marking it as a daemon means it
			// does not keep the JVM alive.
			if (daemonThread == null) {
				daemonThread = new WorkerThread(
						getApplicationContext());
				daemonThread.setDaemon(true);
				daemonThread.start();
			}
		}
		// Runs in every process, unlike the block above.
		AppContextHolder.getInstance().init(UILApplication.instance);

		
		Log.d("applog", "UIL oncreate end ");
	}

	/**
	 * Configures the global ImageLoader singleton with three loader threads, a memory cache of 10
	 * * 1024 * 1024 = 10,485,760 bytes, at most 10,000 disk files, and one cached size per image
	 * in memory.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
		config.threadPoolSize(3);
		config.memoryCacheSize(10 * 1024 * 1024);
		config.diskCacheFileCount(10000);
		config.defaultDisplayImageOptions(displayOptions);
		ImageLoader.getInstance().init(config.build());
	}

	private int state = 2;

	public void setState(int state) {
		this.state = state;
	}
	public int getState() { return state; }


	/**
	 * The progress notification uses uploadNotificationId, while the finish and paused
	 * notifications share finishNotificationId, so each of those two replaces the other.
	 */
	int uploadNotificationId = 9999000;
	private int finishNotificationId = 9999001;
	/**
	 * Both are set by startUpload: fileSize is the file length in bytes, and uploadedSize is the
	 * offset already recorded for the upload key.
	 */
	long fileSize;
	long uploadedSize;
	Runnable notifyRunnable = new UploadNotifyRunnable(this);
	public VideoUploader uploader;

	public void startUpload(File videoFile, String vid, String name) {
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setType(1);
		videoInfo.setName(name);
		videoInfo.setPath(videoFile.getAbsolutePath());
		videoInfo.setThumbnail(PhoneAreaUtil.getThumbnail(videoFile
				.getAbsolutePath()));
		videoInfo.setVid(vid);
		videoInfo.setSize(videoFile.length());
		videoInfo.setDuration(PhoneAreaUtil.getDuration(videoFile));
		// The video record is saved before any upload work, so it is stored even when the file
		// turns out to be fully uploaded.
		AppConfig.save(videoInfo);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getResources().getText(R.string.start_upload)).build();
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		// The custom layout starts at 0% and shows the vid, and the real percentage is written
		// below once the offset is known. The notification is only built here;
		// showProgressNotification is what posts it.
		notification.contentView.setTextViewText(R.id.pp, "0%");
		notification.contentView.setTextViewText(R.id.upload_info, vid);

		Intent startIntent = new Intent(UILApplication.this,
				MainPage.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				UILApplication.this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		String key;
		final TelephonyManager tm = (TelephonyManager) UILApplication.instance
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		final String imsi = tm.getSubscriberId();
		final String imei = tm.getDeviceId();
		// The key combines the device id with the file name and is used to look up how many bytes
		// were already sent.
		key = FileKeyUtil.create(imei + videoFile.getName())
				+ ".mp4";
		uploadedSize = PhoneAreaUtil.getUploadedSize(
				UILApplication.instance, key);
		fileSize = videoFile.length();

		notification.contentView.setProgressBar(R.id.pb,
				(int) fileSize, (int) uploadedSize, false);
		// For example, 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25%. For an empty file,
		// 0/0 is NaN, which the int cast turns into 0.
		int percent = (int) ((float) uploadedSize / (float) fileSize * 100);
		notification.contentView.setTextViewText(R.id.pp, percent + "%");

		// If the file length equals the recorded uploaded size, the upload is treated as finished
		// and no uploader is created.
		if (videoFile.length() == uploadedSize) {
			showFinishNotification();
		} else {
			uploader = new VideoUploader(
					"http://upload.example:8080/FileUpload", videoFile, key);
			// The uploader resumes from the recorded offset, and a separate UploadTask thread
			// receives the device ids, vid, name and key.
			uploader.setOffset(uploadedSize);
			uploader.setListener(new UploadProgressListener(this, key, videoFile));

			new Thread(new UploadTask(this, imei, imsi, vid, name, key)).start();
		}
	}

	public void showProgressNotification() {
		// Re-posts the prebuilt notification under the same id, so it updates in place. It needs
		// startUpload to have set notificationManager and notification first.
		notificationManager.notify(uploadNotificationId, notification);
	}

	protected void showFinishNotification() {
		if (listener != null) {
			listener.onUploadFinished();
		}

		Toast toast = Toast.makeText(
				UILApplication.instance,
				getResources().getText(
						R.string.upload_finish),
				Toast.LENGTH_SHORT);
		toast.show();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				UILApplication.this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getResources().getText(R.string.upload_finish));
		Intent startIntent = new Intent(UILApplication.this,
				MainPage.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				UILApplication.this, 0, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		// Only the finish notification plays the default sound, and it cancels itself when tapped.
		builder.setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.notify(finishNotificationId, builder.build());
	}

	public class UploadFlags {
		public final boolean enabled = false;

	}

	public boolean enabled = true;
	NotificationManager notificationManager;
	Notification notification;

	protected void showPausedNotification(String msg) {
		// The progress notification is removed, and the paused notice reuses finishNotificationId,
		// so it replaces any finish notification still on screen.
		notificationManager.cancel(uploadNotificationId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				UILApplication.this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getResources().getText(R.string.upload_pause)).setContentText(msg);
		Intent startIntent = new Intent(UILApplication.this, MainPage.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				UILApplication.this, 0, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.notify(finishNotificationId, builder.build());
	}

	/**
	 * Outside test mode, this returns true at most once per versionName. The stored flag for the
	 * current version is read, defaulting to true, and is then set to false whatever SHOW_GUIDE
	 * says. For example, with SHOW_GUIDE true, the first call after an update returns true and
	 * every later call returns false. Test mode always returns true, and a missing package returns
	 * false.
	 */
	public static boolean isShowGuide() {
		try {
			if (!AppConfig.testMode) {
				ApplicationInfo appInfo = instance.getPackageManager()
						.getApplicationInfo(instance.getPackageName(),
								PackageManager.GET_META_DATA);
				boolean showGuide = appInfo.metaData.getBoolean("SHOW_GUIDE");
				String pName = instance.getPackageName();
				String versionName = instance.getPackageManager()
						.getPackageInfo(pName, 0).versionName;

				SharedPreferences settings = instance.getApplicationContext()
						.getSharedPreferences("linggan",
								Context.MODE_APPEND);
				boolean first = settings.getBoolean(versionName, true);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(versionName, false);
				editor.commit();
				return showGuide && first;
			} else {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isTestMode() {
		return AppConfig.testMode;
	}

	/**
	 * Holds the application through a WeakReference so that queued messages do not keep it
	 * reachable. Once the reference is cleared, every message does nothing.
	 */
	static class MessageHandler extends Handler {
		WeakReference<UILApplication> appRef = null;

		public MessageHandler(UILApplication instance) {
			appRef = new WeakReference<UILApplication>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			UILApplication instance = appRef.get();
			if (instance != null) {
				switch (msg.what) {
				case MSG_UPLOAD_PROGRESS: {
					instance.showProgressNotification();
					// After posting the progress notification, it queues notifyRunnable on the
					// same handler.
					instance.handler.post(instance.notifyRunnable);
				}
					break;
				case MSG_UPLOAD_FINISHED:
					// On finish, the progress notification is removed first, then the listener,
					// the toast and the finish notification follow.
					instance.notificationManager
							.cancel(instance.uploadNotificationId);
					instance.showFinishNotification();
					break;
				}
			}
		}
	}

	/**
	 * onUploadFinished is called from showFinishNotification, on whatever thread calls that
	 * method.
	 */
	public interface UploadListener {
		public void onUploadFinished();

		public void onUploadStopped();
	}

	private UploadListener listener = null;

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Both event helpers go through the static instance's context, so onCreate must have run
	 * before they are called.
	 */
	public void sendEvent(String eventId){
		MobclickAgent.onEvent(UILApplication.instance.getApplicationContext(), eventId);
	}

	public void sendEventWithParams(String eventId, HashMap<String, String> params){
		MobclickAgent.onEvent(UILApplication.instance.getApplicationContext(), eventId, params);
	}

	public long getAvailableMemory() {
		ActivityManager am = (ActivityManager) instance
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is the system-reported available memory in bytes.
		return mi.availMem;
	}

	// 读取/proc/meminfo第一行的总内存（单位kB）
	public long getTotalMemory() {
		String line = null;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8);
			try {
				// The loop breaks after the first line, so only that line, holding the total in
				// kB, is kept.
				while ((line = reader.readLine()) != null) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Parses the text between the colon and the first 'k'. For "MemTotal:  2048000 kB" the
		// slice is "  2048000 ", which trims to 2048000.
		return Integer.parseInt(line.substring(line.indexOf(':') + 1,
				line.indexOf('k')).trim());
	}

	public boolean isLowMemory() {
		// The total is in kB, so the threshold of 1024 * 1024 kB is 1 GiB. A device reporting
		// 2048000 kB is not low.
		if (getTotalMemory() < 1024 * 1024) {
			return true;
		} else {
			return false;
		}
	}

	public void reportVideoName(String videoName){
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends event id 1014 with the video name under a fixed parameter key.
		params.put("视频名称", videoName);
		MobclickAgent.onEvent(instance.getApplicationContext(), "1014", params);
	}
}
