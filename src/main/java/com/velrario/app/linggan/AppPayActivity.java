/*
 * Runs the recharge screen: a tabbed ViewPager of pay fragments, three item lists loaded on
 * background threads, and an overlay for choosing Alipay or WeChat payment. The chosen item is
 * kept in selectedPayId and selectedPayType; the Alipay choice fetches pay numbers on a worker
 * thread, while the WeChat choice posts msgWxPay to payHandler. The activity registers itself with
 * AppConfig as the pay callback, so onPayFinished and onPayFailed reload the affected lists and
 * post the outcome. updatePaySuccessView then shows the gained amount and clears the selection.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.fragment.GoldPayFragment;
import com.velrario.app.linggan.fragment.VipPayFragment;
import com.velrario.app.linggan.model.PayItem;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值相关页面类
 * 
 */
public class AppPayActivity extends FragmentActivity implements View.OnClickListener, AppConfig.PayCallback {
	private static final int PAY_FLAG = 1;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	PagerSlidingTabStrip pagerTabs;

	public boolean paying;
	GoldPayFragment goldFragment;
	VipPayFragment vipFragment;

	private RelativeLayout payFinishView, registerView; // 充值成功view ：payFinishView
	private TextView payTimeText;// 充值成功

	RelativeLayout buyingView;

	private View payChooseView;
	/**
	 * selectedPayType holds typePayItems, typeGold or typeVip and selectedPayId the item id; both
	 * become -1 once a success is shown.
	 */
	public int selectedPayType, selectedPayId;

	private int startTab = 0;

	/**
	 * What-codes for the pay handlers; msgWxPay is public so code outside this class can post it.
	 */
	final int msgIdle = 0;
	final int msgStart = 1;
	public final int msgWxPay = 2;
	final int msgAliPay = 3;

	final int msgPageRefresh = 4;
	final int msgPayFinished = 5;
	final int msgPayFailed = 6;
	final int msgPageExtra = 7;

	final int msgClose = 8;
	/**
	 * Compared with selectedPayType to decide which list a payment belongs to.
	 */
	public final int typePayItems = 1;
	public final int typeGold = 2;
	public final int typeVip = 3;

	@SuppressLint("HandlerLeak")
	Handler pageHandler = new Handler();
	private Handler.Callback pageHandlerCallback = new PayHandlerCallback(this);
	public Handler payHandler = new Handler(pageHandlerCallback);

	@SuppressLint("HandlerLeak")
	public Handler pageMsgHandler = new PageHandler(this);

	List<PayItem> payItems;
	List<PayItem> goldItems;
	List<PayItem> vipItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_pay);
		// Registered first so payment outcomes reach this instance.
		AppConfig.setPayCallback(this);
		payChooseView = findViewById(R.id.pay_choose);
		payChooseView.setOnClickListener(this);
		payChooseView.findViewById(R.id.alipay).setOnClickListener(this);
		payChooseView.findViewById(R.id.wx_pay).setOnClickListener(this);
		payChooseView.findViewById(R.id.cancel).setOnClickListener(this);

		// The "pos" extra picks the first tab, defaulting to AppConfig.defaultPayTab; setupTabs
		// applies it.
		startTab = getIntent().getIntExtra("pos", AppConfig.defaultPayTab);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Built before setupTabs, which attaches this adapter to the pager.
		pagerAdapter = new PayPagerAdapter(this, getSupportFragmentManager());
		setupTabs();
		loadAllLists();

		findViewById(R.id.rl_pay_head_back).setOnClickListener(this);

		payFinishView = (RelativeLayout) findViewById(R.id.pay_ok_finish_view);
		payFinishView.setOnClickListener(this);

		payTimeText = (TextView) findViewById(R.id.pay_get_time_ok);
		buyingView = (RelativeLayout) findViewById(R.id.buying_xml);

		buyingView.setOnClickListener(this);
		findViewById(R.id.register_ok).setOnClickListener(this);
		findViewById(R.id.register_ok_title).setOnClickListener(this);
		registerView = (RelativeLayout) findViewById(R.id.register_view);
		registerView.setOnClickListener(this);

		// An extra of 1 hides the register view and 2 shows it; any other value, e.g. 0, keeps the
		// layout's own visibility.
		int register = getIntent().getIntExtra("register", registerHide);
		if (register == registerHide) {
			registerView.setVisibility(View.GONE);
		}
		if (register == registerShow) {
			registerView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Declared after onCreate, but field initializers run at construction, so these hold 2 and 1
	 * by then.
	 */
	private int registerShow = 2, registerHide = 1;

	protected void setupTabs() {
		viewPager.setAdapter(pagerAdapter);
		pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		pagerTabs.setShouldExpand(true);
		pagerTabs.setViewPager(viewPager);

		pagerTabs.setDividerColor(getResources().getColor(R.color.view_header_color));
		pagerTabs.setUnderlineHeight(1);
		pagerTabs.setIndicatorHeight(6);
		pagerTabs.setIndicatorColor(getResources().getColor(R.color.selected_font_color));
		pagerTabs.setBackgroundColor(getResources().getColor(R.color.view_header_color));
		pagerTabs.setUnderlineColor(getResources().getColor(R.color.view_header_color));
		pagerTabs.setSoundEffectsEnabled(true);
		pagerTabs.setTextColor(getResources().getColor(R.color.default_font_color));
		pagerTabs.setTextSize(14);
		pagerTabs.setSelectedTextColor(getResources().getColor(R.color.selected_font_color));
		pagerTabs.setSelectedTab(startTab);
		pagerTabs.setOnPageChangeListener(new PayPageChangeListener(this));
	}

	private void loadAllLists() {
		// Lists start empty before any loader thread runs, so the getters return non-null lists
		// meanwhile.
		payItems = new LinkedList<PayItem>();
		goldItems = new LinkedList<PayItem>();
		vipItems = new LinkedList<PayItem>();
		loadGoldList();
		loadOrderList();
		onPayReady();
		new Thread(new LoadPayTask(this)).start();
	}

	/**
	 * Posts an empty message whose what is the given index.
	 */
	final void sendPageMessage(int index) {
		pageMsgHandler.sendEmptyMessage(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_head_back: {
			closePayPage();
		}
			break;
		case R.id.pay_ok_finish_view:
			payFinishView.setVisibility(View.GONE);
			break;
		// Tapping the overlay background or cancel hides it without paying.
		case R.id.pay_choose:
		case R.id.cancel:
			payChooseView.setVisibility(View.GONE);
			break;
		case R.id.alipay:
			// Alipay passes only the item id; the type stays in selectedPayType.
			fetchPayNumbers(selectedPayId);
			payChooseView.setVisibility(View.GONE);
			break;
		case R.id.wx_pay:
			// WeChat carries the item id in arg1 and its type in arg2.
			Message msg = new Message();
			msg.what = msgWxPay;
			msg.arg1 = selectedPayId;
			msg.arg2 = selectedPayType;
			payHandler.sendMessage(msg);
			payChooseView.setVisibility(View.GONE);
			break;
		case R.id.register_ok:
			registerView.setVisibility(View.GONE);
			break;
		}
	}

	public void showPayChoose() {
		payChooseView.setVisibility(View.VISIBLE);
	}

	public void setGoldFragment(GoldPayFragment goldFragment) {
		this.goldFragment = goldFragment;
	}

	public void setVipFragment(VipPayFragment vipFragment) {
		this.vipFragment = vipFragment;
	}

	private void loadOrderList() {
		String key = AccountUtil.getUserKey(this);
		new Thread(new LoadOrderTask(this, key)).start();
	}

	private void loadGoldList() {
		new Thread(new LoadGoldTask(this)).start();
	}

	private void loadVipList() {
		new Thread(new LoadVipTask(this)).start();
	}

	public void onPayReady() {

	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	int payNumA = -1;
	int payNumB = -1;
	int payNumC = -1;

	public int[] getPayNumbers() {
		// Index 0 gets payNumB, index 1 payNumA, index 2 keeps the int default 0; fields not yet
		// set read -1.
		int[] nums = new int[3];
		nums[0] = payNumB;
		nums[1] = payNumA;
		Log.d("TAG", payNumB + "getPayNum" + payNumA);
		return nums;
	}

	public List<PayItem> getPayItems() {
		return payItems;
	}

	public List<PayItem> getGoldItems() {
		return goldItems;
	}

	public List<PayItem> getVipItems() {
		return vipItems;
	}

	private void closePayPage() {
		pageMsgHandler.removeCallbacksAndMessages(null);
		payHandler.removeCallbacksAndMessages(null);
		pageHandler.removeCallbacksAndMessages(null);
		finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	protected void fetchPayNumbers(int payId) {
		String key = AccountUtil.getUserKey(this);
		new Thread(new FetchPayNumTask(this, key, payId)).start();
	}

	protected void fetchOrder(int payId) {
		String key = AccountUtil.getUserKey(this);
		new Thread(new FetchOrderTask(this, key, payId)).start();

	}

	/**
	 * Fills a WeChat PayReq from the given JSON's single-letter keys and sends it through
	 * UILApplication.wxApi.
	 */
	protected void sendWxPayRequest(JSONObject jobj) {
		PayReq req = new PayReq();
		try {
			req.appId = jobj.getString("a");
			req.partnerId = jobj.getString("d");
			req.prepayId = jobj.getString("e");
			req.packageValue = jobj.getString("c");
			req.nonceStr = jobj.getString("b");
			req.timeStamp = jobj.getString("g");
			req.sign = jobj.getString("f");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UILApplication.wxApi.sendReq(req);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with its exit animation; every key returns true, so none reaches
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePayPage();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		pageMsgHandler.removeCallbacksAndMessages(null);
		payHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	@Override
	public void onPayFinished() {
		// A pay-item purchase reloads the order list, gold reloads gold and VIP lists and sets the
		// gold-changed flag, and VIP calls onPayReady; msgPayFinished is posted in every case.
		if (selectedPayType == typePayItems) {
			loadOrderList();
		} else if (selectedPayType == typeGold) {
			loadGoldList();
			loadVipList();
			AppConfig.setGoldChanged(true);
		} else if (selectedPayType == typeVip) {
			onPayReady();
		}
		payHandler.sendEmptyMessage(msgPayFinished);
	}

	@Override
	public void onPayFailed() {
		payHandler.sendEmptyMessage(msgPayFailed);
	}

	/**
	 * Finds the selected item by id in the list matching its type and shows the success view. A
	 * pay item with value 3600 puts 60 (value divided by 60, integer) in place of TIME; a gold
	 * item's value replaces GOLD unchanged. With no match, the success view stays hidden and the
	 * selection is kept.
	 */
	final void updatePaySuccessView() {
		buyingView.setVisibility(View.INVISIBLE);
		if (selectedPayType == typePayItems) {
			if (payItems != null) {
				for (int i = 0; i < payItems.size(); i++) {
					PayItem payItem = payItems.get(i);
					if (payItem.getId() == selectedPayId) {
						payFinishView.setVisibility(View.VISIBLE);
						String time = getResources().getString(R.string.charge_ok);
						time = time.replaceAll("TIME", payItem.getValue() / 60 + "");
						payTimeText.setText(time);
						// Reset so a later success cannot match this item again.
						selectedPayId = -1;
						selectedPayType = -1;
						break;
					}
				}
			}
		} else if (selectedPayType == typeGold) {
			if (goldItems != null) {
				for (int i = 0; i < goldItems.size(); i++) {
					PayItem goldItem = goldItems.get(i);
					if (goldItem.getId() == selectedPayId) {
						payFinishView.setVisibility(View.VISIBLE);
						String gold = getResources().getString(R.string.get_gold);
						gold = gold.replaceAll("GOLD", goldItem.getValue() + "");
						payTimeText.setText(gold);
						selectedPayId = -1;
						selectedPayType = -1;
						AppConfig.setGoldChanged(true);
						break;
					}
				}
			}
		}
	}
}
