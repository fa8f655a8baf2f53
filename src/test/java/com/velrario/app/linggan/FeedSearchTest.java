/*
 * Drives the search flow end to end under Robolectric, against the test server started before each
 * test. openSearch clicks the feed's search box, catches the started intent through next, and
 * builds the search screen once its word areas are filled. results builds the result screen from
 * the intent that the search screen starts. One test covers a typed word: the empty-box and
 * offline refusals, the results, and the tap from a result row into the preview. The other taps a
 * hot word, then searches a word with no match and waits for the empty-result toast.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.PreviewActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.velrario.app.linggan.FeedPreviewTest.waitFor;
import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The feed's search box, the search screen's words and the results. */
@RunWith(RobolectricTestRunner.class)
public class FeedSearchTest {
    @Before
    public void setUp() {
        // The feed, both word areas and the result lists are all filled from this server's
        // answers, so it must run before any screen is built.
        TestApp.startServer();
    }

    /**
     * Polls the shadow's queue of started activities until one appears. The one-element array lets
     * the anonymous Callable hand back the intent it took, because getNextStartedActivity removes
     * that intent from the queue and a later call would not return it again.
     */
    static Intent next(final ShadowActivity shadow) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (next[0] = shadow.getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** From the feed's search box to the search screen, with its words drawn. */
    static AppSearch openSearch() throws Exception {
        FragmentActivity main = FeedPreviewTest.feed();
        main.findViewById(R.id.feed_search).performClick();
        Intent intent = next(shadowOf(main));
        assertEquals(AppSearch.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the caught intent, so
        // the search screen sees the same extras the feed sent.
        final AppSearch search = Robolectric.buildActivity(AppSearch.class, intent).setup().get();
        // Waits until the recommended word area and the hot word area each hold exactly one child,
        // so that both word lists have been drawn before any word is tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) search.findViewById(R.id.recommand_word_area)).getChildCount() == 1
                        && ((ViewGroup) search.findViewById(R.id.hot_word_area)).getChildCount() == 1;
            }
        });
        return search;
    }

    /**
     * Checks the intent's target before building it, so a wrong target fails here rather than
     * later as a missing view.
     */
    static AppSerachResult results(Intent intent) throws Exception {
        assertEquals(AppSerachResult.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppSerachResult.class, intent).setup().get();
    }

    @Test
    public void typedWordFindsItsVideosWhichOpenThePreview() throws Exception {
        AppSearch search = openSearch();
        // With the keyword box still empty, the search click must show the no-keywords toast and
        // start no activity.
        search.findViewById(R.id.search_area).performClick();
        assertEquals(search.getString(R.string.no_keywords_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_keywords)).setText("猫咪");
        // Keeps the network info returned here so it can be put back as the active network once
        // the offline refusal has been checked.
        android.net.NetworkInfo network = FeedPreviewTest.noNetwork();
        search.findViewById(R.id.search_area).performClick();
        assertEquals(search.getString(R.string.no_connected_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        shadowOf((android.net.ConnectivityManager) search.getSystemService(CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network);
        search.findViewById(R.id.search_area).performClick();
        // With the network restored, the same click starts the result screen and carries the typed
        // word in the intentSearchKeywords extra.
        Intent intent = next(shadowOf(search));
        assertEquals("猫咪", intent.getStringExtra("intentSearchKeywords"));
        final AppSerachResult result = results(intent);
        final ListView list = (ListView) result.findViewById(R.id.serachcolumnlisview);
        // The result list is filled after the server answers, so the test waits for an adapter
        // holding the two expected matches.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        ListView found = list;
        // Builds the row at position 1, the second of the two matches, straight from the adapter,
        // and checks its title before clicking it.
        android.view.View row = found.getAdapter().getView(1, null, found);
        assertEquals("猫咪跳舞", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        row.performClick();
        // The row click must start the preview with ismainflow set to false. Because the default
        // passed here is true, only an explicit false passes. The shared play list's current
        // position must also point at the clicked video.
        Intent preview = shadowOf(result).getNextStartedActivity();
        assertEquals(PreviewActivity3.class.getName(), preview.getComponent().getClassName());
        assertFalse(preview.getBooleanExtra("ismainflow", true));
        assertEquals("猫咪跳舞", LingGanData.playVideoList.get(LingGanData.playVideoPos).getTitle());
    }

    @Test
    public void tappedWordSearchesAndNothingFoundSaysSo() throws Exception {
        AppSearch search = openSearch();
        // The first line of the hot word area is taken after change_keywords is clicked. Tapping
        // its left word must start a search for 日落 with nothing typed.
        search.findViewById(R.id.change_keywords).performClick();
        ViewGroup line = (ViewGroup) ((ViewGroup) search.findViewById(R.id.hot_word_area)).getChildAt(0);
        line.findViewById(R.id.left_bg).performClick();
        Intent intent = next(shadowOf(search));
        assertEquals("日落", intent.getStringExtra("intentSearchKeywords"));
        // Only checks that the tapped word's intent targets the result screen. The search screen
        // stays in place and is reused for the typed search that follows.
        results(intent);
        ((EditText) search.findViewById(R.id.search_keywords)).setText("没有这个");
        search.findViewById(R.id.search_area).performClick();
        // A word with no match still opens the result screen. The test then waits for that screen
        // to show the 无结果 toast.
        final AppSerachResult none = results(next(shadowOf(search)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "无结果".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
