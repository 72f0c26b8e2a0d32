/*
 * Builds the login screen, checks the typed phone number and password, and sends them to the
 * user-center server as a GET request. Clicks go through onClick: the two text links swap in the
 * find-password or register fragment, and the button calls login, which runs validate before
 * building the request. The reply comes back to onSucceed under request code 97 and is parsed from
 * XML into a User. On result code "0" the user's details and the hashed password are written to
 * shared preferences and the host activity is closed.
 */
package com.lz.activity.langfang.ui.fragment;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Description:登录界面
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener, HttpListener<String> {

    private static final String TAG = "LoginFragment";
    private Toolbar toolbar;
    private TextView textView_title;
    private EditText editText_tel;
    private EditText editText_passwd;
    private Button login;
    private TextView toregister;
    private TextView forgetpw;
    /**
     * Holds the most recent login request handed to CallServer.
     */
    private Request<String> request;
    private String telephone;
    /**
     * Keeps the typed password from login until the reply, so onSucceed can hash it again for
     * storage.
     */
    private String password;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() {
        // The host activity must be an AppCompatActivity for these casts; its built-in title is
        // turned off so only the toolbar_title TextView shows the heading.
        toolbar = (Toolbar) findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title = (TextView) findView(R.id.toolbar_title);
        login = (Button) findView(R.id.btn_login);
        editText_tel = (EditText) findView(R.id.tel_number);
        editText_passwd = (EditText) findView(R.id.password);
        toregister = (TextView) findView(R.id.no_regsiter);
        forgetpw=(TextView)findView(R.id.forget_pw);

        toregister.setOnClickListener(this);
        forgetpw.setOnClickListener(this);
        login.setOnClickListener(this);

        textView_title.setText("我要登录");
    }

    /**
     * Left empty because this screen loads nothing on display and only talks to the server after a
     * login click.
     */
    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.forget_pw:
                replaceFragment(FindPasswdFragment.newInstance());
                break;

            case R.id.no_regsiter:
                replaceFragment(RegisterFragment.newInstance());
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {

        // On false, validate has already shown a toast and focused the bad field, so login simply
        // sends nothing.
        if (validate()) {
            telephone = editText_tel.getText().toString().trim();
            password = editText_passwd.getText().toString().trim();
            // Values go to combinaStr in this order: phone, MD5 of the password, app version,
            // personal user id.
            List<String> parms = new ArrayList<>();
            parms.add(telephone);
            parms.add(DesEncryptUtils.MD5(password));
            parms.add(Global.version);
            parms.add(Global.personalUserId);
            String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.LOGIN, parms);
            request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Code 97 tags this request; onSucceed switches on the same number to reach the login
            // branch.
            CallServer.getInstance().request(97, request, getActivity(), this, false, false);
        }

    }

    /**
     * 验证数据的合法性
     */
    private boolean validate() {
        // Checks stop at the first failure, so with both fields empty only the phone message shows
        // and the phone field gets focus; trimming makes a field of spaces count as empty.
        boolean result = false;
        if (TextUtils.isEmpty(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
            editText_tel.requestFocus();
        } else if (!IOUtils.isMobile(editText_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不正确");
            editText_tel.requestFocus();
        } else if (TextUtils.isEmpty(editText_passwd.getText().toString().trim())) {
            ToastUtils.showShort("密码不能为空");
            editText_passwd.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 or 304 are parsed; any other code is ignored and shows nothing to the user.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 97:
                    LogUtils.d(TAG, response.get());
                    // getBytes uses the platform default charset to turn the reply text back into
                    // a stream for the XML parser.
                    InputStream in1 = new ByteArrayInputStream(response.get().getBytes());
                    User userinfo = (User) new PullXmlUtil().getXmlObject(in1, User.class);
                    // A null parse result shows no message at all.
                    if (userinfo != null) {
                        // Result code "0" means success; any other code shows the server's own
                        // description text.
                        if (userinfo.getResCode().equals("0")) {
                            SharePrefrenceUtils.put(getContext(), "islogin", true);
                            SharePrefrenceUtils.put(getContext(), "tel", userinfo.getTelPhone());
                            SharePrefrenceUtils.put(getContext(), "user_id", userinfo.getId());
                            SharePrefrenceUtils.put(getContext(), "address", userinfo.getAddress());
                            SharePrefrenceUtils.put(getContext(), "realname", userinfo.getRealName());
                            SharePrefrenceUtils.put(getContext(), "email", userinfo.getEmail());
                            // The MD5 of the password from login is stored, not the typed text.
                            SharePrefrenceUtils.put(getContext(), "passwd", DesEncryptUtils.MD5(password));
                            ToastUtils.showShort("登录成功");
                            getActivity().finish();
                        } else {
                            ToastUtils.showShort(userinfo.getResDesc());
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failed request gets this same network-error toast, whatever its request code.
        ToastUtils.showShort("网络错误");
    }
}
