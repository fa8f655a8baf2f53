/*
 * Backs the friend list with rows of number, contact name and ring name. The rows are built from
 * the stored caller entries, with names joined in from the phone contacts. The rows are loaded in
 * the constructor and reloaded on each notifyDataSetChanged. Each row's check box and delete
 * button follow AppConfig.selectMode and the numbers in RingSettingData. Subclasses change only
 * which rows are listed, by overriding rows().
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.data.RingSettingData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The friends that have their own ring (number, contact name, ring name). In select mode each row
 * shows whether it is among the picked friends; otherwise it has a delete button carrying the
 * number as its tag. notifyDataSetChanged reloads the list.
 */
public class FriendSetAdapter extends BaseAdapter {
    protected final Context context;
    private final View.OnClickListener deleteListener;
    /**
     * Replaced wholesale by load(); getView and getItem read only this list.
     */
    private final List<String[]> friends = new ArrayList<String[]>();

    public FriendSetAdapter(Context context, View.OnClickListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
        load();
    }

    /** The phone contacts, number to name, numbers without spaces or dashes. */
    public static Map<String, String> contacts(Context context) {
        // A LinkedHashMap keeps the query's display-name order. When two contacts share a number,
        // the later name replaces the earlier one in that key's first place.
        Map<String, String> map = new LinkedHashMap<String, String>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    // Spaces and dashes are removed, so "138-0000 1111" becomes "13800001111".
                    // Contacts without a number are skipped.
                    map.put(number.replaceAll("[\\s-]", ""), cursor.getString(1));
                }
            }
            // The cursor is closed only when the query returned one; a null cursor gives an empty
            // map.
            cursor.close();
        }
        return map;
    }

    /** Rows of {number, name, ring name}. */
    protected List<String[]> rows() {
        // The contacts are read once per load, not once for each stored friend.
        Map<String, String> names = contacts(context);
        CallerInfoStore store = new CallerInfoStore(new DatabaseHelper(context));
        List<String[]> rows = new ArrayList<String[]>();
        for (CallerInfo info : store.findAll()) {
            // The stored friend name is used as the number key for the contact lookup. A number
            // not found in the contacts gets an empty name instead of null.
            String name = names.get(info.getFriendName());
            rows.add(new String[]{info.getFriendName(), name == null ? "" : name, info.getRingVideoName()});
        }
        // The store is closed once the rows are built.
        store.close();
        return rows;
    }

    /**
     * Clearing before adding keeps a reload from duplicating rows.
     */
    private void load() {
        friends.clear();
        friends.addAll(rows());
    }

    @Override
    public void notifyDataSetChanged() {
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public String getItem(int position) {
        // The number identifies the friend; it is also the delete button's tag.
        return friends.get(position)[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.friend_item, parent, false);
        }
        String[] row = friends.get(position);
        ((TextView) view.findViewById(R.id.friend_name)).setText(row[1]);
        ((TextView) view.findViewById(R.id.friend_number)).setText(row[0]);
        ((TextView) view.findViewById(R.id.friend_ring)).setText(row[2]);
        CheckBox check = (CheckBox) view.findViewById(R.id.friend_check);
        // In select mode the check box shows and is ticked when its number is among the picked
        // numbers. Outside select mode it is hidden.
        check.setVisibility(AppConfig.selectMode ? View.VISIBLE : View.GONE);
        check.setChecked(RingSettingData.selectedNumbers.contains(row[0]));
        View delete = view.findViewById(R.id.friend_delete);
        // The delete button shows only when a listener was given and select mode is off.
        delete.setVisibility(deleteListener != null && !AppConfig.selectMode ? View.VISIBLE : View.GONE);
        // The tag and listener are set on every bind, so a recycled row never keeps another row's
        // number.
        delete.setTag(row[0]);
        delete.setOnClickListener(deleteListener);
        return view;
    }
}
