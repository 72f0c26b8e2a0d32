package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.lz.activity.langfang.app.entry.handler.AreaHandler;
import com.lz.activity.langfang.app.entry.handler.DataHandler;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.entry.handler.PaperAreaHandler;
import com.lz.activity.langfang.app.entry.handler.PaperCategoryHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.core.db.bean.Category;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The older version's data layer: DBHelperImpl and the handlers, as its screens and tasks call
 * them, on the fresh database of a new process (the handlers take the database when their class
 * loads).
 */
@RunWith(Host.OlderProcessRunner.class)
public class OlderDataTest {

    @Test
    public void papersDownloadsFavouritesAndMembersAreStoredReadBackAndDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        DBHelperImpl db = new DBHelperImpl(app);
        InstanceFactory.getInstance().add(db); // as the boot does, before any handler loads
        PaperHandler papers = PaperHandler.getInstance();
        assertNull(papers.queryAll());

        // the paper list as the e-paper module caches it: areas, then the papers in the list's order
        // with their areas; the values are bound to the handlers' '#' slots, quotes and '#' kept
        Paper daily = paper(1, "廊坊日报", "\"两会\"特刊 It's #1", 12, 11);
        Paper city = paper(2, "廊坊都市报", "民生", 13);
        city.setCategorys(Arrays.asList(new Category(22, "民生")));
        city.setTopics(Arrays.asList(topic(32)));
        DataHandler.getInstance().handlerPaperIS(app, paperList("s-1", Arrays.asList(city, daily),
                new Area(11, "广阳区"), new Area(12, "安次区"), new Area(13, "三河市")));
        List<Paper> all = papers.queryAll();
        assertEquals("廊坊都市报 1, 廊坊日报 2", all.get(0).getName() + " " + all.get(0).getOrderId() + ", "
                + all.get(1).getName() + " " + all.get(1).getOrderId());
        Paper stored = papers.query("廊坊日报");
        assertEquals("\"两会\"特刊 It's #1|第20240520期|1|2|8", stored.getSummary() + "|" + stored.getVersionName()
                + "|" + stored.getPay() + "|" + stored.getIsExistRegion() + "|" + stored.getPlateNum());
        assertEquals("s-1", app.getSharedPreferences(System.getProperty("cache_preference"), 0).getString("serial_id", ""));
        assertEquals("[11, 12]", sorted(PaperAreaHandler.getInstance().queryAreaIds(1)));
        assertEquals("安次区", AreaHandler.getInstance().query(new Area(12, null)).getName());
        // a new paper is linked to its categories and topics when first stored
        assertEquals("[22]", String.valueOf(PaperCategoryHandler.getInstance().queryCategoryIds(2)));
        assertEquals("[32]", column(db, "SELECT topicId FROM wendaoPaperTopic WHERE paperId=#", "2"));

        // a changed paper is updated in place, linked to its categories and topics, its dropped area unlinked
        daily.setName("廊坊日报·周末版");
        daily.setAreas(Arrays.asList(new Area(11, "广阳区")));
        Category culture = new Category(21, "文化");
        daily.setCategorys(Arrays.asList(culture));
        daily.setTopics(Arrays.asList(topic(31)));
        papers.add(daily);
        assertEquals(2, papers.queryAll().size());
        assertEquals("廊坊日报·周末版", papers.query(daily).getName());
        assertNull(papers.query("廊坊日报"));
        assertEquals("[11]", sorted(PaperAreaHandler.getInstance().queryAreaIds(1)));
        assertEquals("[21]", PaperCategoryHandler.getInstance().queryCategoryIds(1).toString());
        assertEquals("[31]", column(db, "SELECT topicId FROM wendaoPaperTopic WHERE paperId=#", "1"));

        // the next list no longer has a paper: it goes, with its area links
        DataHandler.getInstance().handlerPaperIS(app, paperList("s-2", Arrays.asList(daily), new Area(11, "广阳区")));
        assertEquals(1, papers.queryAll().size());
        assertNull(papers.query(city));
        assertNull(PaperAreaHandler.getInstance().queryAreaIds(2));
        assertNull(AreaHandler.getInstance().query(new Area(13, null)));

        // downloads of the paper's issues, as the download centre keeps and lists them
        DownloadHandler downloads = DownloadHandler.getInstance();
        assertNull(downloads.queryAll());
        downloads.add(download(1, 101, "20240519", 1));
        downloads.add(download(1, 102, "20240520", 1));
        downloads.add(download(1, 102, "20240520", 2)); // the same issue again: its row is updated
        assertEquals(2, downloads.queryAll().size());
        assertEquals(2, downloads.query(download(1, 102, null, 0)).getStatus());
        assertEquals("廊坊日报·周末版", downloads.queryDownloadedPaper().get(0).getName());
        List<String> issues = new ArrayList<>();
        for (Download d : downloads.queryDownloadVolumels(daily)) {
            issues.add(d.getVolumelName() + ":" + d.getStatus());
        }
        assertEquals("[20240520:2, 20240519:1]", issues.toString());
        downloads.delete(download(1, 101, null, 0));
        assertEquals(1, downloads.queryAll().size());
        downloads.deleteVolumels(download(1, 0, null, 0));
        assertNull(downloads.queryAll());

        // favourites, as an article's star keeps them and my favourites list them, newest first
        FavouriteHandler favourites = FavouriteHandler.getInstance();
        favourites.add(favourite("1001", "文化旅游节开幕"));
        favourites.add(favourite("1002", "公交线路开通"));
        favourites.add(favourite("1001", "文化旅游节今日开幕")); // starred again: updated, not doubled
        List<String> titles = new ArrayList<>();
        for (FavouriteNews f : favourites.queryAll()) {
            titles.add(f.getId() + " " + f.getTitle());
        }
        assertEquals("[1002 公交线路开通, 1001 文化旅游节今日开幕]", titles.toString());
        assertEquals("html/1001.html", favourites.query(favourite("1001", null)).getInternetpath());
        favourites.deleteById("1001");
        assertNull(favourites.query(favourite("1001", null)));
        assertEquals(1, favourites.getCount());

        // a member, as the login stores it and the daily sign-in writes its streak back
        PersonCenter_lHandler members = PersonCenter_lHandler.getInstance();
        members.add(member("501", "张三", "13812345678", null));
        PersonCenter_Member sign = member("501", "", null, "3"); // empty values keep what is stored
        members.update(sign);
        members.add(member("501", "张三丰", null, null)); // a second login updates the same row
        PersonCenter_Member me = members.queryByChannelId("501");
        assertEquals("张三丰 13812345678 3 1", me.memName + " " + me.telPhone + " " + me.ArrivedDays + " " + me.key_id);
        assertNull(members.queryByChannelId("502"));
    }

    // ---- helpers ----

    private static Paper paper(int id, String name, String summary, int... areaIds) {
        Paper p = new Paper();
        p.setId(id);
        p.setName(name);
        p.setLogoPath("");
        p.setImgPath("http://file.newsplatform.example/epaper/" + id + "/face.png");
        p.setVersionId("10" + id);
        p.setVersionName("第20240520期");
        p.setPay(id == 1 ? 1 : 0);
        p.setIsExistRegion(2);
        p.setPlateNum(8);
        p.setSummary(summary);
        List<Area> areas = new ArrayList<>();
        for (int a : areaIds) {
            areas.add(new Area(a, null));
        }
        p.setAreas(areas);
        return p;
    }

    private static Topic topic(int id) {
        Topic t = new Topic();
        t.setId(id);
        return t;
    }

    private static Map<String, Object> paperList(String serialId, List<Paper> products, Area... areas) {
        Map<String, Object> data = new HashMap<>();
        data.put("serialId", serialId);
        data.put("listArea", Arrays.asList(areas));
        data.put("listProduct", products);
        return data;
    }

    private static Download download(int paperId, int volumelId, String name, int status) {
        Download d = new Download();
        d.setPaperId(paperId);
        d.setVolumelId(volumelId);
        d.setVolumelName(name);
        d.setStatus(status);
        return d;
    }

    private static FavouriteNews favourite(String id, String title) {
        FavouriteNews f = new FavouriteNews();
        f.setId(id);
        f.setTitle(title);
        f.setInternetpath("html/" + id + ".html");
        return f;
    }

    private static PersonCenter_Member member(String id, String name, String phone, String days) {
        PersonCenter_Member m = new PersonCenter_Member();
        m.id = id;
        m.memName = name;
        m.telPhone = phone;
        m.ArrivedDays = days;
        return m;
    }

    /** The first column of the rows the query gives, through DBHelperImpl's '#' slots. */
    static String column(DBHelperImpl db, String query, String param) {
        List<String> values = new ArrayList<>();
        try (Cursor c = db.query(query, Arrays.asList(param))) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values.toString();
    }

    private static String sorted(List<String> ids) {
        List<String> copy = new ArrayList<>(ids);
        java.util.Collections.sort(copy);
        return copy.toString();
    }
}
