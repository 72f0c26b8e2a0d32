/*
 * Drives an article's share menu in the older screens under Robolectric and checks what each share
 * target receives: the Sina Weibo dialog and the server's share count, the Tencent Weibo post
 * after its sign-in page, the WeChat requests and their version check, the mail intent, and an
 * e-paper article's WeChat share. Each test opens an article, then calls share, which clicks the
 * share button through menu and picks a grid item through tap. WeChat is absent until
 * installWeChat adds a package whose metadata carries its API level. handedToWeChat then waits for
 * WXApiImplV10's last request to differ from the one held before the share.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.weibo.sina.ui.WBShareActivity;
import com.lz.activity.langfang.core.weibo.tengxun.ui.WebViewAuthorActivity;
import com.lz.activity.langfang.core.weibo.tengxun.ui.WeiBoActivity;
import com.sina.weibo.sdk.share.WbShareTransActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImplV10;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's sharing: an article's share menu, to Sina Weibo, WeChat Moments or a
 * chat, or by mail, through the SDK stand-ins.
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderShareTest {

    /**
     * The article's title, share page and picture as the server serves them; the shared texts are
     * compared to these exactly, so any change on the server side must be mirrored here.
     */
    private static final String TITLE = "廊坊必吃的十家老字号";
    private static final String PAGE = "http://wd.newsportal.example:8775//fileSystem/share/2001.html";
    private static final String PICTURE = "http://wd.newsportal.example:8775//fileSystem/upload/life/2001.jpg";
    /** The share menu's items. */
    private static final int TENCENT = 0, SINA = 1, MOMENTS = 2, WECHAT = 3, MAIL = 4, CLOSE = 5;
    /** The first WeChat open API level that shares to Moments. */
    private static final int MOMENTS_API = 553779201;

    @Test
    public void aLifeArticleIsSharedToSinaWeiboWithItsTitleAndLink() throws Exception {
        FragmentContentActivity article = openLifeArticle();
        // Counted before sharing, so the check afterwards holds however many articleshare events
        // earlier steps or tests have already left on the server.
        int counted = Host.server().events("articleshare").size();
        PopupWindow menu = menu(article);
        // Only a subset of the menu's texts is checked, so other items in the grid do not break
        // the test.
        assertTrue(Host.visibleTexts(menu.getContentView()).containsAll(List.of("腾讯", "新浪", "朋友圈")));
        tap(menu, SINA);
        // Picking an item dismisses the menu before the share screen starts.
        assertFalse(menu.isShowing());
        WBShareActivity sina = Host.follow(article, WBShareActivity.class);
        WbShareTransActivity weibo = Host.follow(sina, WbShareTransActivity.class);
        // The dialog's texts in order: heading, the share text (the title, a fixed suffix, a
        // space, then the page link), and its two buttons.
        assertEquals(List.of("微博分享", TITLE + "——来自廊坊云报的分享 " + PAGE, "分享", "取消"),
                Host.visibleTexts(Host.shownDialog().getWindow().getDecorView()));
        Host.answer("分享");
        // deliver hands the Weibo result back to WBShareActivity, which shows the toast and
        // finishes.
        Host.deliver(weibo, sina);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sina.isFinishing());
        List<Map<String, String>> counts = Host.server().events("articleshare");
        // A successful share records exactly one new articleshare event, carrying the article's id
        // and its category name.
        assertEquals(counted + 1, counts.size());
        assertEquals("2001", counts.get(counted).get("aid"));
        assertEquals("生活/美食", counts.get(counted).get("cname"));
        // shared again, the article hands over the same picture
        assertEquals(PICTURE, sina.getIntent().getStringExtra(WBShareActivity.EXTRA_PIC_URI));
        share(article, SINA);
        // A second share must hand over the same picture URL as the first.
        assertEquals(PICTURE, shadowOf(article).getNextStartedActivity().getStringExtra(WBShareActivity.EXTRA_PIC_URI));
    }

    @Test
    public void aLifeArticleIsPostedToTencentWeiboAfterItsSignInPage() throws Exception {
        FragmentContentActivity article = openLifeArticle();
        share(article, TENCENT);
        WeiBoActivity tencent = Host.follow(article, WeiBoActivity.class);
        // no Tencent Weibo app: its sign-in page, which the test loads and taps as the page's browser would
        WebViewAuthorActivity signIn = Host.follow(tencent, WebViewAuthorActivity.class);
        WebView page = Host.find(signIn.getWindow().getDecorView(), WebView.class);
        // The sign-in page's HTML is fetched straight from the URL the WebView last loaded,
        // because the shadowed WebView does not fetch or render pages itself.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The grant link is found by its id in the markup; the group takes the href up to the next
        // quote.
        Matcher grant = Pattern.compile("id=\"grant\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, grant.find());
        // The href is HTML-escaped, so &amp; is turned back into & before the link is handed to
        // the page's WebViewClient as a navigation.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, grant.group(1).replace("&amp;", "&"));
        assertTrue(signIn.isFinishing());
        // Only after returning to the Tencent screen is its share box checked to hold the title.
        Host.returnTo(tencent);
        assertEquals(TITLE, ((TextView) tencent.findViewById(R.id.share_contentEt)).getText().toString());
        tencent.findViewById(R.id.send_shareContent).performClick();
        // The post completes asynchronously, so the test waits for the success toast.
        Host.waitFor("the post", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tencent.isFinishing());
        Map<String, String> post = Host.server().sharePosts().get(0);
        // the app encodes the link itself (QQUtil.encode), and posts a picture with it
        assertEquals("tencent " + TITLE + PAGE + " 1", post.get("site") + " "
                + URLDecoder.decode(post.get("text"), StandardCharsets.UTF_8) + " " + post.get("pic"));
    }

    @Test
    public void aCancelledWeiboShareSaysSoAndWithoutANetworkNoneStarts() throws Exception {
        FragmentContentActivity article = openLifeArticle();
        share(article, SINA);
        WBShareActivity sina = Host.follow(article, WBShareActivity.class);
        WbShareTransActivity weibo = Host.follow(sina, WbShareTransActivity.class);
        Host.answer("取消");
        Host.deliver(weibo, sina);
        // A cancel answer yields the cancelled toast and still finishes WBShareActivity.
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(sina.isFinishing());

        // With no active network the next share stops at a toast and starts no activity.
        shadowOf((ConnectivityManager) article.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share(article, SINA);
        assertEquals("加载服务器数据失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(article).peekNextStartedActivity());
    }

    @Test
    public void weChatSharesNeedWeChatAndMomentsNeedsANewEnoughOne() throws Exception {
        FragmentContentActivity article = openLifeArticle();
        // The last request is held first; without WeChat installed, the share must leave that very
        // same object in place.
        BaseReq before = WXApiImplV10.getLastReq();
        share(article, WECHAT);
        assertSame("no WeChat, no share", before, WXApiImplV10.getLastReq());

        // One level below MOMENTS_API: Moments is refused with a toast, while a chat share still
        // goes through.
        installWeChat(MOMENTS_API - 1);
        share(article, MOMENTS);
        assertEquals("已安装的微信版本不支持分享到朋友圈，请更新", ShadowToast.getTextOfLatestToast());
        share(article, WECHAT);
        SendMessageToWX.Req chat = handedToWeChat(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(TITLE, chat.message.title);
        assertEquals("肉饼、驴肉火烧一网打尽。", chat.message.description);
        assertEquals(PAGE, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The chat request carries a non-empty thumbnail.
        assertTrue(chat.message.thumbData.length > 0);

        // At exactly MOMENTS_API the Moments share goes through, so the level check is inclusive.
        installWeChat(MOMENTS_API);
        share(article, MOMENTS);
        // The chat request is passed as the earlier one, so handedToWeChat waits for the new
        // Moments request.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, handedToWeChat(chat).scene);
    }

    @Test
    public void theMailShareCarriesTheArticlesPictureAndLink() throws Exception {
        FragmentContentActivity article = openLifeArticle();
        PopupWindow menu = menu(article);
        // The close item only dismisses the menu; the next share opens a fresh one.
        tap(menu, CLOSE);
        assertFalse(menu.isShowing());
        share(article, MAIL);
        // The mail intent starts asynchronously, so the test waits for it before reading it.
        Host.waitFor("the mail", () -> shadowOf(article).peekNextStartedActivity() != null);
        Intent mail = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(TITLE + "--来自廊坊云报", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the description, a blank line, then a fixed prompt followed by the link.
        assertEquals("肉饼、驴肉火烧一网打尽。\n\n点击查看更多:" + PAGE, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The attachment is a URI whose path names the article's picture file; its length shows it
        // was written.
        File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("2001.jpg", picture.getName());
        assertTrue("the article's picture is attached", picture.length() > 0);
    }

    @Test
    public void anEpaperArticleIsSharedToAWeChatChatWithItsPlatesPicture() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 1);
        // Opens the paper's plate in the reader on the older start's second tab.
        ContentDisplyer reader = OlderEpaperTest.open(welcome, "廊坊日报", "1/102/1021/A01");
        // The downloaded plate page supplies the article's text exactly as the reader's page holds
        // it.
        String page = new String(Files.readAllBytes(new File(FileDirProvider.DOWNLOAD + "/1/102/1021/A01.htm").toPath()),
                StandardCharsets.UTF_8);
        Matcher text = Pattern.compile("<div id=\"article_10211\">(.*?)</div>").matcher(page);
        assertTrue(page, text.find());
        // Calls the page's JavaScript bridge with the text, the article id, the paper's name and
        // the title, as a tap on the article in the page would.
        Host.bridge(reader.getWebView(), "clickOnAndroid", text.group(1), "10211", "廊坊日报", "重点项目建设推进会召开");
        ContentActivity article = Host.follow(welcome, ContentActivity.class);
        // The plate's cached picture is deleted first, so a non-empty file afterwards shows that
        // the share fetched it again.
        File picture = new File(FileDirProvider.PAPER_LOGO_CACHE, "A01.png");
        picture.delete();
        installWeChat(MOMENTS_API);
        BaseReq before = WXApiImplV10.getLastReq();
        share(article, WECHAT);
        SendMessageToWX.Req chat = handedToWeChat(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("重点项目建设推进会召开", chat.message.title);
        assertEquals("全市重点项目建设推进会召开，部署下一阶段工作。\n\n会议要求紧盯年度目标，加快项目落地。", chat.message.description);
        assertEquals("http://ctc.newsplatform.example/wendao/web/queryProductByIdAction.action?productId=1&vid=102&plateId=1021",
                ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertTrue("the plate's picture, fetched by its id", picture.length() > 0);
    }

    /** The older start's life tab, its first article opened. */
    static FragmentContentActivity openLifeArticle() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 5);
        View screen = welcome.getWindow().getDecorView();
        // Waits until the channel's list shows the title before clicking that row.
        Host.waitFor("the life channel", () -> Host.visibleTexts(screen).contains(TITLE));
        OlderMineTest.clickRow(screen, TITLE);
        FragmentContentActivity article = Host.follow(welcome, FragmentContentActivity.class);
        // The article counts as ready once its loading bar is gone.
        Host.waitFor("the article's page", () -> article.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        return article;
    }

    /** Taps the article's share button; returns the menu it shows. */
    static PopupWindow menu(Activity article) {
        // Article screens use either R.id.right or R.id.shareBtn for the share button; whichever
        // one exists is clicked.
        View button = article.findViewById(R.id.right);
        (button != null ? button : article.findViewById(R.id.shareBtn)).performClick();
        // pass lets the popup show before the latest popup window is read.
        Host.pass(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tap(PopupWindow menu, int item) {
        GridView items = (GridView) menu.getContentView();
        // The grid's child at the item's index is clicked, with that index as both position and
        // id, so the item constants must follow the grid's order and the item must be laid out.
        items.performItemClick(items.getChildAt(item), item, item);
        Host.pass(100);
    }

    /** Shares the article through the menu's item. */
    static void share(Activity article, int item) {
        tap(menu(article), item);
    }

    /** Puts WeChat on the device, at the open API level given. */
    static void installWeChat(int api) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // The share compares this metadata value with MOMENTS_API, as the Moments steps above
        // show.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", api);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The share request WeChat was handed after the one given. */
    static SendMessageToWX.Req handedToWeChat(BaseReq before) throws Exception {
        // Compares by identity, so any newly handed request counts, even one equal in content to
        // the earlier one.
        Host.waitFor("the share handed to WeChat", () -> WXApiImplV10.getLastReq() != before);
        // The cast holds only when the last request is a share request.
        return (SendMessageToWX.Req) WXApiImplV10.getLastReq();
    }
}
