/*
 * Lets the user create a delivery address or edit one that is passed in, then sends it to the
 * server. The form starts empty or is filled from an Address argument. A bottom dialog picker sets
 * the region. The checkbox sets the default flag. The region strings, the id and isdefault are
 * fields shared by the picker listener, the argument-loading code, the checkbox callback and
 * save_address, which reads them all when it builds the request. A reply with resCode "0" closes
 * the screen by popping the back stack; any other code shows the server's message.
 */
package com.lz.activity.langfang.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Address;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.utils.IOUtils;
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

public class NewAddressFragment extends BaseFragment implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener ,HttpListener<String>{

    private static final String TAG = "NewAddressFragment";

    private Toolbar toolbar;
    private TextView textView_title;
    private EditText et_detail_address,et_name,et_tel;
    private Button btn_save;
    private TextView tv_address;
    private View rl_address;
    /**
     * Stays empty unless an Address argument supplies an id. It is always sent as the first
     * request parameter.
     */
    private String address_id = "";
    private String province_select = "";
    private String city_select = "";
    /**
     * Holds the county name followed directly by the street name, with no separator: county "A"
     * and street "B" give "AB".
     */
    private String area_select = "";

    private CheckBox checkBox;
    /**
     * Mirrors the checkbox through onCheckedChanged and is sent as "1" or "0".
     */
    private Boolean isdefault = false;

    private Request<String> request;

    BottomDialog dialog;

    /**
     * With no arguments the form starts blank and address_id stays empty.
     */
    public static NewAddressFragment newInstance() {

        NewAddressFragment fragment = new NewAddressFragment();
        return fragment;
    }

    public static NewAddressFragment newInstance(Address address) {

        Bundle args = new Bundle();

        NewAddressFragment fragment = new NewAddressFragment();
        // Stored under the key "address", which initViews reads back.
        args.putParcelable("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_address;
    }

    @Override
    protected void initViews() {
        //获取控件
        toolbar = (Toolbar) findView(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        textView_title = (TextView) findView(R.id.toolbar_title);
        rl_address = (View) findView(R.id.rl_address);
        btn_save = (Button) findView(R.id.btn_save_new);
        et_detail_address = (EditText) findView(R.id.et_detail_address);
        et_name = (EditText) findView(R.id.et_username);
        et_tel = (EditText) findView(R.id.et_tel);
        tv_address = (TextView) findView(R.id.rl_address_count);
        checkBox = (CheckBox) findView(R.id.ck_default_address);

        // The listener is registered before the argument-loading code below calls setChecked, so a
        // default address also sets isdefault to true.
        checkBox.setOnCheckedChangeListener(this);

        //设置监听
        rl_address.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        tv_address.setText("请选择");
        textView_title.setText("添加地址");

        // One picker is created per initViews call. Its listener is the only place the region
        // fields change after the form loads.
        dialog = new BottomDialog(getContext());
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {

                // Each missing level becomes "", so the joined label never contains "null", and a
                // null province leaves province_select empty for validate.
                province_select = province == null ? "" : province.name;
                city_select = city == null ? "" : city.name;
                String streetName = street == null ? "" : street.name;

                area_select = (county == null ? "" : county.name) + streetName;
                tv_address.setText(province_select+ city_select+ area_select);
                dialog.dismiss();

            }
        });

        // Edit path: these values replace the blank defaults set above.
        if(getArguments() != null){
            Address address = (Address) getArguments().get("address");
            if(address != null){
                address_id = address.getId();
                et_name.setText(address.getName());
                et_tel.setText(address.getTelphone());   //手机

                province_select = address.getProvince();
                city_select = address.getCity();
                area_select = address.getArea();
                tv_address.setText(province_select+ city_select+ area_select);
                et_detail_address.setText(address.getAddress());

                // An address that is already the default stays checked and cannot be unticked, so
                // a save keeps sending "1".
                if(address.getDefaultFlag().equals("1")){
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                }
            }
        }
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_address:
                dialog.show();
                break;
            case R.id.btn_save_new:
                save_address();
                break;
        }
    }


    /**
     * Builds the request only after validate passes. Parameters are positional: id, province,
     * city, area, encoded detail, name, phone, an empty slot, default flag, user id. Reordering
     * them changes what the server receives.
     */
    private void save_address() {


        //判断通过
        if (validate()) {

            List<String> params = new ArrayList<>();

            params.add(address_id);
            params.add(province_select);
            params.add(city_select);
            params.add(area_select);
            // Only the detail address is URL-encoded; the other values go into the URL exactly as
            // typed.
            String address = URLEncoder.encode(et_detail_address.getText().toString().trim());
            params.add(address);
            params.add(et_name.getText().toString().trim());
            params.add(et_tel.getText().toString().trim());
            params.add("");
            params.add(isdefault ? "1" : "0");
            // The user id comes from shared preferences and falls back to "" when none is stored.
            params.add((String)SharePrefrenceUtils.get(getContext(),"user_id",""));

            String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER +
                    RequestURLProvider.ADD_OR_UPDATE_ADDRESS_LIST, params);
            request = NoHttp.createStringRequest(url, RequestMethod.GET);

            // Request code 93 is the case that onSucceed matches for this reply.
            CallServer.getInstance().request(93,
                    request,
                    getContext(),
                    this,
                    false,
                    true);
        }
    }

    /**
     * Each check shows a toast and moves focus to the field in question, then stops at the first
     * failure. The region counts as filled once the picker (or the edited Address) gave a province.
     */
    private boolean validate() {
        boolean valid = false;
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showShort("收货人不能为空");
            et_name.requestFocus();
            return valid;
        } else if (TextUtils.isEmpty(et_tel.getText().toString().trim())) {
            ToastUtils.showShort("联系电话不能为空");
            et_tel.requestFocus();
            return valid;
        } else if (!IOUtils.isMobile(et_tel.getText().toString().trim())) {
            ToastUtils.showShort("手机号不正确");
            et_tel.requestFocus();
            return valid;
        } else if (TextUtils.isEmpty(province_select)) {
            ToastUtils.showShort("所在地区为空");
            et_tel.requestFocus();
            return valid;
        } else if (TextUtils.isEmpty(et_detail_address.getText().toString().trim())) {
            ToastUtils.showShort("详细地址不能为空");
            et_detail_address.requestFocus();
            return valid;
        } else {
            valid = true;
        }
        return  valid;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            LogUtils.d(TAG,"选中");
        } else {
            LogUtils.d(TAG,"不选中");
        }
        // Updated on every change, including the setChecked call made while loading an existing
        // address.
        isdefault = isChecked;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Replies with codes other than 200 or 304 are ignored without feedback.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            Map<String,Object> map;
            switch (what){
                case 93:
                    LogUtils.d(TAG,response.get());
                    map = ReturnAboutProtocol.getInstance().parse(response.get());
                    // "0" means success: the fragment pops itself off the back stack and returns
                    // to the previous screen. Any other code shows resDesc, and the + "" turns any
                    // value type into text.
                    if(map.get("resCode").equals("0")){
                        ToastUtils.showShort("操作成功");
                        getFragmentManager().popBackStack();
                    }else{
                        ToastUtils.showShort(map.get("resDesc") + "");
                    }
                    break;
            }

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
