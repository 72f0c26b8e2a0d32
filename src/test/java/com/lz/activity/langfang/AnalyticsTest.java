/*
 * Tests that the analytics SDK gets the events the app reports, checked as the events the
 * StubServer has counted and recorded. The first test walks through a start, a column tap and one
 * article's favourite, share, comment and back, and expects each article event to carry aid 1001
 * and the column path. The second test calls DataAnalySdkInit directly after setting its static
 * context, appid and timespan. With timespan "0" events go out at once. With a positive timespan
 * they wait in the SDK's database, read here by queued(), until a batch sends them. timespan is
 * static and shared with later tests, so the finally block sets it back to "0".
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.sdk.DBAdapter;
import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The analytics SDK (com.galvovex.sdk) as the program feeds it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The events that one pass through an article should produce. Each is later checked by name
     * for aid 1001 and cname 新闻/要闻.
     */
    private static final String[] ARTICLE_EVENTS = {"articleclick", "articleview", "articlefavorite", "articleshare",
            "articlecomment", "articlereturn"};

    @Test
    public void eventsOfTheStartTabsAndArticleScreenReachTheCollector() throws Exception {
        StubServer server = Host.server();
        // Counts are read before each action and compared as differences, so events already
        // recorded do not disturb the checks.
        int appinit = server.eventCount("appinit");
        MainActivity main = Host.start();
        Host.waitFor("appinit", () -> server.eventCount("appinit") == appinit + 1);

        text(main.getWindow().getDecorView(), "要闻").performClick();
        // A column click reports cname as the parent/child path, here 新闻/要闻.
        Host.waitFor("the 要闻 column click", () -> "新闻/要闻".equals(last(server, "columnclick").get("cname")));
        Host.waitFor("the 要闻 list", () -> text(main.getWindow().getDecorView(), "廊坊市召开2024年重点项目建设推进会") != null);
        // Host.itemOf gives the list row holding the title view, and tapping that row opens the
        // article.
        Host.itemOf(text(main.getWindow().getDecorView(), "廊坊市召开2024年重点项目建设推进会")).performClick();
        GeneralContentActivity article = Host.follow(main, GeneralContentActivity.class);
        WebView page = Host.find(article.getWindow().getDecorView(), WebView.class);
        // Robolectric does not run the page, so its WebViewClient is called by hand with the URL
        // the WebView last loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // the page has loaded
        article.findViewById(R.id.article_favourite).performClick();
        article.findViewById(R.id.article_share).performClick();
        // The share dialog is dismissed so that the next latest dialog is the comment dialog.
        ShadowDialog.getLatestDialog().dismiss();
        article.findViewById(R.id.tv_add_comment).performClick();
        // This pause gives the comment dialog time to appear before its views are looked up.
        Host.pass(300);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).setText("好消息");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_send).performClick();
        article.findViewById(R.id.iv_back).performClick();

        for (String name : ARTICLE_EVENTS) {
            // Each event is polled for, since the SDK sends them asynchronously.
            Host.waitFor(name, () -> "1001".equals(last(server, name).get("aid")));
            assertEquals(name, "新闻/要闻", last(server, name).get("cname"));
        }
        assertEquals("nothing waits with timespan 0", 0, queued());
    }

    @Test
    public void withATimespanEventsAreQueuedAndLaterSentInOneBatch() throws Exception {
        StubServer server = Host.server();
        // These statics are set by hand so the SDK can be used here without going through the
        // app's start.
        DataAnalySdkInit.DataAnalyctx = RuntimeEnvironment.getApplication();
        DataAnalySdkInit.appid = DataAnalySdkUtils.getAppId();
        DataAnalySdkInit.timespan = "0";
        DataAnalySdkInit sdk = new DataAnalySdkInit();
        int views = server.eventCount("articleview");
        sdk.articleviewDateAnaly("u1", "新闻/要闻", "1001", "/");
        // With timespan "0" the send happens within the call itself: the count is checked right
        // away, with no wait.
        assertEquals("sent at once", views + 1, server.eventCount("articleview"));
        assertEquals(0, queued());

        DataAnalySdkInit.timespan = "3000";
        int inits = server.eventCount("appinit");
        // With a positive timespan this appinit event is queued like the rest, not sent.
        sdk.appinitDateAnaly("u1", "31", "31"); // starts the batch timer
        try {
            sdk.articleviewDateAnaly("u1", "新闻/要闻", "1002", "/");
            sdk.articleDateAnaly("1002", "", "1716100000000"); // the article's time, as the app gives it
            // The 3 queued rows are this appinit, the articleview for 1002 and the article event.
            assertEquals("queued", 3, queued());
            assertEquals(views + 1, server.eventCount("articleview"));
            // Nothing is sent until the timer fires a batch, so the articleview count grows by
            // exactly one only then.
            Host.waitFor("the batch commit", () -> server.eventCount("articleview") == views + 2);
            assertEquals(inits + 1, server.eventCount("appinit"));
            // A batch sends each event with its data in a json field, so the aid is looked for
            // inside that string.
            assertTrue(last(server, "articleview").get("json"), last(server, "articleview").get("json").contains("\"aid\":\"1002\""));
            assertTrue(last(server, "article").get("json"), last(server, "article").get("json").contains("\"etime\":\"1716100000000\""));
            // Rows leave the queue only after the send succeeds.
            Host.waitFor("the sent events leave the queue", () -> queued() == 0);

            // the app closes without network: the closing batch fails and its events wait for the next one
            EpaperTest.offline(() -> {
                sdk.articleviewDateAnaly("u1", "新闻/要闻", "1003", "/");
                return sdk.appcloseDateAnaly("u1");
            });
            // The 2 rows left are the articleview for 1003 and the appclose event, both from the
            // failed closing batch.
            assertEquals("still queued", 2, queued());
            sdk.appinitDateAnaly("u1", "31", "31"); // the next start
            // The next start sends the rows the failed batch left behind.
            Host.waitFor("the next batch", () -> server.eventCount("articleview") == views + 3);
            assertTrue(last(server, "articleview").get("json"), last(server, "articleview").get("json").contains("\"aid\":\"1003\""));
            Host.waitFor("the sent events leave the queue", () -> queued() == 0);
        } finally {
            // appclose runs in finally so the timer stops even when an assertion failed. timespan
            // then goes back to "0" so later tests send at once.
            sdk.appcloseDateAnaly("u1"); // stops the timer
            DataAnalySdkInit.timespan = "0";
        }
    }

    /** The events waiting in the SDK's database. */
    private static int queued() {
        // Opens the SDK's own database with the app context. getAllContacts returns every queued
        // row.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor rows = db.getAllContacts();
        try {
            return rows.getCount();
        } finally {
            // The cursor and the database are closed even if getCount throws.
            rows.close();
            db.close();
        }
    }

    private static Map<String, String> last(StubServer server, String name) {
        List<Map<String, String>> events = server.events(name);
        // Returns an empty map when no such event exists, so get gives null and the polls in
        // waitFor keep trying instead of throwing.
        return events.isEmpty() ? Collections.<String, String>emptyMap() : events.get(events.size() - 1);
    }

    /** The TextView on screen under the root showing exactly this text, once a frame is drawn; or null. */
    private static TextView text(View root, String text) {
        // The 50 ms pass lets layout run, so the visible-rect test below is meaningful.
        Host.pass(50);
        return onScreen(root, text);
    }

    private static TextView onScreen(View view, String text) {
        // getGlobalVisibleRect is false for views that are hidden or off screen, so only a visible
        // copy of the text matches.
        return (TextView) Host.find(view, true, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && v.getGlobalVisibleRect(new Rect()));
    }
}
