/*
 * Lets the user search articles by keyword within a start and end date. Each date field opens its
 * own date picker, which writes a yyyy-MM-dd string back into that field. The search button
 * validates the three fields and builds a GET URL from them. When the parsed reply holds data it
 * opens SearchResultActivity with the article list; otherwise it shows a not-found toast. The
 * keyboard's editor action only echoes the keyword in a toast, and a clear icon beside the keyword
 * field tracks whether the field has text.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.SearchResultProtocol;
import com.lz.activity.langfang.pickview.TimePickerView;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,TextView.OnEditorActionListener,HttpListener<String> {
    private Toolbar toolbar;
    private TextView textView_title;
    /**
     * Result list from the last successful search, handed to the result screen as a parcelable
     * extra.
     */
    private ArrayList<NewsChannelNews> newsSet;
    private EditText editText;
    private TextView textView_time_begain;
    private TextView textView_time_end;
    private Button button;

    /**
     * pvTime fills the start-date view and pvTime1 the end-date view; both are built once in
     * initViews.
     */
    private TimePickerView pvTime;
    private TimePickerView pvTime1;
    private ImageView imageView_clear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        textView_title = (TextView) findView(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("搜索");
        editText = (EditText) findView(R.id.et_search);
        imageView_clear = (ImageView)findView(R.id.iv_search_clear);
        textView_time_begain = (TextView)findView(R.id.tv_time_begain);
        textView_time_end = (TextView)findView(R.id.tv_time_end);
        button = (Button)findView(R.id.btn_search);
        button.setOnClickListener(this);
        textView_time_begain.setOnClickListener(this);
        textView_time_end.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        imageView_clear.setOnClickListener(this);
        initTimePick();
        initTimePick1();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Shows the clear icon on any edit; afterTextChanged then hides it again if the field ends
        // up empty.
        imageView_clear.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editText.getText().length() != 0) {
            imageView_clear.setVisibility(View.VISIBLE);
        } else {
            imageView_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search_clear:
                // Setting empty text fires the watcher, which then hides the clear icon.
                editText.setText("");
                break;
            case R.id.tv_time_begain:
                // The keyboard is hidden first so it does not stay over the picker.
                hintKeyboard();
                pvTime.show();
                break;
            case R.id.tv_time_end:
                hintKeyboard();
                pvTime1.show();
                break;
            case R.id.btn_search:
                // The search is sent only when validate passes, and values are trimmed so
                // surrounding spaces never reach the query.
                if(validate()) {
                    getData(editText.getText().toString().trim(), textView_time_begain.getText().toString().trim(),
                            textView_time_end.getText().toString().trim());
                }
                break;

        }
    }

    private boolean validate(){
        boolean isvalida = false;
        // Checks run in order and stop at the first failure, which shows a toast and moves focus
        // to the offending field.
        if(TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtils.showShort("关键词不能为空");
            editText.requestFocus();
        }else if(TextUtils.isEmpty(textView_time_begain.getText().toString().trim())) {
            ToastUtils.showShort("请选择开始时间");
            textView_time_begain.requestFocus();
        }else if(TextUtils.isEmpty(textView_time_end.getText().toString().trim())) {
            ToastUtils.showShort("请选择结束时间");
            textView_time_end.requestFocus();
        }else if((Integer.parseInt(textView_time_end.getText().toString().trim().replace("-",""))-Integer.parseInt(textView_time_begain.getText().toString().trim().replace("-","")))<=0){
            ToastUtils.showShort("请选择结束时间需大于开始时间");
            textView_time_end.requestFocus();
        }else{
            isvalida = true;
        }
        return isvalida;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The editor action only toasts the trimmed keyword and returns true to consume the event;
        // it sends no search request.
        String keyText = editText.getText().toString().trim();
        ToastUtils.showShort(keyText);
        return true;
    }

    private void initTimePick() {
        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        pvTime.setTitle("选择日期");
        Calendar calendar = Calendar.getInstance();
        // Selectable years run from twenty years before the current year up to the current year;
        // the picker opens on today and does not wrap past either end.
        pvTime.setRange(calendar.get(Calendar.YEAR)-20, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is stored as text in the start field, which validate later
                // parses.
                textView_time_begain.setText(getTime(date));
            }
        });
    }

    private void initTimePick1() {
        //时间选择器
        pvTime1 = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        pvTime1.setTitle("选择日期");
        Calendar calendar = Calendar.getInstance();
        // Same setup as the start picker, but the result goes into the end field.
        pvTime1.setRange(calendar.get(Calendar.YEAR)-20, calendar.get(Calendar.YEAR));
        pvTime1.setTime(new Date());
        pvTime1.setCyclic(false);
        pvTime1.setCancelable(true);
        pvTime1.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView_time_end.setText(getTime(date));
            }
        });
    }

    /**
     * Formats in the default locale into the yyyy-MM-dd shape that validate relies on when it
     * strips the dashes.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void getData(String key,String begain,String end) {
        List<String> params = new ArrayList<>();
        // The five values line up, in order, with the five # slots in the URL template: userId 10,
        // size 200, then the encoded keyword, start date and end date.
        params.add("10");
        params.add("200");
        // One-argument URLEncoder.encode uses the platform default charset; encoding keeps spaces
        // and non-ASCII keywords valid inside the query string.
        params.add(URLEncoder.encode(key));
        params.add(URLEncoder.encode(begain));
        params.add(URLEncoder.encode(end));
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + "/app/queryDefaultArticles.do?userId=#&size=#&searchKey=#&begainDate=#&endDate=#", params);
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Request id 123 is the case that onSucceed handles.
        CallServer.getInstance().request(123, mRequest, this, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 123:
                    Map<String, Object> dataMap = SearchResultProtocol.getInstance().parse(response.get());
                    // A null or empty map counts as no results. A non-empty map is read for its
                    // "newChannelNewsSet" entry and opens the result screen, even when that list
                    // itself is empty.
                    if(dataMap!=null&&dataMap.size()>0) {
                        newsSet = (ArrayList<NewsChannelNews>) dataMap.get("newChannelNewsSet");
                        LogUtils.d("" + newsSet.size());
                        Intent intent = new Intent(this, SearchResultActivity.class);
                        intent.putParcelableArrayListExtra("newslist", newsSet);
                        startActivity(intent);
                    }else{
                        ToastUtils.showShort("未搜索到相关信息");
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    private void hintKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input manager is active and a focused view with a
        // window token exists; otherwise nothing happens.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
