/*
 * Robolectric tests that drive the account screens of the 我的 tab with real taps and typed text
 * against the StubServer from Host.server(), then check both the server's member record and the
 * values the app keeps through SharePrefrenceUtils. Each test is built from the helpers at the
 * bottom. mineTab or openAsMineDoes opens a screen, and type fills its fields. open, requestCode,
 * logIn and change tap a button and then use Host.waitFor to wait for a toast, a closing screen or
 * a filled field. Passwords are compared as the lowercase hex MD5 of their UTF-8 bytes, which is
 * what md5 builds.
 */
package com.lz.activity.langfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.ui.activity.ChangeEmailActivity;
import com.lz.activity.langfang.ui.activity.ChangePasswdActivity;
import com.lz.activity.langfang.ui.activity.ChangeUsernameActivity;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.MainActivity;
import com.lz.activity.langfang.ui.fragment.LoginFragment;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The account jobs of the 我的 tab: register, log in, reset a forgotten password and change the
 * nickname, password and e-mail, against the user centre of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerFromTheMineTabWithTheIssuedCodeLogsTheNewMemberIn() throws Exception {
        // The returned StubServer is the one whose issued SMS codes and member rows the assertions
        // read.
        StubServer server = Host.server();
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_user).performClick();
        // Host.follow picks up the FragmentContainerActivity that the tap on mine_user started
        // from main.
        FragmentContainerActivity screen = Host.follow(main, FragmentContainerActivity.class);
        // open returns only once the registration page shows get_code and its private token field
        // is non-null, so the taps below act on a ready page.
        open(screen, R.id.no_regsiter);
        String tel = "13912340001";
        requestCode(screen, tel);
        // The code typed is the one the server recorded for this number, so the code check passes.
        type(screen, R.id.yzcode, server.lastSmsCode(tel));
        type(screen, R.id.password, "lf2026abc");
        type(screen, R.id.re_password, "lf2026abc");
        screen.findViewById(R.id.agreeprotocol).performClick();
        screen.findViewById(R.id.btn_register).performClick();
        // Registering ends in a login that closes the screen, so isFinishing marks the end of the
        // whole chain.
        Host.waitFor("the login after registering", screen::isFinishing);

        Map<String, String> member = server.member(tel);
        // The server keeps the MD5 hex of the password, never the plain text.
        assertEquals(md5("lf2026abc"), member.get("psword"));
        assertEquals(true, pref("islogin", false));
        assertEquals(tel, pref("tel", ""));
        assertEquals(member.get("id"), pref("user_id", ""));
        // The expected nickname ends in the last four digits of tel: 13912340001 goes with 用户0001.
        assertEquals("用户0001", pref("realname", ""));
        assertEquals(md5("lf2026abc"), pref("passwd", ""));
        // The header texts are read only after main is back in front.
        Host.returnTo(main);
        assertEquals("用户0001", ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals(tel, ((TextView) main.findViewById(R.id.tv_mine_tel)).getText().toString());
    }

    @Test
    public void logInFromTheMineTabShowsTheMember() throws Exception {
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_mine_name);
        // Before any login the name line shows the mine_login string.
        assertEquals(main.getString(R.string.mine_login), name.getText().toString());
        main.findViewById(R.id.mine_user).performClick();
        logIn(Host.follow(main, FragmentContainerActivity.class), "13800000001", "abc123");
        Host.returnTo(main);
        // 廊坊网友, id 1001 and the e-mail are the data the server already holds for 13800000001 with
        // password abc123.
        assertEquals("廊坊网友", name.getText().toString());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_mine_tel)).getText().toString());
        assertEquals("1001", pref("user_id", ""));
        assertEquals("wangyou@example.com", pref("email", ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswerAndStaysLoggedOut() throws Exception {
        // Only the started server is needed here, not the handle, so the login request has a
        // server to answer it.
        Host.server();
        FragmentContainerActivity screen = openAsMineDoes(LoginFragment.newInstance());
        type(screen, R.id.tel_number, "13800000001");
        type(screen, R.id.password, "abc124");
        screen.findViewById(R.id.btn_login).performClick();
        // The toast carries the server's answer. The request is asynchronous, so the test polls
        // for the toast instead of reading it at once.
        Host.waitFor("the server's answer", () -> "密码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals(false, pref("islogin", false));
    }

    @Test
    public void registrationChecksThePhoneThePasswordAndTheIssuedCode() throws Exception {
        StubServer server = Host.server();
        FragmentContainerActivity screen = openAsMineDoes(LoginFragment.newInstance());
        open(screen, R.id.no_regsiter);
        String tel = "13912340002";
        screen.findViewById(R.id.agreeprotocol).performClick();
        // 12912340002 fails the local number check before any request is made, so the toast is
        // already set right after the click.
        type(screen, R.id.tel_number, "12912340002");
        type(screen, R.id.yzcode, "123456");
        type(screen, R.id.password, "lf2026abc");
        type(screen, R.id.re_password, "lf2026abc");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号不正确", toast());

        // A well-formed number passes the local check. With no code requested yet, the rejection
        // comes from the server, so this one is waited for.
        type(screen, R.id.tel_number, "19912340003");
        screen.findViewById(R.id.btn_register).performClick();
        Host.waitFor("the server's answer", () -> "请先获取短信验证码".equals(toast()));

        type(screen, R.id.tel_number, tel);
        // 20262026 has only one kind of character, digits, so the local rule of at least two kinds
        // rejects it without a request.
        type(screen, R.id.password, "20262026");
        type(screen, R.id.re_password, "20262026");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("数字、字母、符号6-20位,必须包含其中至少两种", toast());

        requestCode(screen, tel);
        String issued = server.lastSmsCode(tel);
        // The typed code always differs from the issued one: 000001 when the issued code is
        // 000000, and 000000 otherwise.
        type(screen, R.id.yzcode, issued.equals("000000") ? "000001" : "000000");
        type(screen, R.id.password, "lf2026abc");
        type(screen, R.id.re_password, "lf2026abc");
        screen.findViewById(R.id.btn_register).performClick();
        Host.waitFor("the server's answer", () -> "短信验证码错误".equals(toast()));
        // A wrong code must leave no member row on the server and no login on the device.
        assertNull(server.member(tel));
        assertEquals(false, pref("islogin", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheIssuedCodeAndTheNewOneLogsIn() throws Exception {
        StubServer server = Host.server();
        FragmentContainerActivity screen = openAsMineDoes(LoginFragment.newInstance());
        // The forget_pw page reuses the registration fields and its btn_register button.
        open(screen, R.id.forget_pw);
        String tel = "13800000003";
        requestCode(screen, tel);
        type(screen, R.id.yzcode, server.lastSmsCode(tel));
        type(screen, R.id.password, "lf3333xyz");
        type(screen, R.id.re_password, "lf3333xyz");
        screen.findViewById(R.id.btn_register).performClick();
        // After the reset the app logs in with the new password, which closes the screen.
        Host.waitFor("the login with the new password", screen::isFinishing);
        assertEquals(md5("lf3333xyz"), server.member(tel).get("psword"));
        assertEquals(true, pref("islogin", false));
        // 1003 is the id the server already holds for 13800000003.
        assertEquals("1003", pref("user_id", ""));
        assertEquals(md5("lf3333xyz"), pref("passwd", ""));
    }

    @Test
    public void nicknamePasswordAndEmailAreSavedOnTheServerAndInThePrefs() throws Exception {
        StubServer server = Host.server();
        // The profile screens act on the member who is logged in, so logging in comes first.
        logIn(openAsMineDoes(LoginFragment.newInstance()), "13800000004", "lf4444abc");

        Activity nickname = openAsMineDoes(ChangeUsernameActivity.class);
        type(nickname, R.id.et_newname, "香河新昵称");
        change(nickname);
        Activity email = openAsMineDoes(ChangeEmailActivity.class);
        type(email, R.id.et_newemail, "xh2026@example.com");
        change(email);
        Activity passwd = openAsMineDoes(ChangePasswdActivity.class);
        // On this screen et_passwd takes the old password and et_repasswd the new one. The old
        // value lf4444abc is the one used to log in above.
        type(passwd, R.id.et_passwd, "lf4444abc");
        type(passwd, R.id.et_repasswd, "lf4444xyz");
        change(passwd);

        Map<String, String> member = server.member("13800000004");
        // The server's field is realName, while the pref key is realname.
        assertEquals("香河新昵称", member.get("realName"));
        assertEquals("xh2026@example.com", member.get("email"));
        assertEquals(md5("lf4444xyz"), member.get("psword"));
        assertEquals("香河新昵称", pref("realname", ""));
        assertEquals("xh2026@example.com", pref("email", ""));
        assertEquals(md5("lf4444xyz"), pref("passwd", ""));
    }

    @Test
    public void aPasswordChangeNeedsTheOldPassword() throws Exception {
        StubServer server = Host.server();
        logIn(openAsMineDoes(LoginFragment.newInstance()), "13800000001", "abc123");
        Activity passwd = openAsMineDoes(ChangePasswdActivity.class);
        // abc999 is not the current password abc123, so the server refuses with 原密码错误.
        type(passwd, R.id.et_passwd, "abc999");
        type(passwd, R.id.et_repasswd, "abc456");
        passwd.findViewById(R.id.btn_change).performClick();
        Host.waitFor("the server's answer", () -> "原密码错误".equals(toast()));
        assertFalse(passwd.isFinishing());
        // After the refusal both the server and the prefs still hold the hash of the old password.
        assertEquals(md5("abc123"), server.member("13800000001").get("psword"));
        assertEquals(md5("abc123"), pref("passwd", ""));
    }

    // ---- the user's steps ----

    /** The start, then a tap on the 我的 tab. */
    static MainActivity mineTab() throws Exception {
        // Tab index 4 is the one that shows the 我的 header.
        MainActivity main = Host.start();
        Host.tab(main, 4).performClick();
        // The name view must both exist and be shown, because the tab's content is attached only
        // after the click.
        Host.waitFor("the 我的 tab", () -> main.findViewById(R.id.tv_mine_name) != null
                && main.findViewById(R.id.tv_mine_name).isShown());
        return main;
    }

    /** A screen of the 我的 tab hosted as MineFragment opens it: FragmentContainerActivity.start. */
    static FragmentContainerActivity openAsMineDoes(android.support.v4.app.Fragment fragment) {
        // A plain, fully set-up Activity acts as the caller, so Host.follow can pick up the
        // activity it starts.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentContainerActivity.start(opener, fragment);
        FragmentContainerActivity screen = Host.follow(opener, FragmentContainerActivity.class);
        // This pause lets the hosted fragment attach, so its views exist before the caller looks
        // them up.
        Host.pass(100);
        return screen;
    }

    /** A screen MineFragment opens by its class: startActivity(new Intent(context, type)). */
    static <T extends Activity> T openAsMineDoes(Class<T> type) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        opener.startActivity(new Intent(opener, type));
        return Host.follow(opener, type);
    }

    /** Types the phone and password into the login screen, taps 登录 and waits for it to close. */
    static void logIn(FragmentContainerActivity screen, String tel, String password) throws Exception {
        type(screen, R.id.tel_number, tel);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.btn_login).performClick();
        // The screen closes on success. The toast is checked afterwards, so a login that fails
        // leaves this wait hanging instead of passing.
        Host.waitFor("the login", screen::isFinishing);
        assertEquals("登录成功", toast());
    }

    /** Taps a link of the login screen and waits until the page it shows has its token. */
    private static void open(FragmentContainerActivity screen, int link) throws Exception {
        screen.findViewById(link).performClick();
        // get_code appears only once the new page has replaced the login page in the container.
        Host.waitFor("the next page", () -> screen.findViewById(R.id.get_code) != null);
        Object page = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // token is a private field of the page class, read by reflection. getDeclaredField throws
        // if that class has no such field.
        Field token = page.getClass().getDeclaredField("token");
        token.setAccessible(true);
        Host.waitFor("the token", () -> token.get(page) != null);
    }

    /** Types the phone, taps 获取验证码 and waits for the server to send the code. */
    private static void requestCode(Activity screen, String tel) throws Exception {
        type(screen, R.id.tel_number, tel);
        screen.findViewById(R.id.get_code).performClick();
        Host.waitFor("the SMS code", () -> "发送成功".equals(toast()));
        // The non-null code shows the server really recorded one for this number, not just that a
        // toast was shown.
        assertTrue(Host.server().lastSmsCode(tel) != null);
    }

    /** Taps the change button of a profile screen and waits until it saved and closed. */
    private static void change(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_change).performClick();
        Host.waitFor("the change to be saved", screen::isFinishing);
        assertEquals("修改成功", toast());
    }

    /**
     * Sets the text directly, without key events. The id must belong to an EditText on that
     * screen, or the cast or the lookup fails.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String toast() {
        // Robolectric's record of the most recent toast text, or null when no toast has been
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each default is given in the type of the stored value, false for islogin and "" for strings,
     * so the asserts compare values of the same type.
     */
    static Object pref(String key, Object defaultValue) {
        Context app = RuntimeEnvironment.getApplication();
        return SharePrefrenceUtils.get(app, key, defaultValue);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Each byte is masked to 0..255 and written as two lowercase hex digits. For example,
            // byte -1 becomes "ff", and the 16-byte digest becomes 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
