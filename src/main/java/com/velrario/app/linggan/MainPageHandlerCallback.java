/*
 * Handles MainPage's messages on the main thread: listeners and helper threads send MainPage.MSG_*
 * codes, and each branch reads page fields those senders filled, or changes page views.
 * BannerLoadThread, for one, stores the banner fields before it sends MSG_BANNER_LOADED. Every
 * message, a known or unknown code, returns true, so the Handler's own handleMessage never runs.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.model.ShareMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** The main page's messages from its listeners and helper threads, handled on the main thread. */
class MainPageHandlerCallback implements Handler.Callback {
	private final MainPage page;

	MainPageHandlerCallback(MainPage page) {
		this.page = page;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MainPage.MSG_BANNER_LOADED:
			page.activityLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(page.activityImageUrl,
					(ImageView) page.findViewById(R.id.activity_image), UILApplication.instance.displayOptions);
			break;
		case MainPage.MSG_MESSAGES_CHECKED:
			// INVISIBLE rather than GONE keeps the red dot's space in the layout when there is no
			// new message.
			page.myTipsView.setVisibility(AppConfig.hasNewMessage() ? View.VISIBLE : View.INVISIBLE);
			break;
		case MainPage.MSG_TOGGLE_LOGIN_WINDOW:
			// Toggles: VISIBLE becomes GONE and any other state becomes VISIBLE.
			page.loginWindow.setVisibility(page.loginWindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case MainPage.MSG_NOT_LOGGED_IN:
			page.showLoginWindow();
			break;
		case MainPage.MSG_REFRESH:
		// Four codes share one action; the isAdded check skips the refresh while the "my" fragment
		// is missing or not attached.
		case MainPage.MSG_STATE_CHANGED:
		case MainPage.MSG_VIDEO_UPDATED:
		case MainPage.MSG_CHECK_UPLOAD_STATE:
			if (page.myFragment != null && page.myFragment.isAdded()) {
				page.myFragment.refresh();
			}
			break;
		case MainPage.MSG_LOCAL_UPLOAD_DONE:
			Toast.makeText(page, R.string.upload_finish, Toast.LENGTH_SHORT).show();
			if (page.myFragment != null && page.myFragment.isAdded()) {
				page.myFragment.refresh();
			}
			break;
		case MainPage.MSG_HIDE_DIY_MENU:
			page.mainDiy.setVisibility(View.GONE);
			break;
		case MainPage.MSG_SHOW_DIY_MENU:
			page.showDiyMenu();
			break;
		case MainPage.MSG_SHARE_VIDEO: {
			ShareMessage share = (ShareMessage) msg.obj;
			// Shares the video file through the system chooser; the title is added as text only
			// when the message has video info.
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("video/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.getPath())));
			if (share.getVideoInfo() != null) {
				send.putExtra(Intent.EXTRA_TEXT, share.getVideoInfo().getTitle());
			}
			page.startActivity(Intent.createChooser(send, null));
			break;
		}
		case MainPage.MSG_UPLOAD_FAILED:
			Toast.makeText(page, R.string.upload_pause, Toast.LENGTH_SHORT).show();
			break;
		case MainPage.MSG_UPLOAD_SWITCH_OFF:
			page.showNoWifiTips();
			break;
		}
		// Returns true even for codes no case matches.
		return true;
	}
}
