/*
 * Two tests drive the older build's download centre: each starts the app, opens the centre from
 * the personal centre, picks a paper's issue in the download panel and checks the files under
 * FileDirProvider.DOWNLOAD_CENTER and the rows DownloadHandler keeps. The first test downloads an
 * issue in full, reads its first plate from the downloaded file and deletes the paper's downloads.
 * The second test checks that a paid paper's issue is refused, that an issue whose plate file is
 * lost stays recorded as failed and cannot be opened, and that an issue still downloads after
 * PaperHandler's papers are cleared.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.OfflineDisplayActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.task.DownloadTask;
import com.lz.activity.langfang.app.entry.task.LoadDownloadedPaperTask;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Download;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The older version's download centre (personal centre, 下载中心): downloading an issue, reading it offline, deleting it. */
@RunWith(Host.OlderProcessRunner.class)
public class OlderDownloadTest {

    /**
     * The issue's folder, as paper id then issue id; its index is ISSUE + ".xml" and each plate's
     * page sits under ISSUE/<plate id>/.
     */
    private static final String ISSUE = FileDirProvider.DOWNLOAD_CENTER + "/1/102";

    @Test
    public void anIssueDownloadedInTheDownloadCentreIsReadWithoutTheServerAndDeleted() throws Exception {
        DownloadCenterActivity centre = openCentre(Host.olderStart());
        View screen = centre.getWindow().getDecorView();
        ListView papers = centre.findViewById(R.id.dcPaperList);
        // Nothing has been downloaded yet, so the centre's paper list starts empty.
        assertEquals(0, papers.getCount());

        pick(centre, "廊坊日报", "20240520");
        Host.answer("确定");
        // The completion toast marks the end of the background download, so the file and row
        // checks after it do not race the download.
        Host.waitFor("the download", () -> "《廊坊日报》，20240520 下载完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(ISSUE + ".xml").isFile());
        assertTrue(new File(ISSUE + "/1021/A01.down.htm").isFile() && new File(ISSUE + "/1022/A02.down.htm").isFile());
        List<Download> rows = DownloadHandler.getInstance().queryAll();
        assertEquals(1, rows.size());
        // A finished download is expected with status 2; the failed download in the other test is
        // expected with status 3.
        assertEquals(2, rows.get(0).getStatus());

        // back on the centre: the paper, its issue, and the issue read with no server
        ((ViewGroup) centre.findViewById(R.id.welcomeFrame)).getChildAt(1).findViewById(R.id.back).performClick();
        // The centre's list reloads after the panel is closed, so the test waits until it holds
        // the one downloaded paper.
        Host.waitFor("the downloaded paper", () -> papers.getCount() == 1);
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        // The issue rows appear after the paper is tapped, so the test waits for a TextView
        // holding the issue's name anywhere in the window.
        Host.waitFor("its issues", () -> Host.find(screen, true, v -> v instanceof android.widget.TextView
                && "20240520".equals(((android.widget.TextView) v).getText().toString())) != null);
        ((View) Host.find(screen, "20240520").getParent()).performClick();
        EpaperTest.offline(() -> {
            OfflineDisplayActivity offline = Host.follow(centre, OfflineDisplayActivity.class);
            ContentDisplyer reader = Host.find(offline.getWindow().getDecorView(), ContentDisplyer.class);
            Host.waitFor("the first plate read offline", () -> ("file://" + ISSUE + "/1021/A01.down.htm").equals(
                    shadowOf(reader.getWebView()).getLastLoadedUrl()));
            assertEquals("A01 要闻", reader.getName().getText().toString());
            return null;
        });

        // deleting the paper's downloads removes its files and rows
        Host.find(screen, "返回").performClick();
        // The long click is sent straight to the list's listener; item 0 of the dialog it opens is
        // the delete action.
        papers.getOnItemLongClickListener().onItemLongClick(papers, papers.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) Host.shownDialog()).clickOnItem(0);
        Host.waitFor("the paper deleted", () -> papers.getCount() == 0);
        // The files are removed on a LoadDownloadedPaperTask thread, so the directory check waits
        // for those threads to end.
        Host.waitFor("the deletion's worker thread to end", () -> Host.threadsOf(LoadDownloadedPaperTask.class).isEmpty());
        assertFalse(new File(FileDirProvider.DOWNLOAD_CENTER + "/1").exists());
        // queryAll gives null, not an empty list, once every row is gone.
        assertNull(DownloadHandler.getInstance().queryAll());
    }

    @Test
    public void aPaidPapersIssueIsRefusedAndADownloadBrokenOffPartWayIsKeptAsFailed() throws Exception {
        DownloadCenterActivity centre = openCentre(Host.olderStart());
        View screen = centre.getWindow().getDecorView();

        // a paid paper's issue: the licence check refuses it, nothing is queued
        pick(centre, "廊坊都市报", "20240520");
        assertEquals("请在登录后阅读!", ShadowToast.getTextOfLatestToast());
        // The refusal comes as a toast with no confirmation dialog, so nothing is queued.
        assertNull(Host.shownDialog());

        // the second plate's file is lost on the way: the issue is kept as failed and cannot be read
        Host.server().lose("/epaper/1/102/1022/A02.htm.down.zip");
        pick(centre, "廊坊日报", "20240520");
        Host.answer("确定");
        Host.waitFor("the failure", () -> "下载《廊坊日报》，20240520失败，请检查您的网络！".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for the DownloadTask threads to end keeps the file checks from running while the
        // download is still writing.
        Host.waitFor("the failure's worker thread to end", () -> Host.threadsOf(DownloadTask.class).isEmpty());
        assertTrue(new File(ISSUE + "/1021/A01.down.htm").isFile());
        assertFalse(new File(ISSUE + "/1022/A02.down.htm").exists());
        assertEquals(3, DownloadHandler.getInstance().queryAll().get(0).getStatus());

        ((ViewGroup) centre.findViewById(R.id.welcomeFrame)).getChildAt(1).findViewById(R.id.back).performClick();
        ListView papers = centre.findViewById(R.id.dcPaperList);
        Host.waitFor("the paper", () -> papers.getCount() == 1);
        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Host.waitFor("its issue", () -> Host.visibleTexts(screen).contains("下载失败"));
        ((View) Host.find(screen, "20240520").getParent()).performClick();
        // Tapping a failed issue starts no reader.
        assertNull(shadowOf(centre).peekNextStartedActivity());

        // an issue whose paper the server's list drops before its download starts is still downloaded
        Host.find(screen, true, v -> v.isShown() && v instanceof android.widget.TextView
                && "返回".contentEquals(((android.widget.TextView) v).getText())).performClick();
        pick(centre, "廊坊日报", "20240519");
        // The papers are cleared after the issue is picked but before the download is confirmed;
        // the issue must still reach status 2.
        PaperHandler.getInstance().clear();
        Host.answer("确定");
        Host.waitFor("the issue of the dropped paper", () -> DownloadHandler.getInstance().queryAll().stream()
                .anyMatch(d -> d.getVolumelId() == 101 && d.getStatus() == 2));
    }

    // ---- helpers ----

    /** The download centre, as the personal centre (tab 7) opens it. */
    private static DownloadCenterActivity openCentre(WelcomeActivity welcome) throws Exception {
        // Tab 7 of WelcomeActivity is the personal centre.
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> Host.visibleTexts(screen).contains("下载中心"));
        screen.findViewById(R.id.my_download).performClick();
        DownloadCenterActivity centre = Host.follow(welcome, DownloadCenterActivity.class);
        Host.pass(100);
        return centre;
    }

    /** Opens the centre's download panel (or goes on in it), then the paper's issues, and taps the issue. */
    private static void pick(DownloadCenterActivity centre, String paper, String issue) throws Exception {
        ViewGroup frame = centre.findViewById(R.id.welcomeFrame);
        // The frame holds one child until the right button adds the download panel; on a later
        // pick the panel is already open and the button is not tapped.
        if (frame.getChildCount() == 1) {
            centre.findViewById(R.id.right).performClick();
        }
        Host.waitFor("the papers to download", () -> frame.getChildCount() == 2 && Host.find(frame.getChildAt(1), paper) != null);
        View panel = frame.getChildAt(1);
        // The paper's row is its name's parent, so the issue lookup below stays within that
        // paper's row.
        View row = (View) Host.find(panel, paper).getParent();
        Host.find(panel, paper).performClick();
        Host.waitFor("the issues of " + paper, () -> Host.find(row, issue) != null);
        // The toast count is taken before the tap, so a refusal toast shown after it can be told
        // apart from older ones.
        int toasts = ShadowToast.shownToastCount();
        String ask = centre.getString(R.string.downloadTip);
        Host.find(row, issue).performClick();
        // The check ends either with the download prompt (the downloadTip text) in a dialog or
        // with a new toast, so the helper works for issues that are accepted and for issues that
        // are refused.
        Host.waitFor("the issue's check", () -> {
            Host.pass(100);
            Dialog shown = Host.shownDialog();
            return shown != null && Host.visibleTexts(shown.getWindow().getDecorView()).contains(ask)
                    || ShadowToast.shownToastCount() > toasts;
        });
    }
}
