/*
 * Tests of the home feed and the PreviewActivity3 screen it opens, run against StubServer: each
 * opens the app to its main page, follows a feed row or carousel picture into the preview, and
 * drives likes, comments and their ads, sharing, ring setting, the call preview, paging and
 * reward-ad videos. Results are checked both on the screen and in StubServer.db, the server's JSON
 * data. State is shared through static fields: LingGanData and RingSettingData globals, which
 * setUp resets, and controller, which holds the last preview opened. Server requests finish on
 * other threads, so most checks go through waitFor, which advances the main looper and sleeps
 * until a condition holds.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.entity.CommentEntity;
import com.velrario.app.linggan.entity.CommentSmallEntity;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.velrario.app.linggan.widget.RoundProgressBar2;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home feed and the preview it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedPreviewTest {
    @Before
    public void setUp() {
        // Resets the login, likes, follows, picked numbers and downloaded videos, which all live
        // in static or on-disk state that would otherwise leak from one test into the next.
        TestApp.startServer();
        LingGanData.loginUser.setLoggedIn(false);
        LingGanData.likedVideoIds.clear();
        LingGanData.followList.clear();
        RingSettingData.selectedNumbers.clear();
        // listFiles returns null when the video directory does not exist, and the loop then does
        // nothing; emptying it makes every ring test download afresh.
        File[] stored = new File(LingGanData.videoDir).listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
    }

    /**
     * Set by openFromFeed; tests use it to pause, resume or destroy the preview they opened.
     */
    static ActivityController<PreviewActivity3> controller;

    /**
     * Polls up to 300 times: each round moves the main looper's clock 100 ms, checks the
     * condition, then sleeps 20 ms of real time so request threads can answer, giving at most 30 s
     * of looper time and 6 s of sleep before failing.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Only marks the shared login user as logged in; nothing is sent to the server.
     */
    static void login(String id, String name) {
        LingGanData.loginUser.setUserId(id);
        LingGanData.loginUser.setUserId(id);
        LingGanData.loginUser.setNickname(name);
        LingGanData.loginUser.setLoggedIn(true);
    }

    /** The home feed's row with this title. */
    static View feedRow(Activity main, String title) throws Exception {
        return feedRow(main, R.id.video_name, title);
    }

    /** The home feed's row whose view nameId shows this text. */
    static View feedRow(Activity main, final int nameId, final String title) throws Exception {
        // The feed's rows are children of one LinearLayout, filled in once the server answers,
        // hence the wait.
        final LinearLayout content = (LinearLayout) main.findViewById(R.id.feed_content);
        // A one-element array holds the found row because the anonymous Callable cannot assign a
        // local variable.
        final View[] row = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < content.getChildCount(); i++) {
                    // Rows of other kinds have no view with nameId and are skipped by the null
                    // check.
                    TextView name = (TextView) content.getChildAt(i).findViewById(nameId);
                    if (name != null && title.equals(name.getText().toString())) {
                        row[0] = content.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return row[0];
    }

    /** The app launched as the system does, followed to the main page; its first tab is the home feed. */
    static FragmentActivity feed() throws Exception {
        TestApp.grantAll();
        TestApp.launch(null);
        Activity screen = TestApp.next();
        // A first launch may show the guide before the main page; its skip button leads on.
        if (screen instanceof AppGuide) {
            screen.findViewById(R.id.jump_guide).performClick();
            screen = TestApp.next();
        }
        assertTrue(screen instanceof MainPage);
        return (FragmentActivity) screen;
    }

    /** Taps a feed video and starts the preview it asks for. */
    static PreviewActivity3 openFromFeed(String title) throws Exception {
        FragmentActivity main = feed();
        feedRow(main, title).performClick();
        // The feed starts the preview itself, so the test reads the intent and builds the activity
        // from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity3.class.getName(), intent.getComponent().getClassName());
        // The feed marks the preview as its main flow, which lets the preview load more videos at
        // the end of the list.
        assertTrue(intent.getBooleanExtra("ismainflow", false));
        controller = Robolectric.buildActivity(PreviewActivity3.class, intent).setup();
        final PreviewActivity3 preview = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The preview's player is set up after launch, so the test waits until it exists.
                return preview.previewVideo != null;
            }
        });
        return preview;
    }

    /** Takes the network away; returns it for setting back. */
    static android.net.NetworkInfo noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo was = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection; the previous info is
        // returned to the caller.
        shadowOf(cm).setActiveNetworkInfo(null);
        return was;
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The current page's view (the bound page is child 0). */
    static View page(PreviewActivity3 p, int id) {
        return p.videoRecycler.getChildAt(0).findViewById(id);
    }

    static void tapPage(PreviewActivity3 p) {
        View item = p.videoRecycler.getChildAt(0);
        // Down and up at the same point and time make one tap; two tapPage calls in a row make the
        // double tap the like test relies on.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    static boolean serverLikes(String key) throws Exception {
        // The server keeps likes under keys of the form user id, "res", video id, joined by "|".
        return StubServer.db.getJSONObject("likes").has(key);
    }

    @Test
    public void doubleTapLikesOnlyWhenLoggedIn() throws Exception {
        final PreviewActivity3 p = openFromFeed("城市夜景");
        // While logged out the double tap must not reach the server, checked after a second of
        // looper time.
        tapPage(p);
        tapPage(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(serverLikes("LG_13800000001|res|102"));
        login("LG_13800000001", "铃声达人");
        tapPage(p);
        tapPage(p);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // the app's own like state too: its request thread records it after the server's reply
                return serverLikes("LG_13800000001|res|102") && LingGanData.likedVideoIds.contains(102);
            }
        });
        // The like count shown on the page follows the server's reply.
        assertEquals("1", ((TextView) page(p, R.id.zan_tv)).getText().toString());
    }

    @Test
    public void likeButtonLikesAndUnlikesThroughTheServer() throws Exception {
        final PreviewActivity3 p = openFromFeed("城市夜景");
        page(p, R.id.comment_videogood).performClick();
        // A logged-out tap on the like button shows the login view instead of sending.
        assertTrue(visible(p, R.id.login_view));
        login("LG_13800000001", "铃声达人");
        page(p, R.id.comment_videogood).performClick();
        final TextView zan = (TextView) page(p, R.id.zan_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(zan.getText().toString());
            }
        });
        assertTrue(serverLikes("LG_13800000001|res|102"));
        page(p, R.id.comment_videogood).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(zan.getText().toString());
            }
        });
        assertFalse(serverLikes("LG_13800000001|res|102"));
        noNetwork();
        // With no network the tap is refused locally with a toast, before any request.
        page(p, R.id.comment_videogood).performClick();
        assertEquals(p.getString(R.string.no_connected_tips), toast());
    }

    static void openComments(final PreviewActivity3 p, final int rows) throws Exception {
        // Opening the panel starts a page request; the wait ends when the adapter holds exactly
        // rows entries.
        page(p, R.id.preview_comment).performClick();
        final ListView list = (ListView) p.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    static void send(PreviewActivity3 p, String text) {
        ((EditText) p.findViewById(R.id.edittext)).setText(text);
        p.findViewById(R.id.send_comment).performClick();
    }

    static View row(PreviewActivity3 p, int position) {
        ListView list = (ListView) p.findViewById(R.id.listview);
        // Builds a fresh row from the adapter, not the one on screen, so clicks run the listeners
        // the adapter sets in getView.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void commentsListSendReplyLikeAndDelete() throws Exception {
        final PreviewActivity3 p = openFromFeed("海边日落");
        // The seeded data gives this video one comment.
        openComments(p, 1);
        p.findViewById(R.id.btn_editview_view).performClick();
        send(p, "不错");
        assertTrue(visible(p, R.id.login_view));
        login("LG_13800000001", "铃声达人");
        // An empty text is refused with a toast, before any request.
        send(p, "");
        assertEquals(p.getString(R.string.comment_null), toast());
        send(p, "不错");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.commentList.size() == 2;
            }
        });
        // A new comment is placed first, pushing the seeded one to index 1.
        assertEquals("不错", ((CommentEntity) p.commentList.get(0)).getContent());
        // reply to the seeded comment "好看！" (row 1)
        row(p, 1).performClick();
        // Tapping a comment turns the next send into a reply to it; the reply is appended after
        // the comments at index 2, rooted at the seeded comment "c1".
        assertFalse(p.isNewComment);
        send(p, "谢谢");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.commentList.size() == 3;
            }
        });
        CommentSmallEntity reply = (CommentSmallEntity) p.commentList.get(2);
        assertEquals("c1", reply.getCommentIdRoot());
        assertEquals("小视频", reply.getReplyUserName());
        // like the seeded comment
        row(p, 1).findViewById(R.id.comment_like).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CommentEntity) p.commentList.get(1)).getLikeCount() == 1;
            }
        });
        // only one's own comment offers delete
        row(p, 1).performLongClick();
        assertFalse(visible(p, R.id.btn_delete));
        row(p, 0).performLongClick();
        assertTrue(visible(p, R.id.btn_delete));
        p.findViewById(R.id.btn_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A deleted comment stays in the list with its text replaced, instead of the row
                // being removed.
                return p.getString(R.string.lg_delete_comment_text).equals(((CommentEntity) p.commentList.get(0)).getContent());
            }
        });
        // The test expects the server's comment array to hold two entries after the delete.
        assertEquals(2, StubServer.db.getJSONArray("comments").length());
    }

    @Test
    public void closedCommentsAreShownClosedAndRefuseSending() throws Exception {
        final PreviewActivity3 p = openFromFeed("猫咪跳舞");
        page(p, R.id.preview_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The closed state is known only after the server answers, so the test waits for
                // the closed label.
                return visible(p, R.id.comment_close_tv);
            }
        });
        assertEquals("该视频已关闭评论", ((TextView) p.findViewById(R.id.bottom_tv)).getText().toString());
        login("LG_13800000001", "铃声达人");
        send(p, "hi");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server's comment array must still hold exactly its one seeded entry, so the send was
        // refused.
        assertEquals(0, StubServer.db.getJSONArray("comments").length() - 1);
        p.findViewById(R.id.comment_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.comment_view).getVisibility());
    }

    @Test
    public void scrollingToTheLastCommentAsksForTheNextPage() throws Exception {
        final PreviewActivity3 p = openFromFeed("海边日落");
        openComments(p, 1);
        ListView list = (ListView) p.findViewById(R.id.listview);
        // Calling the scroll listener directly with the idle state stands for the user stopping at
        // the list's end, which asks for the next page.
        p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getString(R.string.no_more_comment).equals(toast());
            }
        });
        // The server has no second page, so the list stays at its one comment and the user is told
        // so.
        assertEquals(1, p.commentList.size());
        assertNotNull(row(p, 0));
    }

    @Test
    public void aReplyWhoseCommentWasSwipedAwayIsNotPlaced() throws Exception {
        final PreviewActivity3 p = openFromFeed("海边日落");
        login("LG_13800000001", "铃声达人");
        openComments(p, 1);
        // Picks the seeded comment as the reply target, then empties the list before sending.
        row(p, 0).performClick();
        p.clearComments();
        send(p, "谢谢");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The reply still reaches the server, which then holds two comments.
                return StubServer.db.getJSONArray("comments").length() == 2;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Its root comment is gone from the list, so the reply is not inserted anywhere.
        assertEquals(0, p.commentList.size());
    }

    @Test
    public void commentAdsArePlacedAtTheServersPositionsOnceTheSecondPageLoads() throws Exception {
        // Eleven more comments on video 101 make twelve with the seeded one, more than the first
        // page of ten.
        for (int i = 0; i < 11; i++) {
            com.velrario.app.api.ApiClient.getInstance().sendComment("LG_13800000001", "评论" + i, "铃声达人", 101, 0, 1, "");
        }
        final PreviewActivity3 p = openFromFeed("海边日落");
        openComments(p, 10);
        final ListView list = (ListView) p.findViewById(R.id.listview);
        // Selecting the tenth row and idling moves the list to its end before the scroll listener
        // runs.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // data.json's adConfig: two ads, the first at row 3, then every 5 rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Twelve comments plus two ads make fourteen rows, the ads at index 3 and 3 + 5 =
                // 8.
                return list.getAdapter().getCount() == 14;
            }
        });
        assertTrue(p.commentList.get(3) instanceof com.velrario.app.linggan.model.NativeAdItem);
        assertTrue(p.commentList.get(8) instanceof com.velrario.app.linggan.model.NativeAdItem);
        assertEquals("广告", ((TextView) row(p, 3).findViewById(R.id.comment_name)).getText().toString());
    }

    @Test
    public void theSharedCommentAdStaysOneRowWhenTheSecondPageLoads() throws Exception {
        for (int i = 0; i < 11; i++) {
            com.velrario.app.api.ApiClient.getInstance().sendComment("LG_13800000001", "评论" + i, "铃声达人", 101, 0, 1, "");
        }
        // Presets one shared ad object for the comment list; it is cleared in finally so later
        // tests start without it.
        com.velrario.app.linggan.util.AdUtil.commentAd = new com.velrario.app.linggan.model.NativeAdItem("广告");
        try {
            final PreviewActivity3 p = openFromFeed("海边日落");
            // With the shared ad set, the first page shows eleven rows.
            openComments(p, 11);
            final ListView list = (ListView) p.findViewById(R.id.listview);
            list.setSelection(10);
            shadowOf(Looper.getMainLooper()).idle();
            p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() >= 15;
                }
            });
            int copies = 0;
            // Counts by identity, so only the one shared ad object is counted, however the second
            // page places ads.
            for (Object row : p.commentList) {
                copies += row == com.velrario.app.linggan.util.AdUtil.commentAd ? 1 : 0;
            }
            assertEquals(1, copies);
        } finally {
            com.velrario.app.linggan.util.AdUtil.commentAd = null;
        }
    }

    @Test
    public void moreRepliesLoadOnDemand() throws Exception {
        for (String text : new String[] {"一", "二", "三"}) {
            // Adds three replies to the seeded comment "c1".
            com.velrario.app.api.ApiClient.getInstance().sendReply("LG_13800000001", "铃声达人", 0, "",
                    "LG_13800000002", "小视频", 0, "", 101, 1, "", text, "c1");
        }
        final PreviewActivity3 p = openFromFeed("海边日落");
        login("LG_13800000001", "铃声达人");
        openComments(p, 2);
        // The comment's replies are shown as a single entry of type 1 after it, and the more
        // button fetches the rest.
        assertEquals(1, ((CommentSmallEntity) p.commentList.get(1)).getType());
        row(p, 1).findViewById(R.id.comment_more).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.commentList.size() == 4;
            }
        });
    }

    @Test
    public void shareOpensTheServersLinkAndIgnoresQuickRepeats() throws Exception {
        PreviewActivity3 p = openFromFeed("海边日落");
        page(p, R.id.preview_share).performClick();
        final ShadowActivity shadow = shadowOf(p);
        final Intent[] chooser = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Assigning inside the condition keeps the first started activity, the share
                // chooser.
                return (chooser[0] = shadow.getNextStartedActivity()) != null;
            }
        });
        // The chooser wraps the send intent, whose text carries the share link from the server.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://api.example/share/101"));
        // A second tap within a second starts nothing.
        page(p, R.id.preview_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadow.getNextStartedActivity());
    }

    /** The file of my call ring, null if none is set. */
    static String myRing() {
        // Reads the default call ring path from the stored settings.
        return new SettingStore(new DatabaseHelper(RuntimeEnvironment.getApplication())).getConfig().getDefaultCallPath();
    }

    static CallerInfo friendRing(String number) {
        return new CallerInfoStore(new DatabaseHelper(RuntimeEnvironment.getApplication())).findByNumber(number);
    }

    static void grantRingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Test
    public void settingMyRingNeedsPermissionThenFollowingTheAuthor() throws Exception {
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000001", "铃声达人");
        // Denying WRITE_CONTACTS makes the first confirm ask for permission instead of setting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        page(p, R.id.preview_set_buttom).performClick();
        assertTrue(visible(p, R.id.window_setting_bg));
        p.findViewById(R.id.select_set).performClick();
        assertNotNull(shadowOf(p).getLastRequestedPermission());
        grantRingPermissions();
        p.findViewById(R.id.select_set).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once permitted, the app asks the user to follow the video's author before
                // setting, and nothing is set yet.
                return visible(p, R.id.follow_layout);
            }
        });
        assertNull(myRing());
        p.findViewById(R.id.follow_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The follow prompt must close and the server must record the follow before
                // confirming again.
                return !visible(p, R.id.follow_layout) && AccountRoutesFollows("LG_13800000001", "LG_13800000002");
            }
        });
        p.findViewById(R.id.select_set).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return myRing() != null;
            }
        });
        // The ring path must point to a downloaded file with content.
        assertTrue(new File(myRing()).length() > 0);
        assertFalse(visible(p, R.id.window_setting_bg));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getString(R.string.lgapp_setfinish).equals(toast());
            }
        });
        // The server must hold exactly one "set" record for this user.
        assertEquals(1, MiscTaskTest.records("LG_13800000001", "set"));
    }

    static boolean AccountRoutesFollows(String me, String other) throws Exception {
        return com.velrario.app.server.AccountRoutes.follows(me, other);
    }

    @Test
    public void friendsRingAppliesToTheFriendsPickedOnReturn() throws Exception {
        grantRingPermissions();
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000002", "小视频");
        page(p, R.id.preview_set_buttom).performClick();
        // Chooses the friend and system options before confirming, which leads to the friend
        // picker screen.
        p.findViewById(R.id.select_friend_view).performClick();
        p.findViewById(R.id.select_sys_view).performClick();
        p.findViewById(R.id.select_set).performClick();
        final ShadowActivity shadow = shadowOf(p);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (started[0] = shadow.getNextStartedActivity()) != null;
            }
        });
        assertEquals(AppFriendRingForSet.class.getName(), started[0].getComponent().getClassName());
        // Stands for the user picking a friend there: the number is added to the shared list, and
        // pausing and resuming the preview makes it apply the ring.
        RingSettingData.selectedNumbers.add("13800138000");
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The app empties the picked list once it has applied the ring to those numbers.
                return RingSettingData.selectedNumbers.isEmpty();
            }
        });
        assertNotNull(friendRing("13800138000"));
        // The friend's record exists but, with these options, holds no call video path.
        assertNull(friendRing("13800138000").getCallVideoPath());
    }

    @Test
    public void directSetDownloadsWithProgressThenApplies() throws Exception {
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000002", "小视频");
        // A long press sets the ring directly, showing download progress on the page.
        page(p, R.id.preview_set_buttom).performLongClick();
        // The progress is polled every 400 ms, so it may reach 100 just after the ring is applied.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return myRing() != null && ((RoundProgressBar2) p.findViewById(R.id.set_progress)).getProgress() == 100;
            }
        });
        assertFalse(visible(p, R.id.setview));
    }

    @Test
    public void failedDownloadDoesNotLeaveTheSettingOn() throws Exception {
        grantRingPermissions();
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000002", "小视频");
        // Points the current video at a file the server does not have, so the download fails.
        p.currentVideo.setNetUrl("http://api.example/files/missing.mp4");
        page(p, R.id.preview_set_buttom).performClick();
        p.findViewById(R.id.select_set).performClick();
        // There is no state to wait for, so the test runs 40 rounds of 100 ms looper time and 50
        // ms sleep, giving the download thread time to fail.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // After the failure the preview must no longer be downloading or blocking taps, and back
        // must close it.
        assertFalse(p.downloading);
        assertFalse(visible(p, R.id.set_call_click_view));
        p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(p.isFinishing());
    }

    @Test
    public void failedDirectSetHidesItsProgress() throws Exception {
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000002", "小视频");
        p.currentVideo.setNetUrl("http://api.example/files/missing.mp4");
        page(p, R.id.preview_set_buttom).performLongClick();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(visible(p, R.id.setview));
    }

    @Test
    public void callPreviewShowsTheChosenModeAndHangUpReturns() throws Exception {
        PreviewActivity3 p = openFromFeed("海边日落");
        page(p, R.id.preview_call).performClick();
        ViewGroup phone = (ViewGroup) p.findViewById(R.id.phoneview);
        // The call preview is added as one child of phoneview and hides the page's bottom bar;
        // hanging up removes it and shows the bar again.
        assertEquals(1, phone.getChildCount());
        assertEquals(View.INVISIBLE, page(p, R.id.bottom_view).getVisibility());
        phone.findViewById(R.id.call_hangup).performClick();
        assertEquals(0, phone.getChildCount());
        assertEquals(View.VISIBLE, page(p, R.id.bottom_view).getVisibility());
    }

    @Test
    public void theMainFlowLoadsMoreVideosAtItsEnd() throws Exception {
        final PreviewActivity3 p = openFromFeed("海边日落");
        // This video opens in a list of one; reaching its end in the main flow loads more.
        assertEquals(1, p.videoList.size());
        // Calls the layout manager's scroll listener directly with the idle state, standing for a
        // swipe that has stopped.
        p.videoRecycler.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.videoRecycler.getAdapter().getItemCount() == 3;
            }
        });
        p.videoRecycler.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to the second page, the idle state makes it the current video and starts
        // playing it.
        p.videoRecycler.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(p.videoList.get(1), p.currentVideo);
        assertTrue(p.previewVideo.isPlaying());
    }

    @Test
    public void aRewardAdVideoBlocksSwipingForItsCountdownThenEarnsGoldAtMostSevenTimesADay() throws Exception {
        // Marks the second listed video as a reward ad and reads the user's gold first, to compare
        // with later.
        StubServer.db.getJSONArray("videos").getJSONObject(1).put("label", "激励广告");
        final org.json.JSONObject user = StubServer.db.getJSONArray("users").getJSONObject(0);
        final int gold = user.optInt("gold");
        final PreviewActivity3 p = openFromFeed("城市夜景");
        login("LG_13800000001", "铃声达人");
        for (int i = 0; i < 6; i++) {
            // Six grants beforehand leave room for one more today.
            p.recordGiveGold();
        }
        // While the ad counts down, a cover blocks swiping and the bottom bar is hidden.
        assertTrue(visible(p, R.id.noMoveView));
        assertEquals(View.GONE, page(p, R.id.bottom_view).getVisibility());
        tapPage(p);
        // A tap on a reward ad does not pause it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(p.previewVideo.isPlaying());
        // Six seconds pass its countdown: the cover goes, and the seventh grant adds 10 gold on
        // the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(visible(p, R.id.noMoveView));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getString(R.string.reward_ad_gold).equals(toast());
            }
        });
        assertEquals(gold + 10, user.optInt("gold"));
        assertFalse(p.canGiveGold());
        // The seventh grant was today's last: the ad watched again earns nothing.
        controller.pause().stop().destroy();
        openFromFeed("城市夜景");
        login("LG_13800000001", "铃声达人");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        assertEquals(gold + 10, user.optInt("gold"));
    }

    @Test
    public void aCarouselPictureOpensItsVideo() throws Exception {
        FragmentActivity main = feed();
        // Waits for the feed to load before reading the carousel.
        feedRow(main, "海边日落");
        ViewGroup carousel = (ViewGroup) main.findViewById(R.id.feed_carousel);
        assertEquals(1, carousel.getChildCount());
        carousel.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity3.class.getName(), intent.getComponent().getClassName());
        // The preview's list and position are shared globals, set before the preview starts.
        assertEquals(101, LingGanData.playVideoList.get(LingGanData.playVideoPos).getId());
    }

    @Test
    public void aFeedThemeOpensItsDetailsFromTheStore() throws Exception {
        FragmentActivity main = feed();
        // A theme row shows its name and its formatted price, here 100.
        feedRow(main, R.id.theme_name, "霓虹 " + main.getString(R.string.theme_price, 100)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(com.velrario.app.linggan.ui.ThemeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("from", 0));
        // The intent carries the theme's index in the shared theme list, and from = 1 marks the
        // feed as the caller.
        assertEquals("霓虹", LingGanData.themeList.get(intent.getIntExtra("pos", -1)).getName());
    }

    /** A feed video opens the preview on it, playing, within its list (here the hot list, beside the category 热门); a tap pauses it. */
    @Test
    public void feedVideoOpensPreviewOnIt() throws Exception {
        PreviewActivity3 preview = openFromFeed("城市夜景");
        assertEquals("城市夜景", preview.currentVideo.getTitle());
        // The preview plays the shared list the feed prepared; for this video it has three
        // entries.
        assertEquals(LingGanData.playVideoList, preview.videoList);
        assertEquals(3, preview.videoList.size());
        assertTrue(preview.previewVideo.isPlaying());
        tapPage(preview);
        // Unlike a reward ad, a normal video pauses on a tap and shows the pause icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(preview.previewVideo.isPlaying());
        assertTrue(visible(preview, R.id.preview_pause));
    }
}
