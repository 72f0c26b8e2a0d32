/*
 * Tests offline download: choosing issues under 我的 → 离线下载, DownLoadCenterService fetching each
 * plate's zip and unzipping it under DOWNLOAD_CENTER/paperId/volumeId, reading those local files
 * with the network off, and deleting an issue. Progress is seen through the Download rows of the
 * DAO session, counted with status 2 as finished, through the files on disk and through the
 * service's notification. Each test starts by emptying the app folder with EpaperTest.clearFiles.
 * row and tap find list rows by their text and tap only clickable ones, so a row the app disables
 * makes the test fail.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.service.DownLoadCenterService;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.epaper.EpaperDownloadActivity;
import com.lz.activity.langfang.ui.fragment.AddDownLoadFragment;
import com.lz.activity.langfang.ui.fragment.DownLoadItemFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline download (我的 → 离线下载) and reading and deleting downloaded issues. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The folder of issue 101 of paper 1. Each plate is unzipped into a subfolder named by the
     * plate id, and the issue's XML is saved as ISSUE_19 + ".xml".
     */
    private static final String ISSUE_19 = FileDirProvider.DOWNLOAD_CENTER + "/1/101";

    @Before
    public void clearAppFiles() throws Exception {
        EpaperTest.clearFiles();
    }

    @Test
    public void issuesChosenFromMineAreDownloadedAndUnzipped() throws Exception {
        MainActivity main = Host.start();
        // Opening tab 1 loads and stores the two papers, which the download screen then lists.
        Host.tapTab(main, 1);
        Host.waitFor("the kept papers", () -> LzApplication.getDaoSession().getPaperDao().count() == 2);
        FragmentContainerActivity add = MineTest.openFromMine(main, R.id.tv_mine_download, FragmentContainerActivity.class);
        RecyclerView list = add.findViewById(R.id.recyclerView);
        // Tapping a paper's group row lists that paper's issues beneath it.
        tap(row(list, "廊坊日报"));
        Host.waitFor("the issues", () -> row(list, "20240519") != null);
        tap(row(list, "20240519"));
        add.findViewById(R.id.down_load_btn).performClick();

        // Host.runService runs the DownLoadCenterService that the 下载 tap started.
        Host.runService(DownLoadCenterService.class);
        Host.waitFor("both plates of the 19th", () -> plates(101, 2) == 2 && unzipped(101));
        // Each plate's page lands in its own plate-id folder.
        assertTrue(new File(ISSUE_19 + "/1011/A01.htm").isFile() && new File(ISSUE_19 + "/1012/A02.htm").isFile());
        assertTrue(new File(ISSUE_19 + ".xml").isFile());
        // The hot region script is a download of its own, beside the plates'.
        Host.waitFor("the region script", () -> new File(FileDirProvider.OFFLINE_CENTER, "region.js").isFile());
        assertTrue(new File(FileDirProvider.OFFLINE_CENTER, "region.js").isFile());
        // There is one Download row per plate.
        assertEquals(2, LzApplication.getDaoSession().getDownloadDao().count());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification under id 107 carries the success title.
        Notification done = shadowOf(notifications).getNotification(107);
        assertEquals("下载成功", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The choosing screen closes once the download has been handed to the service.
        assertTrue(add.isFinishing());
    }

    @Test
    public void downloadedIssuesAreReadFromLocalFilesAndDeleted() throws Exception {
        MainActivity main = Host.start();
        Host.tapTab(main, 1);
        Host.waitFor("the kept papers", () -> LzApplication.getDaoSession().getPaperDao().count() == 2);
        download(LzApplication.getDaoSession().getPaperDao().load(1L), 101, "20240519");

        // The steps run with the network off. They return the issue list screen so the deletion
        // below can go on after the network is back.
        FragmentContainerActivity center = EpaperTest.offline(() -> {
            // Tab 4 lists the papers that have downloads in rv_mine_download.
            Host.tapTab(main, 4);
            RecyclerView papers = main.findViewById(R.id.rv_mine_download);
            tap(row(papers, "廊坊日报"));
            FragmentContainerActivity items = Host.follow(main, FragmentContainerActivity.class);
            RecyclerView issues = items.findViewById(R.id.recyclerView);
            Host.waitFor("the downloaded issue", () -> row(issues, "20240519") != null);
            tap(row(issues, "20240519"));
            EpaperDownloadActivity reader = Host.follow(items, EpaperDownloadActivity.class);
            WebView page = reader.findViewById(R.id.paper_view);
            Host.waitFor("the local first plate", () -> ("file://" + ISSUE_19 + "/1011/A01.htm")
                    .equals(shadowOf(page).getLastLoadedUrl()));
            // Picks row 1 of the plate list, the second plate.
            List<String> plates = EpaperTest.choose(reader, R.id.plate_choose, 1);
            assertTrue(plates.toString(), plates.contains("A01 要闻") && plates.contains("A02 本地"));
            assertEquals("file://" + ISSUE_19 + "/1012/A02.htm", shadowOf(page).getLastLoadedUrl());
            // a link to another site opens in the browser, not in the reader with its bridge
            Host.tapLink(page, "http://outside.example/page.html");
            // The outside link starts an activity for that URL, while the WebView keeps showing
            // the plate.
            assertEquals("http://outside.example/page.html", shadowOf(reader).getNextStartedActivity().getDataString());
            assertEquals("file://" + ISSUE_19 + "/1012/A02.htm", shadowOf(page).getLastLoadedUrl());
            return items;
        });

        RecyclerView issues = center.findViewById(R.id.recyclerView);
        // A long click puts the list into select mode, which shows each row's check box.
        row(issues, "20240519").performLongClick();
        Host.pass(100);
        View check = row(issues, "20240519").findViewById(R.id.down_load_volume_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        // In select mode a tap marks the issue, and down_load_btn then deletes the marked issues.
        tap(row(issues, "20240519"));
        center.findViewById(R.id.down_load_btn).performClick();
        Host.pass(100);
        // Deleting removes the Download rows, the issue folder and the list row.
        assertEquals(0, LzApplication.getDaoSession().getDownloadDao().count());
        assertFalse(new File(ISSUE_19).exists());
        assertNull(row(issues, "20240519"));
    }

    @Test
    public void eachPapersIssuesAreListedAndDownloadedOnesCannotBeChosen() throws Exception {
        Host.server();
        // keepPapers stores the papers directly, without opening the 报刊 tab.
        keepPapers();
        download(LzApplication.getDaoSession().getPaperDao().load(1L), 101, "20240519");
        FragmentContainerActivity add = AccountTest.openAsMineDoes(AddDownLoadFragment.newInstance());
        RecyclerView list = add.findViewById(R.id.recyclerView);

        tap(row(list, "廊坊日报"));
        Host.waitFor("the issues", () -> row(list, "20240519") != null);
        // Issue 20240520 has not been downloaded, so it can still be chosen.
        assertTrue(row(list, "20240520").isClickable());
        View downloaded = row(list, "20240519");
        // The downloaded issue's row takes no taps and its name is drawn in the gray color.
        assertFalse(downloaded.isClickable());
        assertEquals(add.getResources().getColor(R.color.gray),
                ((TextView) downloaded.findViewById(R.id.down_load_volume)).getCurrentTextColor());

        // another paper's group lists that paper's issues, none of them downloaded
        tap(row(list, "廊坊都市报"));
        Host.waitFor("the other paper's issues", () -> row(list, "20240519") != null);
        assertTrue(row(list, "20240519").isClickable());
        tap(row(list, "20240519"));
        add.findViewById(R.id.down_load_btn).performClick();
        // The chosen paper travels to the service in the "paper" extra.
        Paper chosen = startedDownload(add).getParcelableExtra("paper");
        assertEquals("廊坊都市报", chosen.getName());
    }

    @Test
    public void anUnfinishedDownloadIsCompletedWhenItsListOpens() throws Exception {
        Host.server();
        keepPapers();
        Paper paper = LzApplication.getDaoSession().getPaperDao().load(1L);
        // A row with status 1, as an interrupted download leaves it, pointing at the plate's zip
        // path.
        Download unfinished = new Download();
        unfinished.setPaperId(1L);
        unfinished.setVolumelId(101L);
        unfinished.setVolumelName("20240519");
        unfinished.setPlateId(1011L);
        unfinished.setStatus(1);
        unfinished.setPath(ISSUE_19 + "/1011/A01.htm.zip");
        unfinished.setUrlpath("http://update.vendor.example:8888/epaper/1/101/1011/A01.htm.zip");
        LzApplication.getDaoSession().getDownloadDao().insert(unfinished);

        FragmentContainerActivity items = AccountTest.openAsMineDoes(DownLoadItemFragment.newInstance(paper));
        // Only one row exists for the issue, so finishing it makes exactly 1 row with status 2,
        // and its page is unzipped.
        Host.waitFor("the plate downloaded again", () -> plates(101, 2) == 1 && new File(ISSUE_19 + "/1011/A01.htm").isFile());
        assertTrue(row((RecyclerView) items.findViewById(R.id.recyclerView), "20240519") != null);
    }

    // ---- helpers ----

    /** The papers as the 报刊 tab keeps them. */
    private static void keepPapers() {
        // Stores papers with ids 1 and 2. Each version id is i + 1 followed by "02", so i = 0
        // gives "102" and i = 1 gives "202".
        String[] names = {"廊坊日报", "廊坊都市报"};
        for (int i = 0; i < names.length; i++) {
            Paper paper = new Paper();
            paper.setId((long) i + 1);
            paper.setName(names[i]);
            paper.setVersionId(String.valueOf(i + 1) + "02");
            paper.setUpdateTime(new Date());
            LzApplication.getDaoSession().getPaperDao().insertOrReplace(paper);
        }
    }

    /** Downloads an issue with DownLoadCenterService, started as 离线下载's 下载 starts it. */
    private static void download(Paper paper, int volumeId, String volumeName) throws Exception {
        Volumel volume = new Volumel();
        volume.setId(volumeId);
        volume.setName(volumeName);
        ArrayList<Volumel> volumes = new ArrayList<>();
        volumes.add(volume);
        // The extras use the keys "paper" and "volume", the same ones the service reads from the
        // intent the screen starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadCenterService.class)
                .putExtra("paper", paper).putParcelableArrayListExtra("volume", volumes);
        Host.runService(DownLoadCenterService.class, intent);
        // Waits until both plates of the issue reach status 2 and every zip has its page unzipped
        // beside it.
        Host.waitFor("the issue's two plates", () -> plates(volumeId, 2) == 2 && unzipped(volumeId));
    }

    /** Whether every downloaded plate zip of the issue has its page unzipped beside it. */
    private static boolean unzipped(long volumeId) {
        for (Download row : LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                .where(DownloadDao.Properties.VolumelId.eq(volumeId)).list()) {
            // The page is the zip path without its final .zip, so ".../A01.htm.zip" is checked as
            // ".../A01.htm". With no rows the method returns true.
            if (!new File(row.getPath().replaceAll("\\.zip$", "")).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** The DownLoadCenterService start that the screen made (the app's push service starts too). */
    private static Intent startedDownload(Activity activity) {
        Intent intent;
        // Goes through the queue of services the activity started, skipping any that are not
        // DownLoadCenterService.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            if (DownLoadCenterService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("DownLoadCenterService was not started");
    }

    /** The download rows of an issue with the given status. */
    private static long plates(long volumeId, int status) {
        // Counts the rows that match both the issue and the status.
        return LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                .where(DownloadDao.Properties.VolumelId.eq(volumeId), DownloadDao.Properties.Status.eq(status)).count();
    }

    /** A user's tap: only on a view that takes taps. */
    private static void tap(View view) {
        // The message shows the view, or "null" when no row matched.
        assertTrue(String.valueOf(view), view != null && view.isClickable());
        view.performClick();
        Host.pass(100);
    }

    /** The row of the list showing the text (its clickable part), or null. */
    private static View row(RecyclerView list, String text) {
        // Only the rows currently attached are searched, so a row scrolled out of view reads as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.find(row, text) != null) {
                View group = row.findViewById(R.id.down_load_paper_root);
                View child = row.findViewById(R.id.down_load_paper_child);
                // Returns the group header root first, then the child root, and otherwise the row
                // itself, so taps land on the part that takes them.
                return group != null ? group : child != null ? child : row;
            }
        }
        return null;
    }
}
