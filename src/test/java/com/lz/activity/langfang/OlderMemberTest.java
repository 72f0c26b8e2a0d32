/*
 * Robolectric tests that drive the older app's member screens the way a reader would: registering
 * with an SMS code, logging in and out, the daily sign-in, editing the profile and delivery
 * addresses, and the customer log-in in the settings menu. Each test starts from a fresh welcome
 * activity, clicks real views, and checks both the visible texts and what the test server
 * recorded. Host supplies the start-up, waiting, activity-following and server queries. The static
 * helpers at the end share the log-in path and the typing and result-passing steps among the
 * tests.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.SystemSettingActivity;
import com.lz.activity.langfang.app.entry.WelcomeActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.AddressListActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.Add_AddressActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.PersonCenter_AdminManagerActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
import com.lz.activity.langfang.app.entry.handler.UserHandler;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The older version's member jobs: register, log in, profile, addresses, sign-in, customer login. */
@RunWith(Host.OlderProcessRunner.class)
public class OlderMemberTest {

    /**
     * Phone registered by the first test; the member record is looked up under it after
     * registration.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * Phone that only requests an SMS code; the registration test with a wrong code requires that
     * no member exists for it afterwards.
     */
    private static final String OTHER_PHONE = "13912340000";

    @Test
    public void aReaderRegistersWithTheSmsCodeLogsInAndSignsInOnThePersonalCentre() throws Exception {
        // The personal centre is reached by switching the welcome screen's tab and then waiting
        // for its log-in prompt, which is the text clicked next.
        WelcomeActivity welcome = Host.olderStart();
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> Host.visibleTexts(screen).contains("点击登录"));
        Host.find(screen, "点击登录").performClick();
        RegisterActivity login = Host.follow(welcome, RegisterActivity.class);

        // The right-hand title button switches the same RegisterActivity from the log-in form to
        // the registration form, so no new activity is followed.
        login.findViewById(R.id.right).performClick();
        type(login, R.id.phone_et, NEW_PHONE);
        login.findViewById(R.id.number_btn).performClick();
        // The code is read back from the test server only after the request button is pressed, so
        // typing must wait until the server has recorded one.
        Host.waitFor("the SMS code", () -> Host.server().lastSmsCode(NEW_PHONE) != null);
        type(login, R.id.number_et, Host.server().lastSmsCode(NEW_PHONE));
        type(login, R.id.loginpassword_et, "lf5678abc");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.register_btn).performClick();
        // Success is seen as the log-in button returning inside the same activity, not as a new
        // screen.
        Host.waitFor("the log-in form again", () -> login.findViewById(R.id.login_bt) != null);
        assertNotNull(Host.server().member(NEW_PHONE));

        type(login, R.id.loginUser_et, NEW_PHONE);
        type(login, R.id.loginpassword_et, "lf5678abc");
        login.findViewById(R.id.login_bt).performClick();
        // A successful log-in finishes the RegisterActivity, which hands control back to the
        // welcome activity.
        Host.waitFor("the log-in", login::isFinishing);
        Host.returnTo(welcome);
        Host.waitFor("the member's name", () -> Host.visibleTexts(screen).contains("用户5678"));
        // A new member starts with a sign-in streak of zero days.
        assertTrue(Host.visibleTexts(screen).contains("已连续签到:0天"));

        // The first sign-in raises the streak to one, relabels the button and shows a success
        // toast; a second click only toasts that today is already done and leaves the count at
        // one.
        Host.find(screen, "每日签到").performClick();
        Host.waitFor("the sign-in", () -> Host.visibleTexts(screen).contains("已连续签到:1天"));
        assertTrue(Host.visibleTexts(screen).contains("已签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        Host.find(screen, "已签到").performClick();
        assertEquals("今天已经签到", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.visibleTexts(screen).contains("已连续签到:1天"));

        screen.findViewById(R.id.image_pic).performClick();
        PersonCenter_AdminManagerActivity account = Host.follow(welcome, PersonCenter_AdminManagerActivity.class);
        account.findViewById(R.id.exit).performClick();
        // Logging out asks for confirmation; answering with the app's own "sure" string closes the
        // account page.
        Host.answer(account.getString(R.string.sure));
        assertTrue(account.isFinishing());
        Host.returnTo(welcome);
        Host.waitFor("the log-in prompt", () -> Host.visibleTexts(screen).contains("点击登录"));
        // After logging out the personal centre shows the log-in prompt again and no longer shows
        // the member's name.
        assertFalse(Host.visibleTexts(screen).contains("用户5678"));
    }

    @Test
    public void aMemberRenamesThemselfAndEditsAndAddsAddresses() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // This member already exists on the test server with a name, email and two addresses, one
        // of them the default.
        View screen = logIn(welcome, "13800000005", "lf5555abc");
        Host.waitFor("the member's name", () -> Host.visibleTexts(screen).contains("文安读者"));
        screen.findViewById(R.id.image_pic).performClick();
        PersonCenter_AdminManagerActivity account = Host.follow(welcome, PersonCenter_AdminManagerActivity.class);
        View page = account.getWindow().getDecorView();
        assertTrue(Host.visibleTexts(page).containsAll(Arrays.asList("文安读者", "13800000005", "wenan@example.com")));
        // The profile page lists name, phone and email but must not show the password.
        assertFalse(Host.visibleTexts(page).contains("lf5555abc"));

        account.findViewById(R.id.tr_name).performClick();
        // Lets the name editor appear before its text field is filled.
        Host.pass(100);
        type(account, R.id.edit_text, "文安老读者");
        account.findViewById(R.id.save_btn).performClick();
        // Both conditions are needed: the new name on the page, and the account rows back in place
        // after the editor closes.
        Host.waitFor("the account page again", () -> Host.visibleTexts(page).contains("文安老读者")
                && account.findViewById(R.id.tr_name) != null);
        assertEquals("文安老读者", Host.server().member("13800000005").get("realName"));

        account.findViewById(R.id.tr_address).performClick();
        AddressListActivity addresses = Host.follow(account, AddressListActivity.class);
        View list = addresses.getWindow().getDecorView();
        Host.waitFor("the addresses", () -> Host.visibleTexts(list).contains("赵六"));
        // The full list of texts fixes the order: the default address comes first with its marker,
        // then the other address, then the add button.
        assertEquals(Arrays.asList("返回", "收货地址", "编辑", "赵六", "13800000005", "默认", "文安县兴隆街6号",
                "钱七", "13600000007", "大城县平舒路20号", "添加新地址"), Host.visibleTexts(list));

        // 钱七's address (postcode 065900) made the default
        addresses.findViewById(R.id.right).performClick();
        Host.pass(100);
        ListView rows = addresses.findViewById(R.id.address_lv);
        // Child 1 is the second row, the non-default address of 钱七.
        rows.getChildAt(1).findViewById(R.id.edit_btn).performClick();
        Add_AddressActivity edit = Host.follow(addresses, Add_AddressActivity.class);
        // The edit form opens with the stored county already selected in the area spinner.
        assertEquals("大城县", ((Spinner) edit.findViewById(R.id.area)).getSelectedItem());
        ((CheckBox) edit.findViewById(R.id.cb_default)).setChecked(true);
        edit.findViewById(R.id.save).performClick();
        Host.waitFor("the saved address", edit::isFinishing);
        // Robolectric does not deliver results between activities by itself, so the list only
        // reloads once the result is handed back here.
        returnResult(edit, addresses);
        // Making the address default moves its row to the top of the list.
        Host.waitFor("the list again", () -> "钱七".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));

        // The last child of the list view holds the add-new-address button.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.button).performClick();
        Add_AddressActivity add = Host.follow(addresses, Add_AddressActivity.class);
        Spinner area = add.findViewById(R.id.area);
        // The chosen county is shown in front of the street in the list, which is why the check
        // below looks for the county plus "新华路1号".
        area.setSelection(4);
        Host.pass(100);
        type(add, R.id.address, "新华路1号");
        type(add, R.id.name, "王五");
        type(add, R.id.tel, "13700000003");
        // Six-digit postcode; the validation test shows five digits are refused.
        type(add, R.id.code, "065400");
        add.findViewById(R.id.save).performClick();
        Host.waitFor("the new address", add::isFinishing);
        returnResult(add, addresses);
        Host.waitFor("the list again", () -> Host.visibleTexts(list).contains("王五"));
        assertTrue(Host.visibleTexts(list).contains("香河县新华路1号"));
    }

    @Test
    public void logInAndRegistrationRefuseEmptyFieldsAWrongPasswordAndAWrongSmsCode() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        RegisterActivity login = openLogIn(welcome);
        // Only the user name is filled, so the empty password must be refused.
        type(login, R.id.loginUser_et, "13800000001");
        login.findViewById(R.id.login_bt).performClick();
        // An empty field is reported through the field's hint text rather than a dialog.
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.loginpassword_et)).getHint().toString());
        assertNull(Host.shownDialog());
        type(login, R.id.loginpassword_et, "abc124");
        login.findViewById(R.id.login_bt).performClick();
        // A wrong password leaves the activity open and the log-in flag in shared preferences
        // false.
        Host.waitFor("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(SharePrefrenceUtil.getBoolean(login, "isUserLogin", false));

        login.findViewById(R.id.right).performClick();
        // Requesting a code with no phone is also reported in the field's hint.
        login.findViewById(R.id.number_btn).performClick();
        assertEquals("手机号不能为空", ((EditText) login.findViewById(R.id.phone_et)).getHint().toString());
        // Ten digits, one short of a mobile number, so the app refuses it with a toast.
        type(login, R.id.phone_et, "1391234567");
        login.findViewById(R.id.number_btn).performClick();
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, OTHER_PHONE);
        login.findViewById(R.id.number_btn).performClick();
        Host.waitFor("the SMS code", () -> Host.server().lastSmsCode(OTHER_PHONE) != null);
        String code = Host.server().lastSmsCode(OTHER_PHONE);
        // Changes only the sixth character to get a wrong code: a digit goes up by one and 9 wraps
        // to 0, so "482619" becomes "482610" and "482614" becomes "482615".
        type(login, R.id.number_et, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
        type(login, R.id.loginpassword_et, "lf5678abc");
        login.findViewById(R.id.register_btn).performClick();
        // With the agreement box still unticked, the app refuses before the wrong code is ever
        // checked.
        assertEquals("请遵守服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.register_btn).performClick();
        Host.waitFor("the refusal", () -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The wrong code must create no member, and the registration button stays on screen.
        assertNull(Host.server().member(OTHER_PHONE));
        assertNotNull("the form stays", login.findViewById(R.id.register_btn));
    }

    @Test
    public void theProfileAndTheAddressFormRefuseALongNameABadEmailEmptyFieldsABadPhoneAndPostcode() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // This member starts with no delivery addresses.
        View screen = logIn(welcome, "13800000006", "lf6666abc");
        Host.waitFor("the member's name", () -> Host.visibleTexts(screen).contains("大城读者"));
        screen.findViewById(R.id.image_pic).performClick();
        PersonCenter_AdminManagerActivity account = Host.follow(welcome, PersonCenter_AdminManagerActivity.class);
        account.findViewById(R.id.tr_name).performClick();
        Host.pass(100);
        // Eleven characters, one over the limit of ten.
        type(account, R.id.edit_text, "大城县的一位老读者们好");
        account.findViewById(R.id.save_btn).performClick();
        // The refusal is a toast and the editor stays open, so back closes it before the next
        // field is tried.
        assertEquals("长度不能超过10", ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.back).performClick();
        Host.pass(100);
        account.findViewById(R.id.tr_email).performClick();
        Host.pass(100);
        // No dot in the part after the at sign, so the email format is refused.
        type(account, R.id.edit_text, "dacheng@example");
        account.findViewById(R.id.save_btn).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // Both refused edits leave the stored name and email unchanged on the server.
        assertEquals("大城读者", Host.server().member("13800000006").get("realName"));
        assertEquals("dacheng@example.com", Host.server().member("13800000006").get("email"));
        account.findViewById(R.id.back).performClick();
        Host.pass(100);

        account.findViewById(R.id.tr_address).performClick();
        AddressListActivity addresses = Host.follow(account, AddressListActivity.class);
        // An empty address list is announced by a toast rather than by text in the list.
        Host.waitFor("the empty list", () -> "您目前还没有设置收货地址".equals(ShadowToast.getTextOfLatestToast()));
        Host.find(addresses.getWindow().getDecorView(), "添加新地址").performClick();
        Add_AddressActivity add = Host.follow(addresses, Add_AddressActivity.class);
        Host.pass(100);
        // Saving the blank form refuses the street address first, through its hint.
        add.findViewById(R.id.save).performClick();
        assertEquals("详细地址不能为空", ((EditText) add.findViewById(R.id.address)).getHint().toString());
        type(add, R.id.address, "平舒路1号");
        type(add, R.id.name, "孙八");
        // Ten digits again; the phone check runs before the postcode check, so the bad postcode
        // below is only reached after this is corrected.
        type(add, R.id.tel, "1380000000");
        type(add, R.id.code, "065900");
        add.findViewById(R.id.save).performClick();
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        type(add, R.id.tel, "13800000006");
        // A five-digit postcode is refused, and the form stays open.
        type(add, R.id.code, "06590");
        add.findViewById(R.id.save).performClick();
        assertEquals("邮编不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theCustomerLogInOfTheSettingsMenuAsksThePreviewServerWhichRefusesIt() throws Exception {
        WelcomeActivity welcome = Host.olderStart();
        // The customer log-in is reached while nobody is logged in, through the personal centre's
        // settings button.
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> Host.visibleTexts(screen).contains("点击登录"));
        screen.findViewById(R.id.setting).performClick();
        SystemSettingActivity settings = Host.follow(welcome, SystemSettingActivity.class);
        ListView menu = settings.findViewById(R.id.more_lv);
        // The first item of the settings menu opens the customer log-in form inside the same
        // settings activity.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Host.pass(100);
        View form = settings.getWindow().getDecorView();
        // The visible texts are passed as the failure message, so a failed check shows what the
        // form did contain.
        assertTrue(Host.visibleTexts(form).toString(), Host.visibleTexts(form).contains("登 录"));
        settings.findViewById(R.id.login_bt).performClick();
        // Submitting with both fields empty is refused at once with a toast, before any request is
        // made.
        assertEquals("用户名或密码不可为空。", ShadowToast.getTextOfLatestToast());

        type(settings, R.id.loginUser_et, "lfkefu");
        type(settings, R.id.loginpassword_et, "kefu2024");
        settings.findViewById(R.id.login_bt).performClick();
        Host.waitFor("the answer", () -> "登录失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The test server records each request it answers; the newest one must be the preview path
        // with the typed user name.
        List<Map<String, String>> requests = Host.server().licenceRequests();
        Map<String, String> asked = requests.get(requests.size() - 1);
        assertEquals("/wendao/nav/previewAction.action", asked.get("path"));
        assertEquals("lfkefu", asked.get("userName"));
        // After the refusal the button returns to its log-in label, and no customer user is stored
        // locally.
        assertEquals("登 录", ((TextView) settings.findViewById(R.id.login_bt)).getText().toString());
        assertTrue(UserHandler.getInstance().queryCustomerUser().isEmpty());
    }

    /** Opens the log-in form from the personal centre's picture. */
    static RegisterActivity openLogIn(WelcomeActivity welcome) throws Exception {
        // Shared by the log-in tests; it uses the picture placeholder shown while nobody is logged
        // in, not the prompt text.
        Host.olderTab(welcome, 7);
        View screen = welcome.getWindow().getDecorView();
        Host.waitFor("the personal centre", () -> Host.visibleTexts(screen).contains("点击登录"));
        screen.findViewById(R.id.image_pic_no).performClick();
        return Host.follow(welcome, RegisterActivity.class);
    }

    /** Logs in through the personal centre's log-in form; returns the screen. */
    static View logIn(WelcomeActivity welcome, String tel, String password) throws Exception {
        // Works only for a member already on the test server; a refused log-in leaves the activity
        // open and the wait below is not met.
        RegisterActivity login = openLogIn(welcome);
        type(login, R.id.loginUser_et, tel);
        type(login, R.id.loginpassword_et, password);
        login.findViewById(R.id.login_bt).performClick();
        Host.waitFor("the log-in", login::isFinishing);
        Host.returnTo(welcome);
        // The decor view is returned so that callers can wait for texts that appear after the
        // log-in.
        return welcome.getWindow().getDecorView();
    }

    /** Hands the finished activity's result back to the one that started it for one, as Android does. */
    static void returnResult(Activity finished, Activity to) {
        // The result code and intent are read from the finished activity's shadow, where its
        // setResult call left them.
        ShadowActivity shadow = shadowOf(finished);
        // The finished activity's own intent stands as the request that started it.
        shadowOf(to).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Gives the receiving activity time to act on the result, such as reloading its list.
        Host.pass(100);
    }

    /**
     * The view with the given id must be an EditText; setText replaces any earlier text, so typing
     * twice into a field keeps only the second value.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
