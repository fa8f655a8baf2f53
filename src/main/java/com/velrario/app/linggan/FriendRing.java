/*
 * Reuses all of FriendSet's page and click handling and only swaps in a FriendRingAdapter, which
 * lists every contact.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.adapter.FriendRingAdapter;
import com.velrario.app.linggan.adapter.FriendSetAdapter;

/** AppFriendRing's page of all contacts. */
public class FriendRing extends FriendSet {
    @Override
    FriendSetAdapter createAdapter() {
        return new FriendRingAdapter(getActivity());
    }
}
