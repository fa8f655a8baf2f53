package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrario.app.linggan.AppPhoneActivity;
import com.velrario.app.linggan.AppPhoneUserActivity;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.model.CallLogEntry;
import com.velrario.app.linggan.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A page of the dialer. The dial page lists the contacts matching the typed digits, or the call log
 * while nothing is typed; the contacts page lists the phone book by pinyin. A contact opens its
 * detail page; a call-log row offers to call its number. The contact detail's pages list the
 * contact's numbers with their areas and its calls; a row offers to call its number.
 */
public class DialPanel extends Fragment {
	public static final int PAGE_DIAL = 0;
	public static final int PAGE_CONTACTS = 1;
	/** The contact detail's pages: its numbers, its call history. */
	public static final int PAGE_NUMBERS = 2;
	public static final int PAGE_HISTORY = 3;

	private final List<Object> rows = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	/** Message 50 (the dialer's msgUpdateNumber): the digits changed. */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 50)
				refresh();
		}
	};

	public static DialPanel newInstance(int page) {
		DialPanel panel = new DialPanel();
		Bundle args = new Bundle();
		args.putInt("page", page);
		panel.setArguments(args);
		return panel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.lgaar_list_page, container, false);
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(rows.get(position));
			}
		});
		refresh();
		return list;
	}

	public void refresh() {
		if (adapter == null)
			return;
		rows.clear();
		int page = getArguments().getInt("page");
		if (page >= PAGE_NUMBERS) {
			AppPhoneUserActivity u = (AppPhoneUserActivity) getActivity();
			List<?> list = page == PAGE_NUMBERS ? u.getContactNumbers() : u.getCallLogs();
			if (list != null)
				rows.addAll(list);
			show();
			return;
		}
		AppPhoneActivity a = (AppPhoneActivity) getActivity();
		if (page == PAGE_CONTACTS) {
			Map<String, ContactInfo> contacts = a.getContactsMap();
			if (contacts != null)
				rows.addAll(contacts.values());
			Collections.sort(rows, new Comparator<Object>() {
				@Override
				public int compare(Object l, Object r) {
					return ((ContactInfo) l).getPinyin().compareTo(((ContactInfo) r).getPinyin());
				}
			});
		} else if (!TextUtils.isEmpty(a.getDialedNumber()) && a.getFilteredContacts() != null) {
			rows.addAll(a.getFilteredContacts());
		} else {
			rows.addAll(a.getCallLogs());
		}
		show();
	}

	private void show() {
		adapter.clear();
		for (Object row : rows) {
			if (row instanceof String[]) {
				adapter.add(((String[]) row)[0] + "  " + ((String[]) row)[1]);
			} else if (row instanceof ContactInfo) {
				ContactInfo c = (ContactInfo) row;
				adapter.add(c.getName() + "  " + TextUtils.join(", ", c.getNumbers()));
			} else {
				CallLogEntry e = (CallLogEntry) row;
				adapter.add((e.getName() == null ? e.getNumber() : e.getName() + "  " + e.getNumber()) + "  "
						+ e.getArea() + "  " + e.getDate());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void onRowClick(Object row) {
		if (getActivity() instanceof AppPhoneUserActivity) {
			AppPhoneUserActivity u = (AppPhoneUserActivity) getActivity();
			u.phoneNumber = row instanceof String[] ? ((String[]) row)[0] : ((CallLogEntry) row).getNumber();
			u.phoneCallTypeNameView.setText(u.phoneNumber);
			u.phoneCallTypeXmlLayout.setVisibility(View.VISIBLE);
			return;
		}
		AppPhoneActivity a = (AppPhoneActivity) getActivity();
		if (row instanceof ContactInfo) {
			Intent intent = new Intent(a, AppPhoneUserActivity.class);
			intent.putExtra("name", ((ContactInfo) row).getName());
			startActivity(intent);
		} else {
			a.phoneNumber = ((CallLogEntry) row).getNumber();
			a.callTypeName.setText(a.phoneNumber);
			a.callTypeView.setVisibility(View.VISIBLE);
		}
	}
}
