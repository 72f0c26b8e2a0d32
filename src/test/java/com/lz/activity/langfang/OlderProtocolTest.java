/*
 * Builds reply XML in memory, feeds it to each parser's getInstance().parse, and checks the
 * returned maps' keys and the bean fields the e-paper, news and search screens read. The first
 * test covers the e-paper replies: paper list, issue plates, and hot regions read online and
 * offline. The second covers article lists: channel articles with their banner, the article search
 * and the e-paper search. Helpers build repeated elements (associate, article) and wrap a body
 * into a UTF-8 stream (xml). Others flatten results into one string (names, ids), so a single
 * assertEquals checks many fields at once.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lz.activity.langfang.app.entry.task.ArticleParse;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.procotol.LoadHomeActionProtocol;
import com.lz.activity.langfang.core.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.core.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.core.procotol.OfflineRegionActionProtocol;
import com.lz.activity.langfang.core.procotol.SearchArticleProtocol;
import com.lz.activity.langfang.core.procotol.SearchPlateActionProtocol;
import com.lz.activity.langfang.core.procotol.SearchRegionActionProtocol;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.database.bean.AssociateContent;
import com.lz.activity.langfang.database.bean.Region;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older version's parsers read the server's XML (as the server stand-in's LegacyApi and NewsApi
 * send it) into the fields its e-paper, news and search screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderProtocolTest {

    /**
     * Shared prefix for every file URL in the inputs and in the expected strings, so changing it
     * moves both sides together.
     */
    private static final String F = "http://file.newsplatform.example/";

    /**
     * Each parser is reached through its getInstance() singleton; the checks follow the order the
     * e-paper screens use: paper list, then an issue's plates, then a region's details.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void papersPlatesAndHotRegionsAreReadIntoWhatTheEpaperShows() throws Exception {
        // the paper list: its areas, and each paper with its newest issue, pay flag, cover, all its areas, categories and topics
        Map<String, Object> home = LoadHomeActionProtocol.getInstance().parse(xml("<root><serialId>langfang</serialId>"
                + "<areas><area><id>1</id><name>廊坊市</name></area><area><id>2</id><name>三河市</name></area></areas><products>"
                + "<product><id>1</id><name>廊坊日报</name><pay>0</pay><type>1</type><areaIds><areaId>1</areaId><areaId>2</areaId></areaIds>"
                + "<categoryIds><categoryId>21</categoryId></categoryIds><topicIds><topicId>31</topicId></topicIds>"
                + "<volumelId>102</volumelId><volumelName>20240520</volumelName><printingDate>2024-05-20</printingDate>"
                + "<plateNum>2</plateNum><facepathPhone>" + F + "epaper/1/face.png</facepathPhone></product>"
                + "<product><id>2</id><name>廊坊都市报</name><pay>1</pay><type>1</type><areaIds><areaId>2</areaId></areaIds>"
                + "<facepathPhone>" + F + "epaper/2/face.png</facepathPhone></product></products></root>"));
        // serialId is copied as text; a reply element that is absent (sn here) leaves its key out
        // of the map rather than mapping it to null.
        assertEquals("langfang", home.get("serialId"));
        assertFalse(home.containsKey("sn"));
        // Areas keep reply order, so index 0 is id 1 and index 1 is id 2.
        List<Area> areas = (List<Area>) home.get("listArea");
        assertEquals("1 廊坊市, 2 三河市", areas.get(0).getId() + " " + areas.get(0).getName() + ", "
                + areas.get(1).getId() + " " + areas.get(1).getName());
        List<Paper> papers = (List<Paper>) home.get("listProduct");
        Paper daily = papers.get(0);
        // Traced: volumelId 102 becomes versionId, volumelName becomes versionName, and
        // facepathPhone becomes imgPath. The two areaId elements give 2 areas, the first with id
        // 1; categoryId 21 and topicId 31 each give one-item lists.
        assertEquals("1 廊坊日报 0 102 20240520 2 " + F + "epaper/1/face.png 2 1 21 31", daily.getId() + " " + daily.getName() + " "
                + daily.getPay() + " " + daily.getVersionId() + " " + daily.getVersionName() + " " + daily.getPlateNum()
                + " " + daily.getImgPath() + " " + daily.getAreas().size() + " " + daily.getAreas().get(0).getId()
                + " " + daily.getCategorys().get(0).getId() + " " + daily.getTopics().get(0).getId());
        Paper city = papers.get(1);
        // The second product has no volumel or plateNum elements, so versionName stays null and
        // plateNum reads as 0, while pay and its single area (2) still come through.
        assertEquals("廊坊都市报 1 null 0 2", city.getName() + " " + city.getPay() + " " + city.getVersionName() + " "
                + city.getPlateNum() + " " + city.getAreas().get(0).getId()); // no issue yet: none, no plates
        // a list without papers gives no list at all, which the e-paper module takes as "none"
        home = LoadHomeActionProtocol.getInstance().parse(xml("<root><serialId>s-2</serialId><products></products></root>"));
        assertEquals("s-2", home.get("serialId"));
        // An empty products element leaves listProduct out of the map entirely, not present as an
        // empty list.
        assertFalse(home.containsKey("listProduct"));

        // an issue's plates (the same reply for the second home page and the plate search)
        String plates = "<contact><subjects><subject><id>1</id><name>要闻</name></subject></subjects><volumels>"
                + "<volumel><id>102</id><name>20240520</name><publishDate>2024-05-20</publishDate></volumel>"
                + "<volumel><id>101</id><name>20240519</name><publishDate>2024-05-19</publishDate></volumel></volumels><plates>"
                + "<plate><id>1021</id><name>A01</name><path>" + F + "epaper/1/102/1021/A01.htm</path>"
                + "<thumbnail>" + F + "epaper/1/102/1021/A01.png</thumbnail><productName>廊坊日报</productName>"
                + "<isExistRegion>1</isExistRegion><subjectId>1</subjectId><subjectName>要闻</subjectName><regions>"
                + "<region><id>9001</id><left>10</left><top>20</top><width>300</width><height>200</height>"
                + "<path>" + F + "epaper/region/9001.html</path></region></regions>"
                + "<articles><article><serialNo>10211</serialNo><title>三条跨区域公交线路开通</title></article></articles></plate>"
                + "<plate><id>1022</id><name>A02</name><path>" + F + "epaper/1/102/1022/A02.htm</path>"
                + "<productName>廊坊日报</productName><isExistRegion>0</isExistRegion><subjectId>1</subjectId>"
                + "<subjectName>要闻</subjectName><regions></regions><articles></articles></plate></plates>"
                + "<regionFiles><regionFile>" + F + "epaper/region/9001.html</regionFile></regionFiles>"
                + "<totalSize>2048</totalSize><filesSize>1024</filesSize><regionSrc>" + F + "epaper/region.zip</regionSrc></contact>";
        // The same plates reply is parsed again at the key-set comparison below, so both protocols
        // are checked against one input.
        Map<String, Object> issue = SearchPlateActionProtocol.getInstance().parse(xml(plates));
        List<String> volumels = new ArrayList<>();
        for (Volumel v : (List<Volumel>) issue.get("listVolumel")) {
            volumels.add(v.getId() + " " + v.getName() + " " + v.getPublishDate());
        }
        // Volumes keep reply order, here 102 before 101.
        assertEquals("[102 20240520 2024-05-20, 101 20240519 2024-05-19]", volumels.toString());
        List<Plate> plateList = (List<Plate>) issue.get("listPlates");
        Plate first = plateList.get(0);
        // the region's own id and path inside the plate leave the plate's alone
        assertEquals("1021 A01 " + F + "epaper/1/102/1021/A01.htm 1 要闻 廊坊日报", first.getId() + " " + first.getName()
                + " " + first.getPath() + " " + first.getIsExistRegion() + " " + first.getSubject().getName() + " "
                + first.getProductName());
        Region region = first.getRegion().get(0);
        // Each region's left, top, width and height come from the elements of those names, giving
        // 10 20 300 200.
        assertEquals("9001 10 20 300 200 " + F + "epaper/region/9001.html", region.getId() + " " + region.getLeft() + " "
                + region.getTop() + " " + region.getWidth() + " " + region.getHeight() + " " + region.getPath());
        assertEquals("三条跨区域公交线路开通", first.getListArticles().get(0).getTitle());
        Plate second = plateList.get(1);
        // The second plate has no thumbnail element, so it is null. Its empty regions and articles
        // elements give empty lists rather than null, which is why size() is safe here.
        assertEquals("1022 A02 null 0 0", second.getId() + " " + second.getName() + " " + second.getThumbnail() + " "
                + second.getRegion().size() + " " + second.getListArticles().size());
        // regionFiles becomes a list, hence the brackets from toString; totalSize and filesSize
        // land under the keys ttSize and fSize.
        assertEquals("[" + F + "epaper/region/9001.html] 2048 1024 " + F + "epaper/region.zip",
                issue.get("listRegionFiles") + " " + issue.get("ttSize") + " " + issue.get("fSize") + " " + issue.get("regionSrc"));
        // Only the key sets are compared here; equality of values between the two protocols is not
        // asserted.
        assertEquals(issue.keySet(), LoadSecondHomeActionProtocol.getInstance().parse(xml(plates)).keySet());
        // an issue the server does not know: no volumes or plates; no contact at all: nothing
        issue = LoadSecondHomeActionProtocol.getInstance().parse(xml("<contact></contact>"));
        assertFalse(issue.containsKey("listPlates") || issue.containsKey("listVolumel"));
        // An empty contact still yields a map: listRegionFiles is an empty list and ttSize is
        // null.
        assertEquals("[] null", issue.get("listRegionFiles") + " " + issue.get("ttSize"));
        // A root element other than contact makes the parse return null instead of an empty map.
        assertNull(LoadSecondHomeActionProtocol.getInstance().parse(xml("<root></root>")));

        // a hot region online: its type and title, its shade, and the texts to choose from in order
        String info = "<region><region_id>9001</region_id><region_height>200</region_height><region_width>300</region_width>"
                + "<region_startX>10</region_startX><region_startY>20</region_startY><region_title>扫码看项目视频</region_title>"
                + "<associateType>text</associateType><region_startDate>2024-05-20</region_startDate>"
                + "<region_endDate>2024-05-20</region_endDate></region><shadeContent><shadeContent_id>9001</shadeContent_id>"
                + "<shadeContent_isupload>0</shadeContent_isupload><shadeContent_content>扫码看项目视频</shadeContent_content>"
                + "<shadeContent_type>text</shadeContent_type></shadeContent><associateContents>"
                + associate("9001", "扫码看项目视频") + associate("9001-1", "临空经济区项目清单") + "</associateContents>";
        Map<String, Object> online = SearchRegionActionProtocol.getInstance().parse(xml("<regionInfo>" + info + "</regionInfo>"));
        Map<String, String> mapRegion = (Map<String, String>) online.get("mapRegion");
        // mapRegion holds each region element's text as a string keyed by its tag name, so the
        // coordinates read back as "10" and "20".
        assertEquals("text 扫码看项目视频 10 20", mapRegion.get("associateType") + " " + mapRegion.get("region_title") + " "
                + mapRegion.get("region_startX") + " " + mapRegion.get("region_startY"));
        assertEquals("扫码看项目视频", ((Map<String, String>) online.get("mapShadeContent")).get("shadeContent_content"));
        // Associated contents keep reply order. Each name carries the ".html" suffix that
        // associate() appends to the title.
        assertEquals("[扫码看项目视频.html " + F + "epaper/region/9001.html, 临空经济区项目清单.html " + F
                + "epaper/region/9001-1.html]", names((List<AssociateContent>) online.get("listAssociateContent")));
        // An empty regionInfo gives an empty map, not null.
        assertTrue(SearchRegionActionProtocol.getInstance().parse(xml("<regionInfo></regionInfo>")).isEmpty());

        // the hot regions of a downloaded plate, by region id, each with its own parts only
        Map<String, Object> offline = OfflineRegionActionProtocol.getInstance().parse(xml("<regions><regionInfo>" + info
                + "</regionInfo><regionInfo><region><region_id>9002</region_id><associateType>image</associateType></region>"
                + "</regionInfo><regionInfo><shadeContent><shadeContent_id>9003</shadeContent_id></shadeContent></regionInfo>"
                + "</regions>"));
        // The keys are sorted through a TreeSet because the map's own order is not asserted. The
        // third regionInfo has only a shadeContent and no region, so its id 9003 gets no entry.
        assertEquals("[9001, 9002]", new java.util.TreeSet<>(offline.keySet()).toString());
        Map<String, Object> one = (Map<String, Object>) offline.get("9001");
        // An offline region entry has the same keys as the online parse of the same regionInfo.
        assertEquals(online.keySet(), one.keySet());
        assertEquals(2, ((List<?>) one.get("listAssociateContent")).size());
        Map<String, Object> two = (Map<String, Object>) offline.get("9002");
        assertEquals("image", ((Map<String, String>) two.get("mapRegion")).get("associateType"));
        // 9002 sends only a region element, so its entry lacks the associate list and the shade
        // map rather than holding empty ones.
        assertFalse(two.containsKey("listAssociateContent") || two.containsKey("mapShadeContent"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void channelArticlesSearchResultsAndPaperSearchHitsAreReadIntoWhatTheListsShow() throws Exception {
        // The four articles cover each isTop/isAds pair. 2001 is plain with 3 comments; 2002 is an
        // unpinned ad; 2003 is a pinned ad; 2004 is pinned with an empty commentCount.
        String list = "<list>" + article("2001", "0", "0", "<commentCount>3</commentCount>")
                + article("2002", "0", "1", "<adsPictureAddress>ad/2002.jpg</adsPictureAddress>")
                + article("2003", "1", "1", "<adsPictureAddress>ad/2003.jpg</adsPictureAddress>")
                + article("2004", "1", "0", "<commentCount></commentCount>") + "</list>";

        // a channel's articles: the ads go to the banner, a pinned ad to the list too
        Map<String, Object> channel = NewsChannelGetNewsSetProtocol.getInstance().parse(xml(list));
        List<NewsChannelNews> news = (List<NewsChannelNews>) channel.get("newChannelNewsSet");
        // The list drops 2002 (an ad, not pinned) but keeps the pinned ad 2003; the banner takes
        // every ad, 2002 and 2003.
        assertEquals("[2001, 2003, 2004]", ids(news));
        assertEquals("[2002, 2003]", ids((List<NewsChannelNews>) channel.get("newChannelNewsSet_Top")));
        NewsChannelNews first = news.get(0);
        // summary maps to Abstract and channeName to channelName. The url text is kept whole,
        // comma included, without splitting.
        assertEquals("标题2001|摘要2001|img/2001.jpg|要闻|2024-05-20 08:00:00|3|记者 李四|0|html/2001.html,share/2001.html",
                first.title + "|" + first.Abstract + "|" + first.thumbnail + "|" + first.channelName + "|" + first.createTime
                + "|" + first.commentCount + "|" + first.auther + "|" + first.linkTo + "|" + first.url);
        assertEquals("ad/2003.jpg 1", news.get(1).adsPictureAddress + " " + news.get(1).isTop);
        assertEquals(0, news.get(2).commentCount); // an empty number keeps its default
        // only unpinned ads: no list, the banner alone; a number that is none: nothing
        channel = NewsChannelGetNewsSetProtocol.getInstance().parse(xml("<list>"
                + article("2002", "0", "1", "") + "</list>"));
        // When no article lands in the list, the newChannelNewsSet key is left out rather than
        // mapped to an empty list.
        assertFalse(channel.containsKey("newChannelNewsSet"));
        assertEquals("[2002]", ids((List<NewsChannelNews>) channel.get("newChannelNewsSet_Top")));
        // A non-numeric isTop makes the whole parse return null rather than skipping just that
        // article.
        assertNull(NewsChannelGetNewsSetProtocol.getInstance().parse(xml("<list>" + article("2005", "x", "0", "") + "</list>")));

        // the article search (and my messages' article): every article in order, ads too, no banner
        Map<String, Object> found = ArticleParse.getInstance().parse(xml(list));
        // The article search keeps all four in reply order, unpinned ad 2002 included, and builds
        // no banner list.
        assertEquals("[2001, 2002, 2003, 2004]", ids((List<NewsChannelNews>) found.get("newChannelNewsSet")));
        assertFalse(found.containsKey("newChannelNewsSet_Top"));
        assertEquals("标题2002 摘要2002 ad/2002.jpg", ((List<NewsChannelNews>) found.get("newChannelNewsSet")).get(1).title
                + " " + ((List<NewsChannelNews>) found.get("newChannelNewsSet")).get(1).Abstract + " "
                + ((List<NewsChannelNews>) found.get("newChannelNewsSet")).get(1).adsPictureAddress);
        // An empty list element gives an empty map here, unlike the channel parser's absent keys;
        // a non-numeric isAds on the next line gives null.
        assertTrue(ArticleParse.getInstance().parse(xml("<list></list>")).isEmpty());
        assertNull(ArticleParse.getInstance().parse(xml("<list>" + article("2005", "0", "x", "") + "</list>")));

        // the e-paper search: each hit's fields by name, an empty one "", a missing one none; no hits: an empty list
        Map<String, Object> hits = SearchArticleProtocol.getInstance().parse(xml("<result><article><type>0</type>"
                + "<ArticleId>10111</ArticleId><Title>廊坊文化旅游节今日开幕</Title><Abstract>百余项活动</Abstract>"
                + "<Date>2024-05-19</Date><ProductId>1</ProductId><ProductName>廊坊日报</ProductName><VolumeId>101</VolumeId>"
                + "<PlateId>1011</PlateId><Topic></Topic><url>http://epaper.newsplatform.example/wendao/nav/"
                + "getArticleContentAction.action?articleId=10111</url></article><article><type>0</type>"
                + "<ArticleId>20211</ArticleId><Title>非遗进校园活动启动</Title><Date>2024-05-20</Date></article></result>"));
        // Hits are plain maps keyed by the reply's element names with their case kept (ArticleId,
        // Title, Abstract).
        List<Map<String, String>> result = (List<Map<String, String>>) hits.get("result");
        assertEquals(2, result.size());
        Map<String, String> hit = result.get(0);
        // Traced: the empty Topic element reads as "" (hence the doubled bar), while the second
        // hit has no Abstract element at all, so its value is null.
        assertEquals("0|10111|廊坊文化旅游节今日开幕|百余项活动|2024-05-19|廊坊日报|101|1011||null", hit.get("type") + "|"
                + hit.get("ArticleId") + "|" + hit.get("Title") + "|" + hit.get("Abstract") + "|" + hit.get("Date") + "|"
                + hit.get("ProductName") + "|" + hit.get("VolumeId") + "|" + hit.get("PlateId") + "|" + hit.get("Topic")
                + "|" + result.get(1).get("Abstract"));
        // The url's query string is kept intact.
        assertTrue(hit.get("url").endsWith("articleId=10111"));
        // With no article elements the result key still holds a list, empty, printing as "[]".
        assertEquals("[]", SearchArticleProtocol.getInstance().parse(xml("<result></result>")).get("result").toString());
    }

    /**
     * Prepends an XML declaration naming UTF-8 and encodes the text in that charset, so the
     * Chinese element text decodes back unchanged.
     */
    private static InputStream xml(String body) {
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String associate(String id, String title) {
        // The id fills both the content id and the path tail, and the name is the title plus
        // ".html", matching the expected strings in the region checks.
        return "<associateContent><associateContent_id>" + id + "</associateContent_id><associateContent_name>" + title
                + ".html</associateContent_name><associateContent_path>" + F + "epaper/region/" + id
                + ".html</associateContent_path></associateContent>";
    }

    private static String names(List<AssociateContent> contents) {
        // Joins each content's name and path with a space, in list order, so one string comparison
        // checks both fields of every item.
        List<String> out = new ArrayList<>();
        for (AssociateContent c : contents) {
            out.add(c.getAssociateContent_name() + " " + c.getAssociateContent_path());
        }
        return out.toString();
    }

    /** An article as NewsApi writes it for the older hosts, with the given extra elements. */
    private static String article(String id, String isTop, String isAds, String extra) {
        // Every article shares channel 102, the same times and the same author, so only the
        // id-derived title, summary, thumbnail and url, the two flags and the extra elements
        // (placed between isAds and hasImg) tell them apart.
        return "<Article><artId>" + id + "</artId><title>标题" + id + "</title><summary>摘要" + id + "</summary>"
                + "<thumbnail>img/" + id + ".jpg</thumbnail><url>html/" + id + ".html,share/" + id + ".html</url>"
                + "<channelId>102</channelId><channeName>要闻</channeName><createTime>2024-05-20 08:00:00</createTime>"
                + "<updateTime>2024-05-20 08:00:00</updateTime><isTop>" + isTop + "</isTop><isAds>" + isAds + "</isAds>"
                + extra + "<hasImg>1</hasImg><status>1</status><sequenceNo>0</sequenceNo><auther>记者 李四</auther>"
                + "<linkTo>0</linkTo></Article>";
    }

    private static String ids(List<NewsChannelNews> news) {
        // Collects each article's id in list order; toString gives the bracketed form the
        // assertions compare against.
        List<String> out = new ArrayList<>();
        for (NewsChannelNews n : news) {
            out.add(n.id);
        }
        return out.toString();
    }
}
