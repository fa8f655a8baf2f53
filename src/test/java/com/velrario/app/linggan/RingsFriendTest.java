/*
 * Robolectric tests of friends' ringtones. They use a stub contacts provider with two numbers,
 * Alice then Bob, written with spaces and dashes. The picker is expected to store each as bare
 * digits. The page() helper switches a screen's ViewPager to a tab and returns that tab's
 * ListView, and the my-ring tests reuse it. The second test builds on RingsDiyTest.setMyRing: a
 * DIY video becomes one of my rings, then a contact is given it, and finally that friend's ring is
 * deleted from the friend list.
 */
package com.velrario.app.linggan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.RingSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.velrario.app.linggan.RingsMyRingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends' ringtones: the friend picker, giving one contact a ring, deleting a friend's ring. */
@RunWith(RobolectricTestRunner.class)
public class RingsFriendTest {

    /** The phone's contacts (the device's provider) for these tests. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row supplies two values in number-then-name order. MatrixCursor.addRow throws
            // if the projection does not have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The spaces here and the dashes below must be stripped. The tests expect 13900000001
            // and 13900000002.
            cursor.addRow(new Object[]{"139 0000 0001", "Alice"});
            cursor.addRow(new Object[]{"139-0000-0002", "Bob"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are no-ops, because the tests only read contacts.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opened on the application context, so it reads the same database the screens write.
     */
    private DatabaseHelper helper;
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        main = AcctFlows.myTab();
        // Registering under ContactsContract.AUTHORITY sends the app's contacts queries to the
        // stub above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static ListView page(android.app.Activity act, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) act.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        // Idling the main looper lets the pager create the tab's fragment and update its visible
        // hint before the search.
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) act).getSupportFragmentManager().getFragments()) {
            // Only the fragment the pager marks visible counts. If several match, the last one
            // wins; if none does, null is returned.
            if (f.getUserVisibleHint() && f.getView() instanceof ListView) {
                found = (ListView) f.getView();
            }
        }
        return found;
    }

    /** The picker of my DIY screen's friends option. */
    @Test
    public void pickerPutsTheTappedContactsIntoTheOneSet() throws Exception {
        DIYActivity diy = RingsDiyTest.diy(main, 1);
        ListView videos = (ListView) diy.findViewById(R.id.diy_list);
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.diy_set).performClick();
        diy.findViewById(R.id.select_friend_view).performClick();
        AppFriendRingForSet act = RingsEntryTest.open(diy, R.id.select_set);
        // Tab 1 of the picker lists the phone's contacts.
        ListView contacts = page(act, 1);
        // Alice is tapped once and Bob twice. The second tap unselects Bob, so only Alice's number
        // remains in the set.
        contacts.performItemClick(null, 0, 0);
        contacts.performItemClick(null, 1, 1);
        contacts.performItemClick(null, 1, 1);
        assertEquals(1, RingSettingData.selectedNumbers.size());
        assertTrue(RingSettingData.selectedNumbers.contains("13900000001"));

        // Back on the picker finishes it.
        act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    /** A contact gets one of my rings (a DIY video I set); that friend's ring is deleted after confirmation. */
    @Test
    public void oneContactGetsOneOfMyRingsThenLosesItAfterConfirmation() throws Exception {
        // The ring is set from the DIY screen first, so it appears among my rings.
        VideoInfo ring = RingsDiyTest.setMyRing(RingsDiyTest.diy(main, 1), 0);
        // In the friend ring screen's contacts tab, position 1 is Bob. Tapping him records his
        // number and opens my rings to choose from.
        page(RingsEntryTest.open(main, R.id.my_friend_ring_entry), 1).performItemClick(null, 1, 1);
        Intent next = TestApp.nextIntent();
        assertEquals(AppMyRingForSet.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", RingSelection.selectedContact);
        final AppMyRingForSet act = TestApp.start(next);
        ListView list = (ListView) act.findViewById(R.id.ring_list);
        // Row 0 of my rings is the video that setMyRing made the first stored ring.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ring_set).performClick();
        waitFor(act::isFinishing);
        // Bob's caller record now points at the ring's local video file.
        assertEquals(FileUtils.getVideoFilePath(ring), new CallerInfoStore(helper).findByNumber("13900000002").getRingVideoPath());

        AppFriendRing friends = RingsEntryTest.open(main, R.id.my_friend_ring_entry);
        // Tab 0 lists friends who have a ring. After one assignment it has exactly one row.
        ListView rings = page(friends, 0);
        assertEquals(1, rings.getAdapter().getCount());
        rings.getAdapter().getView(0, null, rings).findViewById(R.id.friend_delete).performClick();
        assertEquals(View.VISIBLE, friends.deleteBg.getVisibility());
        friends.findViewById(R.id.delete_confirm).performClick();
        // The deletion is completed by main-looper work, so the looper is idled before the record
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new CallerInfoStore(helper).findByNumber("13900000002"));
    }
}
