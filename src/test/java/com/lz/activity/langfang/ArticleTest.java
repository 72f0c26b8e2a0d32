/*
 * Checks the article screen, GeneralContentActivity, as it is reached from MainActivity's news
 * tab. openFromNews taps 要闻 and then the title's row, follows the activity that is started, and
 * waits for the comment count. The tests then compare the WebView's URL, built from
 * CHANNELNEWS_FILE_SERVER and the article id, with what they expect. They also compare the
 * comments Host.server() stored, the greenDAO favourite flag read by stored, and the last
 * OnekeyShare. Comments are posted through the dialog that commentDialog opens and checks.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.dao.NewsChannelNewsDao;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article screen: its page and comments, posting a comment, favourites and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * FIRST is article 1001 and SECOND is 1002, as the URLs and server comment lists below show.
     */
    private static final String FIRST = "廊坊市召开2024年重点项目建设推进会";
    private static final String SECOND = "京津冀协同发展再提速 廊坊新增三条跨区域公交线路";

    @Test
    public void anArticleOpensItsPageWithItsCommentsAndCount() throws Exception {
        GeneralContentActivity article = openFromNews(Host.start(), FIRST);
        // The article page is the comment list's first child, and the comments follow it in the
        // same RecyclerView.
        WebView page = (WebView) ((RecyclerView) article.findViewById(R.id.rv_comment)).getChildAt(0);
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "html/1001.html", shadowOf(page).getLastLoadedUrl());
        Host.waitFor("the article's comments", () -> {
            List<String> texts = Host.visibleTexts(article.getWindow().getDecorView());
            return texts.contains("项目建设加油，期待廊坊越来越好！")
                    && texts.contains("廊坊网友回复安次读者: 同感，新项目带来不少就业岗位。")
                    && texts.contains("希望多关注老城区的改造。");
        });
        // The count label must equal the number of comments the server holds for 1001.
        assertEquals(String.valueOf(Host.server().comments("1001").size()),
                ((TextView) article.findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void aPostedCommentIsStoredAndShowsWhenTheArticleIsOpenedAgain() throws Exception {
        MainActivity main = Host.start();
        GeneralContentActivity article = openFromNews(main, SECOND);
        // The label is parsed as an integer, so it must show digits only.
        int before = Integer.parseInt(((TextView) article.findViewById(R.id.tv_comment_count)).getText().toString());
        Dialog dialog = commentDialog(article);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("公交线路开通后通勤方便多了");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // The toast is the only sign of the server's answer, so the wait is on its text.
        Host.waitFor("the server's reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The comment just sent is taken to be the last one stored for 1002.
        Map<String, String> posted = last(Host.server().comments("1002"));
        assertEquals("公交线路开通后通勤方便多了", posted.get("content"));
        assertEquals(SECOND, posted.get("infoTitle"));
        // Not signed in: the device's id stands for the writer.
        assertEquals(Host.DEVICE_ID, posted.get("registerId"));
        assertEquals(Host.DEVICE_ID, posted.get("ownerUserName"));

        article.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the article, so the second open is a new activity that loads its
        // comments afresh.
        assertTrue(article.isFinishing());
        GeneralContentActivity again = openFromNews(main, SECOND);
        Host.waitFor("the new comment", () -> Host.visibleTexts(again.getWindow().getDecorView())
                .containsAll(Arrays.asList(Host.DEVICE_ID, "公交线路开通后通勤方便多了")));
        // The reopened article counts one more comment than before.
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void aBlankCommentIsRefusedByTheDialogOrByTheServersReplyAndNotStored() throws Exception {
        GeneralContentActivity article = openFromNews(Host.start(), FIRST);
        // The stored count is kept so the end of the test can prove nothing was added.
        int stored = Host.server().comments("1001").size();
        Dialog dialog = commentDialog(article);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("   ");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // Plain spaces are refused by the dialog itself: the toast appears at once and the dialog
        // stays open.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Full-width spaces pass the dialog's check; the server answers resultCode 1 and its message shows.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("\u3000\u3000");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // This time the dialog's check passes, so it closes before any answer arrives.
        assertFalse(dialog.isShowing());
        // The toasts were reset, so any toast now must come from the server's reply.
        Host.waitFor("the server's reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The server's refusal adds nothing to the stored comments.
        assertEquals(stored, Host.server().comments("1001").size());
    }

    @Test
    public void favouriteMarksTheStoredArticleAndASecondTapUnmarksIt() throws Exception {
        MainActivity main = Host.start();
        GeneralContentActivity article = openFromNews(main, SECOND);
        ImageView heart = article.findViewById(R.id.article_favourite);
        heart.performClick();
        assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
        // The first tap sets the flag on the article's stored row, as well as showing a filled
        // heart.
        assertTrue(stored("1002").getIsFavourite());
        assertEquals(R.mipmap.new_loved_tabbar, shadowOf(heart.getDrawable()).getCreatedFromResId());

        article.findViewById(R.id.iv_back).performClick();
        GeneralContentActivity again = openFromNews(main, SECOND);
        ImageView heartAgain = again.findViewById(R.id.article_favourite);
        // The reopened article takes its filled heart from the stored flag.
        assertEquals(R.mipmap.new_loved_tabbar, shadowOf(heartAgain.getDrawable()).getCreatedFromResId());
        heartAgain.performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // The second tap clears the same stored flag and restores the empty heart.
        assertFalse(stored("1002").getIsFavourite());
        assertEquals(R.mipmap.new_love_tabbar, shadowOf(heartAgain.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareHandsTheArticlesTitleLinkAndSummaryToTheShareDialog() throws Exception {
        GeneralContentActivity article = openFromNews(Host.start(), FIRST);
        article.findViewById(R.id.article_share).performClick();
        // The share button fills in an OnekeyShare, which is read back here.
        OnekeyShare share = OnekeyShare.getLastShare();
        assertEquals(FIRST, share.getTitle());
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "share/1001.html", share.getUrl());
        assertEquals(share.getUrl(), share.getTitleUrl());
        assertEquals("会议部署下一阶段重点项目建设任务。", share.getText());
        // The image path is upload/news/ followed by the article id and .jpg.
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "upload/news/1001.jpg", share.getImageUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sharing completes only after the dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pass gives the share's callback time to run and show its toast.
        Host.pass(100);
        assertTrue(share.isShared());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps 要闻 on the news tab, then the row with the title, and returns the article it opens. */
    static GeneralContentActivity openFromNews(MainActivity main, String title) throws Exception {
        View root = main.getWindow().getDecorView();
        // The channel tabs arrive later than the activity, so 要闻 must be found before it is
        // tapped.
        Host.waitFor("the news channel tabs", () -> Host.find(root, "要闻") != null);
        Host.find(root, "要闻").performClick();
        Host.waitFor("the article in the list", () -> Host.visibleTexts(root).contains(title));
        Host.row(root, title).performClick();
        // The tapped row starts GeneralContentActivity, which Host.follow returns.
        GeneralContentActivity article = Host.follow(main, GeneralContentActivity.class);
        // A non-empty count label marks the point where the article's comment data has arrived.
        Host.waitFor("the comment count", () -> ((TextView) article.findViewById(R.id.tv_comment_count)).length() > 0);
        Host.pass(500);
        return article;
    }

    private static Dialog commentDialog(GeneralContentActivity article) {
        article.findViewById(R.id.tv_add_comment).performClick();
        Host.pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing and hold the comment field; on failure the message is the
        // dialog's string, or "null".
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_comment) != null);
        return dialog;
    }

    private static NewsChannelNews stored(String id) {
        // QueryBuilder.unique returns null when no row has the id.
        return LzApplication.getDaoSession().getNewsChannelNewsDao().queryBuilder()
                .where(NewsChannelNewsDao.Properties.Id.eq(id)).unique();
    }

    private static Map<String, String> last(List<Map<String, String>> rows) {
        // An empty list fails here instead of failing on a negative index.
        assertFalse(rows.isEmpty());
        return rows.get(rows.size() - 1);
    }
}
