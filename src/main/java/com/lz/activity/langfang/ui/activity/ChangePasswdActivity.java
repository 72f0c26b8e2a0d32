/*
 * Screen for changing the signed-in user's password. A click on the button runs validate(), and
 * only if it passes does change() send a GET request tagged 96. That request carries the stored
 * user id, both field entries passed through DesEncryptUtils.MD5, and Global.personalUserId. The
 * reply reaches onSucceed, which parses it with ReturnAboutProtocol. A resCode of "0" saves the
 * new hashed password and closes the screen, while any other code shows the server's resDesc.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.utils.DesEncryptUtils;
import com.lz.activity.langfang.utils.IOUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ChangePasswdActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private static final String TAG = "ChangeUsernameActivity";
    private Toolbar toolbar;
    private TextView textView_title;
    private EditText ed_passwd;
    private EditText ed_repasswd;
    private Button btn_change;

    /**
     * Holds the most recent request built by change(); each valid click replaces it.
     */
    private Request<String> request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changepasswd;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = findView(R.id.toolbar);
        textView_title = findView(R.id.toolbar_title);
        ed_passwd = findView(R.id.et_passwd);
        ed_repasswd = findView(R.id.et_repasswd);
        btn_change = findView(R.id.btn_change);

        setSupportActionBar(toolbar);
        // The built-in title is hidden so that only the custom toolbar_title TextView shows the
        // heading set on the next line.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("密码设置");
        btn_change.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    private void change() {
        if (validate()) {
            List<String> params = new ArrayList<>();
            // The list order is the order handed to UrlUtils.combinaStr: stored user_id (empty
            // string if none was saved), the first field's hash, the second field's hash, then
            // Global.personalUserId.
            params.add((String) SharePrefrenceUtils.get(this, "user_id", ""));
            params.add(DesEncryptUtils.MD5(ed_passwd.getText().toString().trim()));
            params.add(DesEncryptUtils.MD5(ed_repasswd.getText().toString().trim()));
            params.add(Global.personalUserId);
            String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.EDIT_PWD, params);
            request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // The what code 96 is the value onSucceed switches on, so changing it here needs the
            // matching case changed there.
            CallServer.getInstance().request(96, request, this, this, false, true);
        }
    }

    @Override
    public void onClick(View view) {
        change();
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears and focus moves
     * to that field. For example, with both fields empty, only the first field is reported. The
     * second field must also pass IOUtils.validatePasswd.
     */
    private boolean validate() {
        boolean pass = true;

        if (TextUtils.isEmpty(ed_passwd.getText().toString().trim())) {
            pass = false;
            ToastUtils.showShort("原密码不能为空");
            ed_passwd.requestFocus();
        } else if (TextUtils.isEmpty(ed_repasswd.getText().toString().trim())) {
            pass = false;
            ToastUtils.showShort("新密码不能为空");
            ed_repasswd.requestFocus();
        } else if (!IOUtils.validatePasswd(ed_repasswd.getText().toString().trim())) {
            pass = false;
            ToastUtils.showShort("数字、字母、符号6-20位,必须包含其中至少两种");
            ed_repasswd.requestFocus();
        }
        return pass;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A 304 is handled the same as a 200, and any other status code gets no feedback from this
        // method.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 96:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> result = ReturnAboutProtocol.getInstance().parse(response.get());
                    // resCode is compared as the string "0". For example, a reply with resCode "0"
                    // shows the success toast, while any other value shows resDesc and keeps the
                    // screen open.
                    if (!result.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + result.get("resDesc"));
                    } else {
                        ToastUtils.showShort("修改成功");
                        // The hash is recomputed from the second field and stored under the
                        // "passwd" key before finish() ends the activity.
                        SharePrefrenceUtils.put(this, "passwd", DesEncryptUtils.MD5(ed_repasswd.getText().toString().trim()));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
