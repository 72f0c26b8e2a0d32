/*
 * Drives the search screen under Robolectric: it types a keyword, sets both dates through the
 * picker dialog, and checks the validation toasts, the results list and the article a result
 * opens. The full flow starts from MainActivity's search button, while the form tests build
 * SearchActivity directly through open. pickDate sets each field through the picker's wheels, and
 * titles reads the result rows back.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.activity.SearchActivity;
import com.lz.activity.langfang.ui.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search by keyword and dates from the news tab, its results, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsTheArticlesWithTheKeywordInTheDatesAndOpensOne() throws Exception {
        MainActivity main = Host.start();
        Host.waitFor("the search button", () -> main.findViewById(R.id.title_search) != null);
        main.findViewById(R.id.title_search).performClick();
        Intent opened = shadowOf(main).peekNextStartedActivity();
        // The search button must start an explicit activity; the failure message shows the intent
        // otherwise.
        assertTrue(String.valueOf(opened), opened != null && opened.getComponent() != null);
        SearchActivity search = Host.follow(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("公交");
        // The month is given as the wheel shows it, and the field then displays the date as
        // year-month-day with a two-digit month and day.
        pickDate(search, R.id.tv_time_begain, 2024, 5, 15);
        pickDate(search, R.id.tv_time_end, 2024, 5, 20);
        assertEquals("2024-05-15", ((TextView) search.findViewById(R.id.tv_time_begain)).getText().toString());
        search.findViewById(R.id.btn_search).performClick();
        Host.waitFor("the results", () -> shadowOf(search).peekNextStartedActivity() != null);
        SearchResultActivity results = Host.follow(search, SearchResultActivity.class);

        // 公交 in the title or the summary, from 15 to 20 May; 1122 (11 May) and 6302 (14 May) fall outside.
        assertEquals(Arrays.asList("京津冀协同发展再提速 廊坊新增三条跨区域公交线路", "今日起我市早高峰公交加密发车",
                "市区新增共享单车投放点"), titles(results));
        // Opens the third result by its row's text.
        Host.row(results.getWindow().getDecorView(), "市区新增共享单车投放点").performClick();
        GeneralContentActivity article = Host.follow(results, GeneralContentActivity.class);
        // The article's page is the comment list's first child, a WebView loading the article's
        // HTML from the channel file server.
        WebView page = (WebView) ((RecyclerView) article.findViewById(R.id.rv_comment)).getChildAt(0);
        assertEquals(ServerURLProvider.CHANNELNEWS_FILE_SERVER + "html/1110.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theFormAsksForAKeywordBothDatesAndAnEndAfterTheStart() throws Exception {
        SearchActivity search = open();
        // The checks run in order (keyword, start, end, end after start), and each click stops at
        // the first one unmet.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("廊坊");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pickDate(search, R.id.tv_time_begain, 2024, 5, 18);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // Equal start and end dates are refused, so the end must be strictly later.
        pickDate(search, R.id.tv_time_end, 2024, 5, 18);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请选择结束时间需大于开始时间", ShadowToast.getTextOfLatestToast());
        // Waits well past the last click so that any delayed start would have happened before the
        // check.
        Host.pass(1500);
        assertNull(shadowOf(search).peekNextStartedActivity());
    }

    @Test
    public void aSearchWithoutAMatchOpensAnEmptyResultList() throws Exception {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.et_search)).setText("火星");
        pickDate(search, R.id.tv_time_begain, 2024, 5, 1);
        pickDate(search, R.id.tv_time_end, 2024, 5, 31);
        search.findViewById(R.id.btn_search).performClick();
        Host.waitFor("the results", () -> shadowOf(search).peekNextStartedActivity() != null);
        SearchResultActivity results = Host.follow(search, SearchResultActivity.class);
        // With no match the results screen still opens, with an empty list under its usual title.
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.recyclerView_list)).getAdapter().getItemCount());
        assertEquals("搜索结果", ((TextView) results.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** The search screen as the news tab's search button opens it. */
    private static SearchActivity open() throws Exception {
        // Called for its side effect before the activity is built; the returned server is not
        // kept.
        Host.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // setup takes the activity through create, start and resume so that its views can be
        // clicked.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Taps the date field, turns the picker's wheels to the date and confirms. */
    private static void pickDate(SearchActivity search, int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Fails at once if the field did not open the picker.
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
        // Submitting writes the picked date into the field; pass lets the dialog close first.
        picker.findViewById(R.id.btnSubmit).performClick();
        Host.pass(100);
    }

    private static List<String> titles(SearchResultActivity results) {
        RecyclerView list = results.findViewById(R.id.recyclerView_list);
        List<String> titles = new ArrayList<>();
        // Reads only the laid-out children, so the count check below catches results that are not
        // laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.article_title)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), titles.size());
        return titles;
    }
}
