/*
 * Drives the member address screens end to end on Robolectric. Each test logs a member in through
 * AccountTest, opens AddressListFragment in a FragmentContainerActivity, taps views, and reads the
 * RecyclerView back as strings. rows flattens every laid-out row to "receiver|phone|address|默认",
 * so a whole list state can be compared with one assertEquals. fill, pickRegion and save drive the
 * form and its region dialog. fill waits for the form before typing. save waits until the form is
 * gone and the list holds the expected number of rows.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.fragment.AddressListFragment;
import com.lz.activity.langfang.ui.fragment.LoginFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The addresses of the 我的 tab: AddressListFragment lists the member's addresses from the server
 * and NewAddressFragment adds or edits one, with the region picked in the BottomDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void addressesAreListedAddedEditedMadeDefaultAndDeletedOnTheServer() throws Exception {
        // Member 13800000001 starts with two server addresses, and 张三's is the ticked default.
        FragmentContainerActivity screen = addresses("13800000001", "abc123");
        Host.waitFor("the member's addresses", () -> rows(screen).size() == 2);
        assertEquals(Arrays.asList("张三|13800000001|河北省廊坊市广阳区新华路88号|默认",
                "李四|13900000002|河北省廊坊市安次区永兴路12号|"), rows(screen));

        screen.findViewById(R.id.btn_add_address).performClick();
        // The four region levels are tapped in order and become the prefix 河北省廊坊市广阳区新开路街道 in front
        // of the detail 和平路1号.
        fill(screen, "王五", "13700000003", "和平路1号", "河北省", "廊坊市", "广阳区", "新开路街道");
        save(screen, 3);
        // The new address is added at the end (index 2) and is not ticked as default.
        assertEquals("王五|13700000003|河北省廊坊市广阳区新开路街道和平路1号|", rows(screen).get(2));

        row(screen, "李四").findViewById(R.id.tv_address_edit).performClick();
        Host.waitFor("the form", () -> screen.findViewById(R.id.btn_save_new) != null);
        // Editing shows the stored three-level region, so only the detail is retyped and the
        // region is kept.
        assertEquals("河北省廊坊市安次区", text(screen, R.id.rl_address_count));
        AccountTest.type(screen, R.id.et_detail_address, "永兴路99号");
        save(screen, 3);
        assertEquals("李四|13900000002|河北省廊坊市安次区永兴路99号|", rows(screen).get(1));

        // Ticking the box on a row that is not the default makes it the default: 李四 moves to the
        // top, and 张三 loses 默认.
        row(screen, "李四").findViewById(R.id.ck_default_address).performClick();
        Host.waitFor("the new default", () -> rows(screen).get(0).startsWith("李四"));
        assertEquals(Arrays.asList("李四|13900000002|河北省廊坊市安次区永兴路99号|默认",
                "张三|13800000001|河北省廊坊市广阳区新华路88号|",
                "王五|13700000003|河北省廊坊市广阳区新开路街道和平路1号|"), rows(screen));

        row(screen, "王五").findViewById(R.id.tv_address_delete).performClick();
        // The deletion is confirmed by the toast rather than by a row count, and the count is
        // checked on the next line.
        Host.waitFor("the deletion", () -> "删除成功".equals(AccountTest.toast()));
        assertEquals(2, rows(screen).size());
        // A fresh screen is opened so the two remaining rows are read from the server again, not
        // from the old list.
        FragmentContainerActivity again = AccountTest.openAsMineDoes(AddressListFragment.newInstance());
        Host.waitFor("the addresses from the server", () -> rows(again).size() == 2);
        assertEquals(Arrays.asList("李四|13900000002|河北省廊坊市安次区永兴路99号|默认",
                "张三|13800000001|河北省廊坊市广阳区新华路88号|"), rows(again));
    }

    @Test
    public void anAddressNeedsARegionAndOneSavedAsDefaultIsTheOnlyDefault() throws Exception {
        // Member 13800000002 has no stored address.
        FragmentContainerActivity screen = addresses("13800000002", "lf2024abc");
        // The member has no address yet: the list's reply shows no row, only its loading dialog closes.
        Host.waitFor("the empty address list", () -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btn_add_address).performClick();
        Host.waitFor("the form", () -> screen.findViewById(R.id.btn_save_new) != null);
        AccountTest.type(screen, R.id.et_username, "赵六");
        AccountTest.type(screen, R.id.et_tel, "13700000004");
        AccountTest.type(screen, R.id.et_detail_address, "建设路2号");
        // Saving with receiver, phone and detail filled but no region is refused.
        screen.findViewById(R.id.btn_save_new).performClick();
        Host.pass(500);
        assertEquals("所在地区为空", AccountTest.toast());
        // The refused form stays open, because the activity is not finishing.
        assertFalse(screen.isFinishing());

        pickRegion(screen, "河北省", "廊坊市", "固安县", "固安镇");
        // The region is picked after the refusal, and the same form then saves the first address.
        save(screen, 1);
        screen.findViewById(R.id.btn_add_address).performClick();
        fill(screen, "孙七", "13700000005", "新华路5号", "河北省", "廊坊市", "三河市", "燕郊镇");
        // The default box is ticked on the form itself, before saving.
        screen.findViewById(R.id.ck_default_address).performClick();
        save(screen, 2);
        assertEquals(Arrays.asList("孙七|13700000005|河北省廊坊市三河市燕郊镇新华路5号|默认",
                "赵六|13700000004|河北省廊坊市固安县固安镇建设路2号|"), rows(screen));
        // The default row's box can't be clicked, so a default can only move by ticking another
        // row.
        assertFalse(row(screen, "孙七").findViewById(R.id.ck_default_address).isClickable());
    }

    /** Logs in, then opens the address list as MineFragment does. */
    private static FragmentContainerActivity addresses(String tel, String password) throws Exception {
        Host.server();
        // The login screen and the address screen are each opened the way the 我的 tab opens them,
        // and logging in comes first.
        AccountTest.logIn(AccountTest.openAsMineDoes(LoginFragment.newInstance()), tel, password);
        return AccountTest.openAsMineDoes(AddressListFragment.newInstance());
    }

    /** Fills the new-address form: receiver, phone, detail and the region picked in the dialog. */
    private static void fill(FragmentContainerActivity screen, String name, String tel, String detail,
                             String... region) throws Exception {
        Host.waitFor("the form", () -> screen.findViewById(R.id.btn_save_new) != null);
        AccountTest.type(screen, R.id.et_username, name);
        AccountTest.type(screen, R.id.et_tel, tel);
        pickRegion(screen, region);
        AccountTest.type(screen, R.id.et_detail_address, detail);
    }

    /** Opens the region dialog and taps one region per level. */
    private static void pickRegion(FragmentContainerActivity screen, String... region) {
        screen.findViewById(R.id.rl_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One ListView serves every level; the loop relies on its items changing to the next level
        // after each tap.
        ListView list = Host.find(dialog.getWindow().getDecorView(), ListView.class);
        for (String name : region) {
            // A name that is not in the list leaves at as -1; if a name appears twice, the last
            // position wins.
            int at = -1;
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(list.getItemAtPosition(i))) {
                    at = i;
                }
            }
            // getChildAt counts only laid-out children, so the position is shifted by the first
            // visible one. For example, position 12 with first visible 10 is child 2.
            list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
            // The 50 ms pass lets the next level's items reach the list before the next name is
            // searched.
            Host.pass(50);
        }
        // Tapping the last level closes the dialog.
        assertFalse(dialog.isShowing());
        // The label joins the levels with no separator, for example 河北省+廊坊市+固安县+固安镇.
        assertEquals(String.join("", region), text(screen, R.id.rl_address_count));
    }

    /** Taps 保存 and waits for the list to come back from the server with the given number of rows. */
    private static void save(FragmentContainerActivity screen, int count) throws Exception {
        screen.findViewById(R.id.btn_save_new).performClick();
        // Both conditions are needed: the form must have closed, and the reloaded list must have
        // reached the count.
        Host.waitFor("the list after saving", () -> screen.findViewById(R.id.btn_save_new) == null
                && rows(screen).size() == count);
        assertEquals("操作成功", AccountTest.toast());
    }

    /** The rows of the list: receiver|phone|address|默认 when its box is ticked. */
    private static List<String> rows(FragmentContainerActivity screen) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A screen with no recycler view, such as the open form, yields an empty list; only
        // laid-out children are read.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_receiver_username) + "|" + text(row, R.id.tv_receiver_tel) + "|"
                    + text(row, R.id.tv_receiver_address) + "|"
                    + (((CheckBox) row.findViewById(R.id.ck_default_address)).isChecked() ? "默认" : ""));
        }
        return rows;
    }

    /**
     * Returns the first laid-out row whose receiver equals the name; the error lists every row
     * read, to help diagnose a failure.
     */
    private static View row(FragmentContainerActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_receiver_username))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name + " in " + rows(screen));
    }

    private static String text(Object in, int id) {
        // Accepts a View or an Activity; any other object fails the cast to Activity.
        View view = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
