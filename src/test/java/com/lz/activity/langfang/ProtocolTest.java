/*
 * Feeds hand-written XML to the two protocol singletons' parse methods and checks the maps they
 * return. Channel titles come back in document order under newChanneltitles. Articles are split
 * between newChannelNewsSet and newChannelNewsSet_Top.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;

import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.network.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.network.procotol.NewsChannelGetTitlesProtocol;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel and article parsers read the server's XML into the fields the screens show. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    @SuppressWarnings("unchecked")
    public void channelTitlesKeepTheirOrderAndTabType() throws Exception {
        // The second Channel has no parentIdInput element; only its id is checked.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><list>"
                + "<Channel><id>101</id><name>推荐</name><parentIdInput>APP_LFNEWS_CHANNEL</parentIdInput>"
                + "<sequenceNo>1</sequenceNo><dataType>5</dataType></Channel>"
                + "<Channel><id>102</id><name>要闻</name><sequenceNo>2</sequenceNo><dataType>1</dataType></Channel>"
                + "</list></root>";
        List<NewsChannelTitle> titles = (List<NewsChannelTitle>) NewsChannelGetTitlesProtocol.getInstance()
                .parse(xml).get("newChanneltitles");
        assertEquals(2, titles.size());
        assertEquals("推荐", titles.get(0).name);
        // dataType comes back as an int, not as the element's text.
        assertEquals(5, titles.get(0).dataType);
        assertEquals("APP_LFNEWS_CHANNEL", titles.get(0).parentIdInput);
        assertEquals("102", titles.get(1).id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pinnedArticlesComeFirstAndAdsGoToTheBanner() {
        // Three articles: a plain one, a pinned one and a pinned ad, their createTime values
        // running newest first.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><list>"
                + article("1", "0", "0", "普通稿件", "2024-05-20 08:00:00")
                + article("2", "1", "0", "置顶稿件", "2024-05-19 08:00:00")
                + article("3", "1", "1", "广告", "2024-05-18 08:00:00")
                + "</list></root>";
        Map<String, Object> data = NewsChannelGetNewsSetProtocol.getInstance().parse(xml);
        List<NewsChannelNews> news = (List<NewsChannelNews>) data.get("newChannelNewsSet");
        List<NewsChannelNews> top = (List<NewsChannelNews>) data.get("newChannelNewsSet_Top");
        // The ad leaves the main list, so two remain, with the pinned one ahead of the newer plain
        // one.
        assertEquals(2, news.size());
        assertEquals("置顶稿件", news.get(0).getTitle());
        assertEquals("2024-05-20 08:00:00", news.get(1).getCreateTime());
        // Only the ad goes to the top set, even though it is also marked as pinned.
        assertEquals(1, top.size());
        assertEquals("3", top.get(0).getId());
    }

    /**
     * Builds one Article element whose url derives from the id, so id 2 gives a/2.html.
     */
    private static String article(String id, String isTop, String isAds, String title, String createTime) {
        return "<Article><artId>" + id + "</artId><isTop>" + isTop + "</isTop><isAds>" + isAds + "</isAds>"
                + "<title>" + title + "</title><createTime>" + createTime + "</createTime><url>a/" + id
                + ".html</url></Article>";
    }
}
