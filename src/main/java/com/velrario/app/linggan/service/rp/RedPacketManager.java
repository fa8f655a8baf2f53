package com.velrario.app.linggan.service.rp;

import android.content.Context;
import android.content.Intent;

import com.velrario.app.linggan.calling.PhoneCallService;
import com.velrario.app.linggan.util.FileStorageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hands out one red packet after a call: counts it for today (reddate.txt / rednow.txt, which the
 * daily cap reads) and opens the red-packet page.
 */
public class RedPacketManager {
	private final PhoneCallService service;

	public RedPacketManager(PhoneCallService service) {
		this.service = service;
	}

	public void start() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String date = FileStorageUtil.readFile(service, "reddate.txt");
		String now = FileStorageUtil.readFile(service, "rednow.txt");
		int count = today.equals(date) && now != null ? Integer.parseInt(now.trim()) : 0;
		FileStorageUtil.writeFile(service, "reddate.txt", today);
		FileStorageUtil.writeFile(service, "rednow.txt", String.valueOf(count + 1));
		Intent intent = new Intent().setClassName(service, "com.velrario.app.linggan.service.rp.RpWebActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("link", service.getSharedPreferences("linggan", Context.MODE_PRIVATE).getString("redpacketLink", ""));
		service.startActivity(intent);
	}
}
