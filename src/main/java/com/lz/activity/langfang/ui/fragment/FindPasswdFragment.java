/*
 * Drives a password-reset screen with four GET requests to the user-center server. All replies
 * come back through onSucceed, which tells them apart by request code. Opening the fragment
 * fetches a token (99), and the verification-code request (98) encodes that token into its URL, so
 * a code can only be requested after the token reply has been parsed. Submitting the form
 * validates the fields and resets the password with the MD5 of the new one (116). On success it
 * logs in with the same credentials (97), saves the user's details to shared preferences and
 * closes the activity. A background thread feeds a Handler that runs the 60-second countdown on
 * the get-code button.
 */
package com.lz.activity.langfang.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.User;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.network.procotol.TokenProtocol;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.utils.DesEncryptUtils;
import com.lz.activity.langfang.utils.IOUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance acts as the click listener for both buttons and as the HTTP listener for every
 * request it sends, so all replies are routed through onSucceed.
 */
public class FindPasswdFragment extends BaseFragment implements HttpListener<String>, View.OnClickListener {
    private static final String TAG = "FindPasswdFragment";

    private Toolbar toolbar;
    private TextView textView_title;

    private EditText editText_tel;
    private EditText editText_passwd;
    private EditText editText_re_passwd;
    private Button btn_register;
    private Button btn_get_code;

    private EditText editText_yzcode;

    /**
     * Holds whichever request was built last; each sender replaces it before queueing, so it does
     * not keep the four requests apart.
     */
    private Request<String> request;

    /**
     * Filled by find only after validation passes, then read again by login and by the login
     * reply, so these values must stay set between the reset and the login.
     */
    private String password;
    private String re_password;
    private String telephone;
    private String verifycode;

    /**
     * Set only when the code-99 reply is parsed; get_code reads it when building the
     * verification-code URL.
     */
    private String token;

    public static FindPasswdFragment newInstance() {
        FindPasswdFragment fragment = new FindPasswdFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_passwd;
    }

    @Override
    protected void initViews() {

        toolbar = (Toolbar) findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title = (TextView) findView(R.id.toolbar_title);

        editText_tel = (EditText) findView(R.id.tel_number);
        editText_yzcode = (EditText) findView(R.id.yzcode);
        editText_passwd = (EditText) findView(R.id.password);
        editText_re_passwd = (EditText) findView(R.id.re_password);
        btn_register = (Button) findView(R.id.btn_register);
        btn_get_code = (Button) findView(R.id.get_code);

        btn_register.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        textView_title.setText("找回密码");


    }

    @Override
    protected void lazyFetchData() {
        // Requests the token as this fragment's data fetch; the reply lands in case 99 of
        // onSucceed.
        get_token();
    }

    /**
     * 获取请求验证码时所需的token
     */
    private void get_token() {
        String url = ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_REGISTER_TOKEN;
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(99, request, getContext(), this, false, false);
    }

    /**
     * 获取手机验证码
     */
    private void get_code() {
        // Only emptiness is checked here; the phone-format check in validate runs only on submit.
        if (TextUtils.isEmpty(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
            return;
        }
        try {
            List<String> params = new ArrayList<>();
            params.add(editText_tel.getText().toString().trim());
            // The DES-encoded token is URL-encoded twice, so a '+' in it becomes %2B and then
            // %252B in the query.
            params.add(URLEncoder.encode(URLEncoder.encode(DesEncryptUtils.encode(token))));
            params.add(Global.personalUserId);
            // Values are handed to combinaStr in list order: phone, encoded token, user id, then
            // this fixed tag.
            params.add("zhmm");

            String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_SMS_VERIFYCODE, params);
            request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Code 98: when resCode is "0" the reply starts the countdown; otherwise the server's
            // resDesc is shown.
            CallServer.getInstance().request(98, request, getContext(), this, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, showing a toast and focusing
     * that field. Returns true only when every check passes, because isValidate stays false and
     * the last line returns its negation.
     */
    private boolean validate() {
        boolean isValidate = false;

        if (TextUtils.isEmpty(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
            editText_tel.requestFocus();
            return isValidate;
        }

        if (!IOUtils.isMobile(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不正确");
            editText_tel.requestFocus();
            return isValidate;
        }

        if (TextUtils.isEmpty(editText_yzcode.getText().toString().trim())) {
            ToastUtils.showShort("验证码不能为空");
            editText_yzcode.requestFocus();
            return isValidate;
        }

        if (TextUtils.isEmpty(editText_passwd.getText().toString().trim())) {
            ToastUtils.showShort("密码不能为空");
            editText_passwd.requestFocus();
            return isValidate;
        }

        if (TextUtils.isEmpty(editText_re_passwd.getText().toString().trim())) {
            ToastUtils.showShort("确认密码不能为空");
            editText_re_passwd.requestFocus();
            return isValidate;
        }

        // Only the confirmation field is checked against the pattern; find then requires both
        // entries to be equal, so the first password passes it too.
        if (!IOUtils.validatePasswd(editText_re_passwd.getText().toString().trim())) {
            ToastUtils.showShort("数字、字母、符号6-20位,必须包含其中至少两种");
            editText_re_passwd.requestFocus();
            return isValidate;
        }

        return !isValidate;
    }

    /**
     * 找回
     */
    private void find() {
        if (validate()) {

            telephone = editText_tel.getText().toString().trim();
            password = editText_passwd.getText().toString().trim();
            re_password = editText_re_passwd.getText().toString().trim();
            verifycode = editText_yzcode.getText().toString().trim();

            // Equality is checked after trimming, so "abc123 " and "abc123" count as the same
            // password.
            if (!re_password.equals(password)) {
                ToastUtils.showShort("两次密码不同");
                editText_re_passwd.requestFocus();
                return;
            }


            List<String> params = new ArrayList<>();
            params.add(telephone);
            // re_password equals password at this point, so the MD5 sent is that of the new
            // password; login later sends the same hash.
            params.add(DesEncryptUtils.MD5(re_password));
            params.add(Global.version);
            params.add(Global.personalUserId);
            params.add(verifycode);

            String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.RESET_PWD, params);
            request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Code 116 sends the reply to the reset branch; this call and login pass getActivity,
            // where the other two requests pass getContext.
            CallServer.getInstance().request(116, request, getActivity(), this, false, false);
        }
    }

    /**
     * 找回成功后用新密码自动登录
     */
    private void login() {
        // Reuses the telephone and re_password stored by find; it is called only from the
        // successful reset branch, where both are already set.
        List<String> params = new ArrayList<>();
        params.add(telephone);
        params.add(DesEncryptUtils.MD5(re_password));
        params.add(Global.version);
        params.add(Global.personalUserId);
        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.LOGIN, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);

        CallServer.getInstance().request(97, request, getActivity(), this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 and 304 replies are handled; any other status is ignored with no message.
        if (response.responseCode() == 200 || response.responseCode() == 304) {

            switch (what) {
                case 97:
                    LogUtils.d(TAG, response.get());
                    ByteArrayInputStream in = null;
                    in = new ByteArrayInputStream(response.get().getBytes());
                    User userinfo = null;
                    PullXmlUtil pullXmlUtil = new PullXmlUtil();
                    userinfo = (User) pullXmlUtil.getXmlObject(in, User.class);
                    // If parsing yields no User, nothing is shown and the screen stays open.
                    if (userinfo != null) {
                        if (userinfo.getResCode().equals("0")) {
                            // Stores the login state and profile fields; the saved password is the
                            // MD5 hash, matching what was sent.
                            SharePrefrenceUtils.put(getContext(), "islogin", true);
                            SharePrefrenceUtils.put(getContext(), "tel", userinfo.getTelPhone());
                            SharePrefrenceUtils.put(getContext(), "user_id", userinfo.getId());
                            SharePrefrenceUtils.put(getContext(), "address", userinfo.getAddress());
                            SharePrefrenceUtils.put(getContext(), "realname", userinfo.getRealName());
                            SharePrefrenceUtils.put(getContext(), "email", userinfo.getEmail());
                            SharePrefrenceUtils.put(getContext(), "passwd", DesEncryptUtils.MD5(re_password));
                            LogUtils.d(userinfo.getResDesc() + "laalla");
                            ToastUtils.showShort("登录成功");

                            // Closing the activity ends the flow once the automatic login
                            // succeeds.
                            getActivity().finish();

                        } else {

                            ToastUtils.showShort(userinfo.getResDesc());
                        }
                    }

                    break;
                case 98:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> data = ReturnAboutProtocol.getInstance().parse(response.get());
                    // resCode is compared as the string "0"; any other value shows the server's
                    // resDesc text.
                    if (!data.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + data.get("resDesc"));

                    } else {

                        ToastUtils.showShort("发送成功");
                        // Starts the countdown only after the server confirms that the code was
                        // sent.
                        sendMessageClick();
                    }
                    break;

                case 116:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> result = ReturnAboutProtocol.getInstance().parse(response.get());
                    if (!result.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + result.get("resDesc"));

                    } else {
                        ToastUtils.showShort("找回成功");
                        // Chains the automatic login, using the credentials the server just
                        // accepted.
                        login();
                    }


                    break;

                case 99:

                    TokenProtocol tokenProtocol = TokenProtocol.getInstance();
                    Map<String, Object> tokenMap = tokenProtocol.parse(response.get());
                    // Replaces any earlier token; later code requests use this one.
                    token = (String) tokenMap.get("token");

                    break;

            }

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code:
                get_code();
                break;
            case R.id.btn_register:
                find();
                break;
        }

    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * Button updates therefore run there rather than on the countdown thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Messages from obtainMessage() carry what 0, so every countdown tick lands in this
            // case.
            switch (msg.what) {
                case 0:
                    // The last tick (arg1 0) restores the button and returns before the disabling
                    // lines. Every other tick shows the seconds left and keeps the button
                    // unclickable; for example, arg1 59 shows " 59 秒".
                    if (msg.arg1 == 0) {
                        btn_get_code.setText("重新获取");
                        btn_get_code.setClickable(true);
                        return;
                    }
                    btn_get_code.setText(" " + msg.arg1 + " 秒");
                    btn_get_code.setClickable(false);
                    break;

            }

        }
    };

    /**
     * Sends 60 ticks, from 59 down to 0, one second apart, so the button is re-enabled about 59
     * seconds after the first tick.
     */
    private void sendMessageClick() {
        new Thread(new Runnable() {
            public void run() {
                for (int i = 59; i >= 0; i--) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException localInterruptedException) {
                        localInterruptedException.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
