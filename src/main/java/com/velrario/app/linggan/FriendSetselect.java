package com.velrario.app.linggan;

/** AppFriendRingForSet's page of the friends that have their own ring. */
public class FriendSetselect extends FriendSet {
}
