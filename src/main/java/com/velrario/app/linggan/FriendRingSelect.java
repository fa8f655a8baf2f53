package com.velrario.app.linggan;

/** AppFriendRingForSet's page of all contacts. */
public class FriendRingSelect extends FriendRing {
}
