package com.velrario.app.linggan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.velrario.app.linggan.ui.TaskActivity;
import com.velrario.app.linggan.util.TaskDatabaseHelper;
import com.velrario.app.linggan.util.ConditionDao;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily tasks: progress from the local records, a claim the server grants once and only when done. */
@RunWith(RobolectricTestRunner.class)
public class MiscTaskTest {
    private static final String UID = "LG_13800000002";
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        main = AcctFlows.myTab("13800000002", "pass2"); // a fresh start: the launcher's base load, no feed video opened
    }

    /** The task page as the my tab opens it, once its two day rows are built (after a claim, below a header). */
    private LinearLayout openTasks() throws Exception {
        main.findViewById(R.id.my).performClick();
        main.findViewById(R.id.my_task).performClick();
        TaskActivity page = TestApp.next();
        LinearLayout days = page.findViewById(R.id.day_view);
        assertTrue(TestApp.waitFor(() -> days.getChildCount() == 2));
        return days;
    }

    /** The home feed's video of this title, opened on the preview. */
    private PreviewActivity3 preview(String title) throws Exception {
        main.findViewById(R.id.recommand).performClick();
        FeedPreviewTest.feedRow(main, title).performClick();
        PreviewActivity3 p = TestApp.next();
        assertTrue(TestApp.waitFor(() -> p.previewVideo != null));
        return p;
    }

    private static String text(LinearLayout days, int row, int id) {
        return ((TextView) days.getChildAt(days.getChildCount() - 2 + row).findViewById(id)).getText().toString();
    }

    /** The user's task records of the key, as the app wrote them. */
    static int records(String userId, String itemKey) {
        return new ConditionDao(new TaskDatabaseHelper(RuntimeEnvironment.getApplication())).queryRecords("'" + userId + "'", "'" + itemKey + "'", "19700101").size();
    }

    @Test
    public void aDoneTaskIsClaimedOnceAndGoOpensThePreview() throws Exception {
        LinearLayout days = openTasks();
        assertEquals("评论0/1", text(days, 0, R.id.continuity_take_content_item));
        // the seven-day strip shows day 1 and its own condition
        assertEquals("设置铃声0/3", ((TextView) days.getRootView().findViewById(R.id.continuity_take_content)).getText().toString());
        assertEquals("去完成", text(days, 1, R.id.continuity_take_btn_tv_item));
        days.getChildAt(1).findViewById(R.id.continuity_take_btn_item).performClick();
        assertEquals("海边日落", TestApp.<PreviewActivity3>next().getCurrentVideo().getVideoName());
        // not done: the server refuses the claim too
        assertEquals(0, ApiClient.getInstance().completeTask(UID, 1).getInt("r"));

        // The user watches a video from the feed and comments on it: the app records both.
        PreviewActivity3 p = preview("海边日落");
        FeedPreviewTest.openComments(p, 1);
        p.findViewById(R.id.btn_editview_view).performClick();
        FeedPreviewTest.send(p, "好看");
        assertTrue(TestApp.waitFor(() -> records(UID, "comment") == 1));
        days = openTasks();
        assertEquals("评论1/1", text(days, 0, R.id.continuity_take_content_item));
        assertEquals("浏览视频2/3", text(days, 1, R.id.continuity_take_content_item)); // and the one go opened
        assertEquals("领取", text(days, 0, R.id.continuity_take_btn_tv_item));
        days.getChildAt(0).findViewById(R.id.continuity_take_btn_item).performClick();
        LinearLayout claimed = days;
        assertTrue(TestApp.waitFor(() -> StubServer.user(UID).getInt("gold") == 30));
        assertTrue(TestApp.waitFor(() -> claimed.getChildCount() == 3 && "已领取".equals(text(claimed, 0, R.id.continuity_take_btn_tv_item))));
        // the record was used up, and a second claim is refused
        assertEquals(0, records(UID, "comment"));
        assertEquals("已领取", ApiClient.getInstance().completeTask(UID, 1).getString("e"));
        assertEquals(30, StubServer.user(UID).getInt("gold"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSevenDayRewardIsClaimedOnceItsConditionIsMet() throws Exception {
        TextView button = openTasks().getRootView().findViewById(R.id.continuity_take_btn_tv);
        assertEquals("去完成", button.getText().toString());
        assertEquals("任务未完成", ApiClient.getInstance().completeTask(UID, 2).getString("e"));
        PreviewActivity3 p = preview("城市夜景"); // the user's own video: three rings set, the app and the server each count them
        for (int i = 1; i <= 3; i++) {
            FeedPreviewTest.page(p, R.id.preview_set_buttom).performClick();
            p.findViewById(R.id.select_set).performClick();
            int sets = i;
            assertTrue(TestApp.waitFor(() -> records(UID, "set") == sets));
        }
        View root = openTasks().getRootView();
        TextView take = root.findViewById(R.id.continuity_take_btn_tv);
        assertEquals("领取", take.getText().toString());
        root.findViewById(R.id.continuity_take_btn).performClick();
        assertTrue(TestApp.waitFor(() -> StubServer.user(UID).getInt("gold") == 70 && "已领取".equals(take.getText().toString())));
        assertEquals(0, records(UID, "set"));
        assertEquals("已领取", ApiClient.getInstance().completeTask(UID, 2).getString("e"));
        assertEquals(70, StubServer.user(UID).getInt("gold"));
    }

    @Test
    public void theRowsBuiltAgainAfterAClaimAreTheOnesClicked() throws Exception {
        StubServer.db.getJSONObject("tasks").getJSONArray("day").getJSONObject(1).put("condition", "t1"); // both day tasks: a comment
        PreviewActivity3 p = preview("海边日落");
        FeedPreviewTest.openComments(p, 1);
        p.findViewById(R.id.btn_editview_view).performClick();
        FeedPreviewTest.send(p, "好看");
        assertTrue(TestApp.waitFor(() -> records(UID, "comment") == 1));
        LinearLayout days = openTasks();
        days.getChildAt(0).findViewById(R.id.continuity_take_btn_item).performClick();
        assertTrue(TestApp.waitFor(() -> days.getChildCount() == 3 && "去完成".equals(text(days, 1, R.id.continuity_take_btn_tv_item))));
        // the one comment was used up by the first task: the second is not claimed with it
        days.getChildAt(2).findViewById(R.id.continuity_take_btn_item).performClick();
        assertFalse(TestApp.waitFor(() -> StubServer.user(UID).getInt("gold") != 30));
    }

    @Test
    public void aSevenDayTaskOfEitherConditionNeedsOnlyOne() throws Exception {
        StubServer.db.getJSONObject("tasks").getJSONObject("task").getJSONArray("task_array").getJSONObject(0).put("condition", "t2||t1");
        PreviewActivity3 p = preview("海边日落"); // one comment, no ring set
        FeedPreviewTest.openComments(p, 1);
        p.findViewById(R.id.btn_editview_view).performClick();
        FeedPreviewTest.send(p, "好看");
        assertTrue(TestApp.waitFor(() -> records(UID, "comment") == 1));
        View root = openTasks().getRootView();
        assertEquals("设置铃声0/3,评论1/1", ((TextView) root.findViewById(R.id.continuity_take_content)).getText().toString());
        assertEquals("领取", ((TextView) root.findViewById(R.id.continuity_take_btn_tv)).getText().toString());
    }
}
