package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.belratix.newssdk.NewsAgent;
import com.lz.activity.langfang.app.entry.CommentActivity;
import com.lz.activity.langfang.app.entry.MyMeaasgeActivity;
import com.lz.activity.langfang.app.entry.ReplyCommentActivity;
import com.lz.activity.langfang.app.entry.WebViewContentActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.fragment.MyGallery;
import com.lz.activity.langfang.core.db.bean.comment_article_all;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's article jobs, from its start: an article's page and its comments,
 * against the server stand-in.
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderArticleTest {

    private static final String MEETING = "廊坊市召开2024年重点项目建设推进会";

    // ---- jobs ----

    /** A news item opens its page in the article screen, a life item its own; back closes it. */
    @Test
    public void aNewsItemAndALifeItemOpenTheirPages() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        AbsListView local = OlderNewsTest.openChannel(welcome, "本地", OlderNewsTest.LOCAL_NEWS.get(0));
        OlderNewsTest.click(local, "人民公园月季花展开幕");
        FragmentContentActivity article = Host.follow(welcome, FragmentContentActivity.class);
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/1103.html", OlderNewsTest.pageOf(article));
        assertEquals(View.VISIBLE, article.findViewById(R.id.favouriteBtn).getVisibility());
        article.findViewById(R.id.back).performClick();
        assertTrue(article.isFinishing());
        // the channel's banner opens the article it advertises
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("本地's banner", () -> Host.visibleTexts(screen).contains("光明道恢复双向通行"));
        MyGallery banner = Host.find(local, MyGallery.class);
        // Position 0 is the banner's first item, the one announcing the reopened road.
        banner.performItemClick(banner.getSelectedView(), 0, 0);
        FragmentContentActivity advertised = Host.follow(welcome, FragmentContentActivity.class);
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/1101.html", OlderNewsTest.pageOf(advertised));

        Host.olderTab(welcome, 5);
        Host.waitFor("美食's list", () -> Host.visibleTexts(screen).contains("廊坊必吃的十家老字号"));
        OlderNewsTest.click(OlderNewsTest.listShowing(screen, "廊坊必吃的十家老字号"), "廊坊必吃的十家老字号");
        FragmentContentActivity life = Host.follow(welcome, FragmentContentActivity.class);
        assertEquals("http://wd.newsportal.example:8775//fileSystem/html/2001.html", OlderNewsTest.pageOf(life));
        // a life item is no news article to keep among the favourites
        assertEquals(View.GONE, life.findViewById(R.id.favouriteBtn).getVisibility());
    }

    /**
     * The article screen shows the article's comment count; a logged-in reader's comment goes
     * to the comment server under the member's name, and the comment screen lists the comments,
     * newest first, each with its replies; the member's reply to a message, from the reply screen,
     * goes there as an answer to it.
     */
    @Test
    public void aLoggedInReaderCommentsAndTheCommentScreenListsTheComments() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        OlderMemberTest.logIn(welcome, "13800000001", "abc123");
        FragmentContentActivity article = openMeeting(welcome);
        TextView count = article.findViewById(R.id.comment);
        // The meeting article starts with the seed's four comments.
        Host.waitFor("the comment count", () -> "4".equals(count.getText().toString()));

        send(article, "推进会部署得很实在。");
        Host.waitFor("the comment's answer", () -> "评论发表成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The server's last row for 1001 is the one this send added.
        Map<String, String> sent = last(Host.server().comments("1001"));
        assertEquals("推进会部署得很实在。", sent.get("content"));
        assertEquals("13800000001", sent.get("ownerUserId"));
        assertEquals("廊坊网友", sent.get("ownerUserName"));
        // The comment names its article by the page's relative path and its title.
        assertEquals("html/1001.html", sent.get("infoDetailUrl"));
        assertEquals(MEETING, sent.get("infoTitle"));

        article.findViewById(R.id.comment_view).performClick();
        CommentActivity comments = Host.follow(article, CommentActivity.class);
        View page = comments.getWindow().getDecorView();
        Host.waitFor("the comments", () -> Host.visibleTexts(page).contains("推进会部署得很实在。"));
        List<String> shown = Host.visibleTexts(page);
        // Newest first: the comment just sent comes before an older one from the seed.
        assertTrue(shown.toString(), shown.indexOf("推进会部署得很实在。") < shown.indexOf("希望多关注老城区的改造。"));
        assertTrue(shown.contains("安次读者回复廊坊网友:老城区改造已经列入计划了。"));
        // Replies show inside their comment's row, so the list holds fewer rows than the server
        // keeps comments: five stored, three rows.
        assertEquals(3, OlderNewsTest.count(OlderNewsTest.listOf(comments, R.id.comment_listview)));

        // a reply to the reader's messages, from the reply screen
        Host.returnTo(welcome);
        Host.olderTab(welcome, 7);
        OlderNewsTest.tap(Host.find(welcome.getWindow().getDecorView(), "我的消息"));
        MyMeaasgeActivity messages = Host.follow(welcome, MyMeaasgeActivity.class);
        View mine = messages.getWindow().getDecorView();
        Host.waitFor("the reader's messages", () -> Host.visibleTexts(mine).contains("老城区改造已经列入计划了。"));
        OlderNewsTest.tap(Host.find(mine, "回复"));
        ReplyCommentActivity reply = Host.follow(messages, ReplyCommentActivity.class);
        ((EditText) reply.findViewById(R.id.reply_editText)).setText("谢谢，期待早日开工。");
        reply.findViewById(R.id.reply).performClick();
        Host.waitFor("the reply's answer", () -> "回复成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> replied = last(Host.server().comments("1001"));
        assertEquals("谢谢，期待早日开工。", replied.get("content"));
        // The reply points at message 4 as its parent and at comment 3 as the root of its thread,
        // and it goes to the message's writer.
        assertEquals("4", replied.get("parentId"));
        assertEquals("3", replied.get("rootNodeId"));
        assertEquals("13800000001", replied.get("ownerUserId"));
        assertEquals("13800000002", replied.get("targetUserId"));
    }

    // ---- rules ----

    /**
     * Logged out, a comment goes under the device's id; an empty one is refused with the screen's
     * prompt; the comment screen pages on by five from its last comment.
     */
    @Test
    public void loggedOutCommentsGoUnderTheDeviceAnEmptyOneIsRefusedAndCommentsPageByFive() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        FragmentContentActivity article = openMeeting(welcome);
        // The seed holds four comments on 1001, so the loop expects 4 + n rows; the empty send
        // must add none, or comment 1 would already find six.
        send(article, "");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 4; n++) {
            int sent = 4 + n;
            send(article, "第" + n + "条留言");
            // Each send is awaited before the next, so the rows arrive in order and the last one
            // is comment 4.
            Host.waitFor("comment " + n, () -> Host.server().comments("1001").size() == sent);
        }
        Map<String, String> sent = last(Host.server().comments("1001"));
        // Logged out, the owner id is left empty and the device id stands in both the register id
        // and the name.
        assertEquals("", sent.get("ownerUserId"));
        assertEquals(Host.DEVICE_ID, sent.get("registerId"));
        assertEquals(Host.DEVICE_ID, sent.get("ownerUserName"));

        article.findViewById(R.id.comment_view).performClick();
        CommentActivity comments = Host.follow(article, CommentActivity.class);
        AbsListView list = OlderNewsTest.listOf(comments, R.id.comment_listview);
        Host.waitFor("the first page", () -> OlderNewsTest.count(list) > 0);
        // Six top-level comments in all: the first page shows five, and scrolling to the end
        // fetches the one left.
        assertEquals(5, OlderNewsTest.count(list));
        OlderNewsTest.toEnd(list);
        Host.waitFor("the next page", () -> OlderNewsTest.count(list) == 6);
        // The list's adapter is wrapped with its header and footer views, so positions are read
        // from the wrapped adapter; position 5 is the sixth comment, the oldest in the seed.
        comment_article_all oldest = (comment_article_all) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(5);
        assertEquals("项目建设加油，期待廊坊越来越好！", oldest.cmment_first.content);
    }

    /**
     * The news SDK's content opens in the older content screen that the news tab registers for
     * it, with its back and share buttons; the program's own content screen still opens with its
     * layout.
     */
    @Test
    public void sdkContentOpensInTheOlderContentScreen() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 0);
        Host.waitFor("the news tab", () -> Host.visibleTexts(welcome.getWindow().getDecorView()).contains("域外热度"));
        // The content screen is registered only once the news tab has opened, so the tab is
        // awaited first.
        assertEquals(WebViewContentActivity.class, NewsAgent.getContentViewActivity("详情页面"));
        String json = "{\"itemid\":\"1103\",\"title\":\"人民公园月季花展开幕\",\"tt\":\"百余个品种月季竞相开放。\","
                + "\"extract\":\"百余个品种月季竞相开放。\","
                + "\"shareimg\":\"http://wd.newsportal.example:8775/fileSystem/upload/news/1103.jpg\","
                + "\"shareurl\":\"http://wd.newsportal.example:8775/fileSystem/share/1103.html\"}";
        // as the SDK starts the screen registered for its content
        Intent open = new Intent(welcome, NewsAgent.getContentViewActivity("详情页面")).putExtra("json", json);
        WebViewContentActivity content = Robolectric.buildActivity(WebViewContentActivity.class, open).setup().get();
        // The page loaded is the item's share URL, not the page built from its item id.
        assertEquals("http://wd.newsportal.example:8775/fileSystem/share/1103.html",
                shadowOf(Host.find(content.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        content.findViewById(R.id.recommentwx).performClick();
        // The share button opens a popup rather than a new screen.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        content.findViewById(R.id.iv_searchcontent_back).performClick();
        assertTrue(content.isFinishing());

        // Same simple name in another package, so the class is named in full.
        com.lz.activity.langfang.ui.activity.WebViewContentActivity program = Robolectric.buildActivity(
                com.lz.activity.langfang.ui.activity.WebViewContentActivity.class,
                new Intent().putExtra("json", json)).setup().get();
        program.findViewById(R.id.iv_back).performClick();
        assertTrue(program.isFinishing());
    }

    // ---- helpers ----

    /** The article screen of 要闻's meeting article (1001, with the seed's comments). */
    static FragmentContentActivity openMeeting(WelcomeActivity welcome) throws Exception {
        AbsListView top = OlderNewsTest.openChannel(welcome, "要闻", MEETING);
        OlderNewsTest.click(top, MEETING);
        return Host.follow(welcome, FragmentContentActivity.class);
    }

    /** Types the comment into the article screen's comment bar and sends it. */
    static void send(FragmentContentActivity article, String text) {
        ((EditText) article.findViewById(R.id.comment_editText)).setText(text);
        article.findViewById(R.id.send_message).performClick();
        Host.pass(100);
    }

    /**
     * The rows must not be empty; an empty list makes get(-1) throw.
     */
    static Map<String, String> last(List<Map<String, String>> rows) {
        return rows.get(rows.size() - 1);
    }
}
