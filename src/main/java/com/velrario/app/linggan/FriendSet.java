/*
 * Shows a list of friends and registers its adapter with the AppFriendRing that hosts it.
 * createAdapter is the hook FriendRing overrides, and onCreateView uses the adapter's type to
 * choose which setter of the activity to call. A tap on a row either picks or unpicks the number
 * in RingSettingData.selectedNumbers (select mode) or puts it in RingSelection.selectedContact and
 * opens AppMyRingForSet. Row delete buttons use this fragment as their click listener.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrario.app.linggan.adapter.FriendRingAdapter;
import com.velrario.app.linggan.adapter.FriendSetAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.util.RingSelection;

/**
 * AppFriendRing's page of the friends that have their own ring. A tap gives the friend another of
 * my rings (AppMyRingForSet); delete asks first. In select mode a tap picks or unpicks the friend.
 */
public class FriendSet extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set in onCreateView; null until the view has been made.
     */
    FriendSetAdapter adapter;

    /** The list this page shows. */
    FriendSetAdapter createAdapter() {
        return new FriendSetAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.friend_page, container, false);
        adapter = createAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Only an AppFriendRing host gets the adapter: a FriendRingAdapter goes to
        // setFriendRingAdapter, any other adapter to setFriendSetAdapter.
        if (getActivity() instanceof AppFriendRing) {
            AppFriendRing act = (AppFriendRing) getActivity();
            if (adapter instanceof FriendRingAdapter) {
                act.setFriendRingAdapter((FriendRingAdapter) adapter);
            } else {
                act.setFriendSetAdapter(adapter);
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String number = adapter.getItem(position);
        if (AppConfig.selectMode) {
            // remove returns false when the number was absent, so one call unpicks a picked friend
            // and otherwise falls through to picking it.
            if (!RingSettingData.selectedNumbers.remove(number)) {
                RingSettingData.selectedNumbers.add(number);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The contact is passed through the static RingSelection.selectedContact, not through
            // the intent.
            RingSelection.selectedContact = number;
            startActivity(new Intent(getActivity(), AppMyRingForSet.class));
            getActivity().overridePendingTransition(R.anim.in1, R.anim.in2);
        }
    }

    @Override
    public void onClick(View v) {
        // The delete view's tag holds the friend's number; it is kept in pendingDelete before the
        // dialog opens.
        AppFriendRing act = (AppFriendRing) getActivity();
        act.pendingDelete = (String) v.getTag();
        act.showDeleteDialog();
    }
}
