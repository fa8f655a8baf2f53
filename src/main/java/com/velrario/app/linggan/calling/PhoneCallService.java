/*
 * Acts as the system in-call service: Telecom hands each call to onCallAdded, which keeps it in
 * CallingManager's shared call list, opens CallingActivity and posts an ongoing-call notification.
 * Only the first tracked call gets the state callback and drives the screen. Later calls are only
 * added to the list and, while ringing, passed to the number listener. A call that is still
 * waiting for a phone account brings up a full-screen SIM picker overlay, whose buttons call
 * placeCallWithAccount. On API 23 the activity launch is deferred by one second through handler
 * message 0; on other versions it happens at once.
 */
package com.velrario.app.linggan.calling;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.service.rp.RedPacketManager;
import com.velrario.app.linggan.util.CallDisplayUtil;
import com.velrario.app.linggan.util.DeviceCheckUtil;
import com.velrario.app.linggan.util.FileStorageUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 系统通话服务类
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallService extends InCallService {
	/**
	 * Filled by loadPhoneAccounts; entries 0 and 1 back the picker's card 1 and card 2 and the
	 * card index sent to CallingActivity.
	 */
	private List<PhoneAccountHandle> phoneAccounts = new ArrayList<>();
	/**
	 * Null until onCallAdded sees a ringing, connecting or dialing call, or until an account is
	 * picked; routeToCallingActivity does nothing while it is null.
	 */
	private CallDirection callDirection;
	private NotificationManager notificationManager;
	private RedPacketManager redPacketManager;

	/**
	 * Registered only on the call that heads the list, and unregistered when that call is removed.
	 */
	private Call.Callback callCallback = new CallStateCallback(this);
	Handler.Callback messageCallback = new DeferredRouteCallback(this);
	/**
	 * Message 0 is posted here for the deferred API 23 launch; onDestroy drops any message still
	 * pending.
	 */
	Handler handler = new Handler(messageCallback);
	View pendingView = null;
	/**
	 * Both flags must be true before shouldShowRedPacket can return true; isOutgoing is set for
	 * connecting and dialing calls.
	 */
	boolean isOutgoing=false,callConnected=false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("bobowa", "PhoneCallService------onCreate");
	}

	@Override
	public void onCanAddCallChanged(boolean canAddCall) {
		super.onCanAddCallChanged(canAddCall);
		Log.d("bobowa", "PhoneCallService------onCanAddCallChanged==" + canAddCall);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String route = intent.getStringExtra("route");
			if (route != null) {
				if (route.equals("route speaker")) {
					Log.d("bobowa", "PhoneCallService speaker");
					setAudioRoute(CallAudioState.ROUTE_SPEAKER);
				}
				if (route.equals("route receiver")) {
					Log.d("bobowa", "PhoneCallService receiver");
					// With this route the system picks a wired headset if one is plugged in, and
					// the earpiece if not.
					setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
				}if (route.equals("route bluetooth")) {
					setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
				}
			}
			String mute = intent.getStringExtra("mute");
			if (mute != null) {
				if (mute.equals("mute true")) {
					setMuted(true);
				}
				if (mute.equals("mute false")) {
					setMuted(false);
				}
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * 加载系统通话账号列表
	 */
	@SuppressLint("MissingPermission")
	public void loadPhoneAccounts() {
		TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		if (null != telecomManager) {

			phoneAccounts = telecomManager.getCallCapablePhoneAccounts();
		}
		Log.d("bobowa", "loadPhoneAccountHandleList==" + phoneAccounts.size());
	}

	@Override
	public void onCallAdded(Call call) {
		super.onCallAdded(call);
		Log.d("bobowa", "检测先后4444");
		if (CallScreenState.hasInCall(this) == false) {
			Log.d("bobowa", "电话状态------setHaveInCall");
			CallScreenState.setHaveInCall(this);
		}
		CallScreenState.notifyCallAdded(this);
		Log.d("bobowa", "电话状态------onCallAdded" + call.getState());
		Log.d("bobowa", "call==" + call.hashCode());
		Log.d("bobowa", "CallingManager.calllist==" + CallingManager.getInstance(this).callList.size());
		if (CallingManager.getInstance(this).callList.size() == 0) {
			call.registerCallback(callCallback);
		}
		CallingManager.getInstance(this).addCall(call);
		if (CallingManager.getInstance(this).callList.size() > 1) {
			Log.d("bobowa", "反悔了");
			if (call.getState() == Call.STATE_RINGING) {
				notifyNumberListener(call.getDetails().getHandle().getSchemeSpecificPart());
			}
			return;
		}
		// Accounts are reloaded before the picker labels and the dual-SIM check read them.
		loadPhoneAccounts();
		if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
			showSimSelectView(call);
		} else {
			if (call.getState() == Call.STATE_RINGING) {
				callDirection = CallDirection.CALL_IN;
			}else if (call.getState() == Call.STATE_CONNECTING) {
				callDirection = CallDirection.CALL_OUT;
				isOutgoing=true;
			}else if (call.getState() == Call.STATE_DIALING) {
				callDirection = CallDirection.CALL_OUT;
				isOutgoing=true;
			}
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// Index 0 is the call just added, since the list holds exactly one entry at this
				// point.
				routeToCallingActivity(CallingManager.getInstance(this).callList.get(0));
			}
		}
	}

	@Override
	public void onCallRemoved(Call call) {
		super.onCallRemoved(call);
		Log.d("bobowa", "电话状态------onCallRemoved" + CallingManager.getInstance(this).callList.size());
		Log.d("bobowa", "电话状态------onCallRemoved" + call.hashCode());
		for (int i = 0; i < CallingManager.getInstance(this).callList.size(); i++) {
			if (CallingManager.getInstance(this).callList.get(i).equals(call)) {
				Log.d("bobowa", "相同  " + i);
				if (i != 0) {
					Log.d("bobowa", "i》0  清理一个");
					// Returning at once keeps the loop from running on indices that shifted after
					// the removal.
					CallingManager.getInstance(this).callList.remove(i);
					return;
				} else {
					Log.d("bobowa", "i=0  清理所有");
					call.unregisterCallback(callCallback);
					CallingManager.getInstance(this).clearCalls();
					if (floatView != null&&windowManager!=null) {
						try {
							windowManager.removeView(floatView);
							floatView = null;
							Log.d("bobowa", "移除了浮层");
						}catch (Exception e){
							Log.d("bobowa", "移除了浮层 e="+e);
						}
					}
				}
			} else {
				Log.d("bobowa", "不相同  " + i);
			}
		}
	}

	/**
	 * Shared by the picker overlay and onCallRemoved; startRedPacket also assigns windowManager.
	 */
	WindowManager windowManager;
	View floatView;

	/**
	 * From O onward apps must use TYPE_APPLICATION_OVERLAY, so the window type follows the API
	 * level.
	 */
	public void showSimSelectView(Call call) {
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams windowLayoutparams = new WindowManager.LayoutParams();
		windowLayoutparams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		windowLayoutparams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowLayoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowLayoutparams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowLayoutparams.format = PixelFormat.RGBA_8888;
		floatView = LayoutInflater.from(PhoneCallService.this).inflate(R.layout.lgaar_call_select_card_view, null);
		View root = floatView.findViewById(R.id.select_card_view);
		root.setOnClickListener(new SelectCardViewClickListener(this));
		floatView.findViewById(R.id.select_card1).setOnClickListener(new SimCard1ClickListener(this, call));
		floatView.findViewById(R.id.select_card2).setOnClickListener(new SimCard2ClickListener(this, call));
		floatView.findViewById(R.id.select_card_cancel).setOnClickListener(new CancelClickListener(this));

		// With fewer than two accounts the labels keep the layout's default text.
		if (phoneAccounts.size() > 1) {
			TextView simCard1 = floatView.findViewById(R.id.select_card_text1);
			TextView simCard2 = floatView.findViewById(R.id.select_card_text2);
			String sim1 = CallDisplayUtil.getCardName(this, phoneAccounts.get(0).getId());
			String sim2 = CallDisplayUtil.getCardName(this, phoneAccounts.get(1).getId());
			simCard1.setText(getResources().getString(R.string.lgaar_select_card1) + sim1);
			simCard2.setText(getResources().getString(R.string.lgaar_select_card2) + sim2);
		}
		try {
			Log.d("bobowa", "出现双卡浮层-----" + CallingManager.getInstance(this).getCalls().size());
			// The overlay is attached only while a call is still tracked; when addView fails (no
			// overlay permission) the waiting call is dropped, as the picker's cancel does.
			if (CallingManager.getInstance(this).getCalls().size() > 0) {
				windowManager.addView(floatView, windowLayoutparams);
			}
		} catch (Exception e) {
			Log.d("bobowa", "双卡浮层失败 e=" + e);
			CallingManager.getInstance(this).hangUp();
		}

	}

	/**
	 * On a dual-SIM device an incoming call passes the index of the account that received it, so a
	 * call on the second account gives 1. Outgoing calls pass -1.
	 */
	public void routeToCallingActivity(Call call) {
		Log.d("bobowa", "goOneCardActivity-----" + call.getState());
		if (callDirection != null) {
			Call.Details callDetails = call.getDetails();
			String phoneNumber = callDetails.getHandle().getSchemeSpecificPart();
			if (hasDualSim()) {
				int cardIndex = (callDirection == CallDirection.CALL_IN ? findAccountIndex(callDetails.getAccountHandle().getId()) : -1);
				CallingActivity.startCall(this, phoneNumber, callDirection, cardIndex);
			} else {
				CallingActivity.startCall(this, phoneNumber, callDirection);
			}
			showNotification(phoneNumber);
		}

	}

	/**
	 * Notification id 100 is shared with cancelNotification, so each call replaces the previous
	 * notice. Creating an existing channel again has no effect. The text shows the contact name
	 * unless the lookup returns an empty string.
	 */
	public void showNotification(String phoneNumber) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String localName = PhoneAreaUtil.getContactName(this, phoneNumber);
		//安卓8.0需要设置通知渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("calling01", "calling", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "calling01")
				.setSmallIcon(R.drawable.lgaar_icon)
				.setContentTitle(getResources().getString(R.string.lgaar_call_notification_title))
				.setContentText(("".equals(localName) ? phoneNumber : localName));
		Intent intent = new Intent(this, CallingActivity.class);
		// FLAG_IMMUTABLE is required for PendingIntents from Android 12 onward; tapping the notice
		// reopens CallingActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);
		notificationManager.notify(100, builder.build());
	}

	public void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(100);
		}
	}

	/**
	 * 根据系统卡ID查找系统通话账号索引
	 *
	 * @param id 系统卡ID
	 * @return 账号索引，未找到时返回 -1
	 */
	public int findAccountIndex(String id) {
		if (phoneAccounts == null) {
			return -1;
		}

		int size = phoneAccounts.size();
		PhoneAccountHandle handle = null;
		for (int i = 0; i < size; i++) {
			handle = phoneAccounts.get(i);

			if (handle != null && handle.getId().equals(id)) {
				Log.d("bobowa", "i=" + i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * 通过系统卡卡槽呼出电话
	 *
	 * @param accountNO 系统卡卡槽 0(卡1)/1(卡2)
	 * @return 始终返回 null
	 */
	public PhoneAccountHandle placeCallWithAccount(int accountNO, Call call) {
		if (accountNO > 1) {
			return null;
		}

		if (phoneAccounts == null) {
			return null;
		}

		if (accountNO < phoneAccounts.size()) {
			call.phoneAccountSelected(phoneAccounts.get(accountNO), true);
			callDirection = CallDirection.CALL_OUT;
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				routeToCallingActivity(CallingManager.getInstance(this).getCalls().get(0));
			}
		}
		return null;
	}

	public boolean hasDualSim() {
		// Needs at least two call-capable accounts; this decides whether CallingActivity gets a
		// card index.
		return null != phoneAccounts && phoneAccounts.size() >= 2;
	}

	@Override
	public void onCallAudioStateChanged(CallAudioState audioState) {
		super.onCallAudioStateChanged(audioState);
		Log.d("bobowa", "audioState" + audioState.getRoute());	
		// The speaker and wired-headset routes trigger nothing here.
		if(audioState.getRoute()==CallAudioState.ROUTE_EARPIECE){
			CallScreenState.onEarpieceRoute();
		}
		if(audioState.getRoute()==CallAudioState.ROUTE_BLUETOOTH){
			CallScreenState.onBluetoothRoute();
		}
	}

	/**
	 * 判断是否显示红包
	 */
	boolean shouldShowRedPacket() {
		boolean need = false;
		SharedPreferences preferences = getSharedPreferences("linggan", Context.MODE_MULTI_PROCESS);
		int oldnumber = preferences.getInt("RedpacketNmber", 0);
		boolean  mSwitch=preferences.getBoolean("redpacketSwtich",true);
		int top = preferences.getInt("MaxRedpacketNmber", 0);
		// roll is uniform in 1..100, so the stored RedpacketNmber works as a percent chance: 30 shows
		// a red packet in about 30 of 100 checks, and the default 0 never does.
		int roll = (int) (Math.random() * 100 + 1);
		int showchannel;
		try {
			showchannel = Integer.parseInt(FileStorageUtil.readFile(this, "redchannel.txt"));
		} catch (Exception e) {
			Log.d("bobowa","Exception"+e);
			showchannel=0;
		}
		String savedDate=FileStorageUtil.readFile(this,"reddate.txt");
		String savedCount=FileStorageUtil.readFile(this,"rednow.txt");

		//获取当前时间
		long time=System.currentTimeMillis();
		// Uses the default locale and time zone, so "today" follows the device clock.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		String stringDate=format.format(new Date(time));

		Log.d("bobowa","a="+roll);
		Log.d("bobowa","oldnumber="+oldnumber);
		Log.d("bobowa","mSwitch="+mSwitch);
		Log.d("bobowa","isAppearLGview="+isOutgoing);
		Log.d("bobowa","isCallConnect="+callConnected);
		Log.d("bobowa","showchannel="+showchannel);		
		if (roll <= oldnumber && mSwitch==true && isOutgoing == true &&callConnected==true && showchannel==1 && new DeviceCheckUtil().isSupported(this)) {
			// 没有记录次数时按 "0" 匹配日期
			String checkedDate = savedCount == null ? "0" : (savedDate == null ? "" : savedDate);
			// A substring test, so a stored value that holds today's date among other text still
			// counts as a match.
			if(checkedDate.indexOf(stringDate)!=-1){
				if(Integer.parseInt(savedCount)<top){
					Log.d("bobowa","1111");
					need = true;
				}else{
					Log.d("bobowa","2222");
					need = false;
				}	
			}else{
				Log.d("bobowa","3333");
				need = true;
			}				
		}else{
			Log.d("bobowa","4444");
		}
		return need;
	}
	/**
	 * 开始抢红包
	 */
	public void startRedPacket() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		redPacketManager = new RedPacketManager(this);
		redPacketManager.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, a deferred launch could still fire after the service is destroyed.
		handler.removeCallbacksAndMessages(null);
	}


	/**
	 * Static, so it can be set before any service instance exists; it holds its listener until it
	 * is replaced.
	 */
	public static UiListener uiListener;

	/**
	 * 拨号UI监听器接口
	 */
	interface UiListener {
		/**
		 * 拨号UI事件监听
		 */
		void onUiEvent();
	}

	/**
	 * UI 监听接口
	 */
	public void notifyUiListener() {
		if (null !=uiListener) {
			uiListener.onUiEvent();
		}
	}

	/**
	 * 设置拨号UI监听
	 *
	 * @param uiListener 监听器
	 */
	public static void setUiListener(UiListener uiListener) {
		PhoneCallService.uiListener = uiListener;
	}

	/**
	 * Static for the same reason as uiListener; onCallAdded feeds it the number of a second call
	 * that is ringing.
	 */
	public static NumberListener numberListener;

	/**
	 * 来电号码监听器接口
	 */
	interface NumberListener {
		/**
		 * 来电事件
		 * @param number 来电号码
		 */
		void onCallNumber(String number);
	}

	/**
	 * 通知来电号码监听器
	 */
	public void notifyNumberListener(String number) {
		// Does nothing when no listener is set.
		if (null !=numberListener) {
			numberListener.onCallNumber(number);
		}
	}

	/**
	 * 设置来电号码监听
	 *
	 * @param numberListener 监听器
	 */
	public static void setNumberListener(NumberListener numberListener) {
		PhoneCallService.numberListener = numberListener;
	}

	/**
	 * 拨号方向
	 */
	public enum CallDirection {CALL_IN, CALL_OUT}
}
