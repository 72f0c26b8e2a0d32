/*
 * Lets the user change their nickname. A click on the button first validates the entered text, and
 * rejects it if it is blank or contains a character in the emoji ranges. It then sends the stored
 * user id and the URL-encoded name in a GET request tagged 96. onSucceed handles only that tag
 * with a 200 or 304 response and parses the body. It shows the server's resDesc when resCode is
 * not "0"; otherwise it saves the new name under "realname" in preferences and closes the screen.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUsernameActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Holds the request built by change(); each submit replaces it with a new one.
     */
    private Request<String> request;
    private static final String TAG = "ChangeUsernameActivity";
    private Toolbar toolbar;
    private TextView textView_title;
    private EditText ed_new_name;
    private Button btn_change;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_username;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.toolbar = (Toolbar) findView(R.id.toolbar);
        this.textView_title = (TextView) findView(R.id.toolbar_title);
        this.ed_new_name = (EditText) findView(R.id.et_newname);
        this.btn_change = (Button) findView(R.id.btn_change);
        setSupportActionBar(toolbar);

        // The title is shown through the custom toolbar TextView, so the action bar's own title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("修改昵称");
        btn_change.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * 修改昵称
     */
    private void change() {
        if (validate()) {
            List<String> st = new ArrayList<>();
            // The list order, user id first and then the name, is the order handed to combinaStr;
            // if no user id is stored, the empty-string default is used.
            st.add((String) SharePrefrenceUtils.get(this,"user_id",""));
            // The name is URL-encoded so spaces and Chinese characters survive in the URL. It is
            // the untrimmed text, although validate() checked the trimmed text.
            st.add(URLEncoder.encode(ed_new_name.getText().toString()));
            String urlStr = ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.EDIT_PERCENAL_INFO;
            urlStr = UrlUtils.combinaStr(urlStr, st);
            request = NoHttp.createStringRequest(urlStr, RequestMethod.GET);
            // 96 is the tag that onSucceed switches on to recognise this reply.
            CallServer.getInstance().request(96, request, this, this, false, true);
        }
    }


    @Override
    public void onClick(View v) {
        change();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 and 304 are handled; any other code is ignored without a message.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 96:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> result = ReturnAboutProtocol.getInstance().parse(response.get());
                    // Any resCode other than "0" counts as a failure: the server's description is
                    // shown, and the screen stays open for another try.
                    if (!result.get("resCode").equals("0")) {
                        ToastUtils.showShort("" + result.get("resDesc"));
                    } else {
                        //修改昵称成功
                        ToastUtils.showShort("修改成功");
                        //将昵称存储到Preference
                        SharePrefrenceUtils.put(ChangeUsernameActivity.this,"realname",ed_new_name.getText().toString());
                        // The screen closes only on success, after the name has been stored.
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Network failures are not shown to the user; the button can be pressed again.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }


    /**
     * 提交时验证
     */
    private boolean validate() {
        // Returns true only when the trimmed name is non-empty and has no emoji. Either failure
        // shows a toast and moves focus back to the field.
        boolean flag = false;
        if (TextUtils.isEmpty(ed_new_name.getText().toString().trim())) {
            ToastUtils.showShort("昵称不能为空");
            ed_new_name.requestFocus();
        } else if (isEmoji(ed_new_name.getText().toString().trim())) {
            ToastUtils.showShort("昵称不支持emoji表情");
            ed_new_name.requestFocus();
        } else {
            flag = true;
        }
        return flag;
    }


    public boolean isEmoji(String string) {
        // The first two alternatives match surrogate pairs (characters above U+FFFF) and the third
        // matches a block of BMP symbols. find() flags the name if any single character falls in
        // these ranges, so "abc" followed by one such pair is rejected. The pattern is compiled
        // again on every call.
        Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(string);
        return m.find();
    }

}
