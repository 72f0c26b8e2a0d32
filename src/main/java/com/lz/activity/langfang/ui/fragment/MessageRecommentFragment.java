/*
 * Shows one message passed in through the arguments and posts the user's reply to it. newInstance
 * stores the message in a Bundle, onCreate reads it back, and initViews puts it alone into a
 * MyMessageAdapter list. A send click checks the input, then sendReply builds a POST with request
 * code 137. onSucceed parses the JSON answer into CommentReturn and clears the input only when the
 * server reports success. Every failure ends in one generic toast.
 */
package com.lz.activity.langfang.ui.fragment;

import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.CommentReturn;
import com.lz.activity.langfang.database.bean.MessageDataBean;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.adapter.MyMessageAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 回复评论. Shows one message of 我的消息 with its replies, and posts the user's
 * reply to it.
 */
public class MessageRecommentFragment extends BaseFragment implements View.OnClickListener, HttpListener<String> {

    public static final String TAG = "MessageRecommentFragment";

    private MessageDataBean.ListBean message;
    private RecyclerView recyclerView;
    private MyMessageAdapter adapter;
    private EditText et_reply;
    private TextView tv_send;

    /**
     * The key "message" must match the one onCreate reads.
     */
    public static MessageRecommentFragment newInstance(MessageDataBean.ListBean message) {
        MessageRecommentFragment fragment = new MessageRecommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is created without newInstance, so this line
        // then throws.
        message = getArguments().getParcelable("message");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_recomment;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        et_reply = (EditText) findView(R.id.et_reply);
        tv_send = (TextView) findView(R.id.tv_reply_send);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the message being answered, with its reply and like icons hidden (hide = 1).
        List<MessageDataBean.ListBean> messages = new ArrayList<>();
        messages.add(message);
        adapter = new MyMessageAdapter(getContext(), messages, 1);
        recyclerView.setAdapter(adapter);
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onClick(View v) {
        String reply = et_reply.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            ToastUtils.showShort("回复内容不能为空");
            return;
        }
        sendReply(reply);
    }

    /**
     * Posts the reply as a comment on the same article, aimed at the message's author: the
     * message is its parent and the message's comment thread its root.
     */
    private void sendReply(String reply) {
        // Both preference reads default to "", and the empty phone number is what picks the
        // anonymous branch below.
        String tel = (String) SharePrefrenceUtils.get(getContext(), "tel", "");
        String username = (String) SharePrefrenceUtils.get(getContext(), "realname", "");
        // The device's ANDROID_ID is sent as registerId in both branches.
        String uid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Request<String> request = NoHttp.createStringRequest(ServerURLProvider.CommentS_SERVER + RequestURLProvider.COMMENT_POST_URL, RequestMethod.POST);
        // Without a stored phone number the reply is anonymous under the device id, as comments are.
        if (TextUtils.isEmpty(tel)) {
            request.add("registerId", uid);
            request.add("ownerUserName", uid);
        } else {
            request.add("registerId", uid);
            request.add("ownerUserId", tel);
            request.add("ownerUserName", username);
        }
        request.add("content", reply);
        request.add("infoId", message.getInfoId());
        request.add("infoType", "1");
        request.add("platformId", "1");
        request.add("infoTitle", message.getInfoTitle());
        request.add("infoDetailUrl", message.getInfoDetailUrl());
        request.add("targetUserId", message.getOwnerUserId());
        request.add("targetUserName", message.getOwnerUserName());
        // Appending "" turns the numeric ids into the strings the request parameters take.
        request.add("parentId", message.getId() + "");
        request.add("rootNodeId", message.getCommentId() + "");
        // Request code 137 is the value onSucceed switches on to recognise this reply.
        CallServer.getInstance().request(137, request, getContext(), this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // 304 is handled like 200; any other code is ignored without a toast.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 137:
                    LogUtils.d(TAG, response.get());
                    CommentReturn commentReturn = new Gson().fromJson(response.get(), CommentReturn.class);
                    // A resultCode of 0 means success. Any other value shows the server's message,
                    // which string concatenation prints as "null" when it is missing.
                    if (commentReturn.getData().getResultCode() != 0) {
                        ToastUtils.showShort(commentReturn.getData().getResultMsg() + "");
                    } else {
                        ToastUtils.showShort("回复成功");
                        // The input is cleared only on success, so a rejected reply can be sent
                        // again unchanged.
                        et_reply.setText("");
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // The same toast is shown for every request code and every failure.
        ToastUtils.showShort("网络错误");
    }
}
