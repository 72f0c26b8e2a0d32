/*
 * Drives a phone-number sign-up screen that fetches a token, requests an SMS code, registers the
 * account and then logs straight in. On lazy load, get_token sends request 99, and its reply
 * stores token. The code button sends request 98 with that token, and a successful reply starts a
 * countdown thread that feeds handler to relabel and lock the button. The register button runs
 * validate and sends request 116; a successful reply calls login, which sends request 97 built
 * from the telephone and re_password fields that register just filled. Every reply arrives in
 * onSucceed and is routed by its request number.
 */
package com.lz.activity.langfang.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, HTTP and checkbox listener, so this one instance is passed as the
 * callback to the views and to CallServer.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, HttpListener<String>, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "RegisterFragment";
    private Toolbar toolbar;
    private TextView textView_title;
    private EditText editText_tel;
    private EditText editText_yzcode;
    private EditText editText_passwd;
    private EditText editText_re_passwd;
    private Button btn_register;
    private Button btn_get_code;
    private CheckBox radioButton_agree;
    private Boolean agreestatus = false; //注册协议选中状态
    /**
     * Set only by the reply to request 99 and read by get_code, so a code request sent before that
     * reply arrives uses whatever the field holds at that moment.
     */
    private String token;
    /**
     * These four values are copied from the inputs by register, and login and the 97 reply handler
     * read them again afterwards.
     */
    private String telephone;
    private String password;
    private String verifycode;
    private String re_password;
    /**
     * Holds the most recently built request; each sending method overwrites it.
     */
    private Request<String> request;

    public static RegisterFragment newInstance() {

        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initViews() {
        // The cast requires the host to be an AppCompatActivity; the toolbar's own title is hidden
        // so only the custom TextView title below is shown.
        toolbar = findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        textView_title = findView(R.id.toolbar_title);
        editText_tel = findView(R.id.tel_number);
        editText_yzcode = findView(R.id.yzcode);
        editText_passwd = findView(R.id.password);
        editText_re_passwd = findView(R.id.re_password);
        btn_register = findView(R.id.btn_register);
        btn_get_code = findView(R.id.get_code);
        radioButton_agree = findView(R.id.agreeprotocol);

        // Registering this fragment routes checkbox changes into agreestatus and both button taps
        // into onClick.
        radioButton_agree.setOnCheckedChangeListener(this);
        btn_register.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);

        textView_title.setText("注册");
    }


    @Override
    protected void lazyFetchData() {
        // The token is fetched as soon as the fragment loads its data, so it is normally in place
        // before the user asks for a code.
        get_token();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.get_code:
                get_code();
                break;
            case R.id.btn_register:
                register();
                break;
            default:
                break;
        }
    }


    private void get_token() {
        String url = ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_REGISTER_TOKEN;
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The number 99 is the key onSucceed uses to treat the reply as a token response.
        CallServer.getInstance().request(99, request, getContext(), this, false, false);
    }

    //请求短信验证码
    private void get_code() {
        // Only emptiness is checked here; the mobile-number format check exists only in validate.
        if (TextUtils.isEmpty(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
        } else {
            try {
                List<String> params = new ArrayList<String>();
                params.add(editText_tel.getText().toString().trim());
                // The token is encrypted by DesEncryptUtils and then URL-encoded twice, so after
                // one decoding pass the value still carries percent escapes.
                params.add(URLEncoder.encode(URLEncoder.encode(DesEncryptUtils.encode(token))));
                params.add(Global.personalUserId);
                // Phone, encoded token and user id are handed to UrlUtils.combinaStr in this order
                // together with the base path.
                String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_SMS_VERIFYCODE, params);
                request = NoHttp.createStringRequest(url, RequestMethod.GET);
                CallServer.getInstance().request(98, request, getContext(), this, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /*
     * 检查信息是否填写正确
     */
    private boolean validate() {
        // Checks run in sequence and stop at the first failure, showing one toast and focusing
        // that field; for example, an empty phone and an empty code report only the phone.
        boolean result = false;
        if (TextUtils.isEmpty(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
            editText_tel.requestFocus();
        } else if (!IOUtils.isMobile(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不正确");
            editText_tel.requestFocus();
        } else if (TextUtils.isEmpty(editText_yzcode.getText().toString().trim())) {
            ToastUtils.showShort("验证码不能为空");
            editText_yzcode.requestFocus();
        } else if (TextUtils.isEmpty(editText_passwd.getText().toString().trim())) {
            ToastUtils.showShort("密码不能为空");
            editText_passwd.requestFocus();
        } else if (TextUtils.isEmpty(editText_re_passwd.getText().toString().trim())) {
            ToastUtils.showShort("确认密码不能为空");
            editText_re_passwd.requestFocus();
        } else if (!IOUtils.validatePasswd(editText_re_passwd.getText().toString().trim())) {
            ToastUtils.showShort("数字、字母、符号6-20位,必须包含其中至少两种");
            editText_re_passwd.requestFocus();
        } else if (!agreestatus) {
            ToastUtils.showShort("请同意服务协议");
            radioButton_agree.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /*
     * 注册，验证信息是否填写正确
     */
    private void register() {
        if (validate()) {
            // Values are trimmed, so leading and trailing spaces are dropped from the password
            // before it is hashed and compared.
            telephone = editText_tel.getText().toString().trim();
            password = editText_passwd.getText().toString().trim();
            re_password = editText_re_passwd.getText().toString().trim();
            verifycode = editText_yzcode.getText().toString().trim();
            // Equality of the two passwords is tested here, only after validate has passed.
            if (!re_password.equals(password)) {
                ToastUtils.showShort("两次密码不同");
                editText_re_passwd.requestFocus();
            } else {
                List<String> params = new ArrayList<String>();
                params.add(telephone);
                params.add(verifycode);
                // The server receives the MD5 digest of the confirmation, which at this point
                // equals the password.
                params.add(DesEncryptUtils.MD5(re_password));
                params.add(Global.version);
                params.add(Global.personalUserId);
                String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_REG_MEMBER, params);
                request = NoHttp.createStringRequest(url, RequestMethod.GET);
                CallServer.getInstance().request(116, request, getActivity(), this, false, false);
            }

        }

    }

    // 登陆
    private void login() {
        // Relies on telephone and re_password having been set by register; it is called only from
        // the successful 116 branch.
        List<String> params = new ArrayList<String>();
        params.add(telephone);
        params.add(DesEncryptUtils.MD5(re_password));
        params.add(Global.version);
        params.add(Global.personalUserId);
        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.LOGIN, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(97, request, getActivity(), this, false, false);

    }


    @Override
    public void onSucceed(final int what, final Response<String> response) {
        // Only 200 and 304 responses are processed; other codes fall through silently, and
        // onFailed is empty, so failed requests give the user no feedback.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 97:
                    LogUtils.d(TAG, response.get());
                    InputStream in = null;
                    in = new ByteArrayInputStream(response.get().getBytes());
                    User userinfo = (User) new PullXmlUtil().getXmlObject(in, User.class);
                    if (userinfo != null) {
                        // A resCode of "0" means success in every branch here; any other code
                        // shows the server's resDesc text.
                        if (userinfo.getResCode().equals("0")) {
                            SharePrefrenceUtils.put(getContext(), "islogin", true);
                            SharePrefrenceUtils.put(getContext(), "tel", userinfo.getTelPhone());
                            SharePrefrenceUtils.put(getContext(), "user_id", userinfo.getId());
                            SharePrefrenceUtils.put(getContext(), "address", userinfo.getAddress());
                            // The stored password is the MD5 digest, the same value sent at
                            // registration and login.
                            SharePrefrenceUtils.put(getContext(), "passwd", DesEncryptUtils.MD5(re_password));
                            SharePrefrenceUtils.put(getContext(), "realname", userinfo.getRealName());
                            SharePrefrenceUtils.put(getContext(), "email", userinfo.getEmail());
                            LogUtils.d(userinfo.getResDesc() + "laalla");
                            ToastUtils.showShort("登录成功");
                            // Finishing the host activity closes the sign-up screen once the login
                            // succeeds.
                            getActivity().finish();
                        } else {
                            ToastUtils.showShort(userinfo.getResDesc());
                        }
                    }
                    break;
                case 99:
                    // The token parser's map is expected to hold a String under "token".
                    token = (String) TokenProtocol.getInstance().parse(response.get()).get("token");
                    break;
                case 98:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> data = ReturnAboutProtocol.getInstance().parse(response.get());
                    if (!data.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + data.get("resDesc"));
                    } else {
                        ToastUtils.showShort("发送成功");
                        // The countdown starts only after the server confirms the SMS was sent,
                        // not when the button is tapped.
                        sendMessageClick();
                    }
                    break;
                //注册
                case 116:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> result = ReturnAboutProtocol.getInstance().parse(response.get());
                    if (!result.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + result.get("resDesc"));
                    } else {
                        ToastUtils.showShort("注册成功");
                        // A successful registration chains directly into login using the same
                        // credentials.
                        login();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(final int what, final Response<String> response) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            LogUtils.d(TAG, "选中");
        } else {
            LogUtils.d(TAG, "不选中");
        }
        // validate reads this flag, so it must track every change of the checkbox.
        agreestatus = isChecked;
    }

    /*
     * button倒计时函数
     */
    private void sendMessageClick() {
        {
            // The sleeps run on a background thread so the UI is not blocked; all view changes go
            // through handler instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked only once, before the loop, so the loop keeps
                    // posting after detachment; handler repeats the check for each message.
                    if (getActivity() != null) {
                        // Sends 60 messages counting 59 down to 0, one second apart: the first
                        // shows " 59 秒" and the last arrives about 59 seconds later and restores
                        // the button.
                        for (int i = 59; i >= 0; i--) {
                            // obtainMessage with no arguments leaves what at 0, which is why each
                            // countdown message lands in case 0.
                            Message msg = handler.obtainMessage();
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * because this field is initialised during construction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null) {
                switch (msg.what) {
                    case 0:
                        // arg1 of 0 marks the final message of the countdown.
                        if (msg.arg1 == 0) {
                            btn_get_code.setText("重新获取");
                            btn_get_code.setClickable(true);
                        } else {
                            btn_get_code.setText(" " + msg.arg1 + " 秒");
                            // Making the button unclickable stops a second code request until the
                            // count reaches 0.
                            btn_get_code.setClickable(false);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

}
