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
		case 1: // the banner is loaded
			page.activityLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(page.activityImageUrl,
					(ImageView) page.findViewById(R.id.activity_image), UILApplication.instance.displayOptions);
			break;
		case 2: // the message check is done
			page.myTipsView.setVisibility(AppConfig.hasNewMessage() ? View.VISIBLE : View.INVISIBLE);
			break;
		case 4: // the login window opens, or a tap on its backdrop closes it
			page.loginWindow.setVisibility(page.loginWindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case 13:
			page.showLoginWindow();
			break;
		case 6:
		case 9:
		case 11:
		case 17:
			if (page.myFragment != null && page.myFragment.isAdded()) {
				page.myFragment.refresh();
			}
			break;
		case 12:
			Toast.makeText(page, R.string.upload_finish, Toast.LENGTH_SHORT).show();
			if (page.myFragment != null && page.myFragment.isAdded()) {
				page.myFragment.refresh();
			}
			break;
		case 7:
			page.mainDiy.setVisibility(View.GONE);
			break;
		case 15:
			page.showDiyMenu();
			break;
		case 8: {
			ShareMessage share = (ShareMessage) msg.obj;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("video/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.getPath())));
			if (share.getVideoInfo() != null) {
				send.putExtra(Intent.EXTRA_TEXT, share.getVideoInfo().getTitle());
			}
			page.startActivity(Intent.createChooser(send, null));
			break;
		}
		case 14:
			Toast.makeText(page, R.string.upload_pause, Toast.LENGTH_SHORT).show();
			break;
		case 16:
			page.showNoWifiTips();
			break;
		}
		return true;
	}
}
