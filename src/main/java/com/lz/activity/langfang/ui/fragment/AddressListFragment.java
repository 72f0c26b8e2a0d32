/*
 * Shows the signed-in user's saved delivery addresses in a vertical list and sends three kinds of
 * GET request for them: load the list, delete one, and mark one as default. initViews builds the
 * toolbar, the list and the add button, makes this fragment the adapter's click and check
 * listener, then starts the load. Item clicks and checks store the touched row in position before
 * sending a request. onSucceed later reads the request's numeric tag to pick a handler, and the
 * delete handler removes the row at that stored position. Add and edit open NewAddressFragment
 * instead of calling the server.
 */
package com.lz.activity.langfang.ui.fragment;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Address;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.ui.adapter.AddressAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemCheckListener;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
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
 * 管理收货地址
 */
public class AddressListFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, OnItemCheckListener, HttpListener<String> {

    private TextView textView_title;
    private Toolbar toolbar;
    //列表
    private RecyclerView recyclerView;
    //adapter对应的数据源
    private AddressAdapter adapter;
    /**
     * Backing list handed to the adapter through setNewData; its indexes are the positions the
     * adapter reports to onItemClick and onItemChecked.
     */
    private List<Address> addressList = new ArrayList<>();


    //新增地址
    private Button btn_add_address;


    private static final String TAG = "AddressListFragment";

    //请求对象
    private Request<String> request;

    /**
     * Row index of the last clicked or checked address; the delete branch of onSucceed removes
     * this index once the server confirms.
     */
    private int position;

    /**
     * Required empty public constructor
     */
    public AddressListFragment() {
    }

    /**
     * @return A new instance of fragment AddressListFragment.
     */
    public static AddressListFragment newInstance() {
        AddressListFragment fragment = new AddressListFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragmnet_address_list;
    }

    @Override
    protected void initViews() {
        toolbar = findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title = findView(R.id.toolbar_title);
        textView_title.setText("管理收货地址");

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; rows appear only after the load response reaches
        // onSucceed.
        adapter = new AddressAdapter(getContext(), R.layout.item_address_list, null);
        recyclerView.setAdapter(adapter);

        btn_add_address = findView(R.id.btn_add_address);
        btn_add_address.setOnClickListener(this);


        // Both adapter callbacks come back to this fragment, which turns them into server requests
        // or screen changes.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemCheckListener(this);


        // The list is fetched each time the views are built, since lazyFetchData does nothing.
        getAddressData();
    }

    @Override
    protected void lazyFetchData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_address:
                // Adding opens the address form with no address, while editing passes the selected
                // one.
                replaceFragment(NewAddressFragment.newInstance());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int clickPosition) {
        position = clickPosition;
        // The address is looked up in addressList by adapter position, so the list and the adapter
        // must hold the same rows in the same order.
        Address address = addressList.get(position);
        switch (view.getId()) {
            case R.id.tv_address_delete:
                deleteAddressData(address.getId());
                break;
            case R.id.tv_address_edit:
                replaceFragment(NewAddressFragment.newInstance(address));
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemChecked(View view, int checkedPosition, Object object) {
        position = checkedPosition;
        Address address = addressList.get(position);
        // Checking a row sends the whole address back to the server rather than changing it
        // locally; the list is refreshed only after tag 93 succeeds.
        changeDefault(address);

    }

    /**
     * 获取收货地址信息
     */
    private void getAddressData() {

        // The stored tel, passwd and user_id go into the URL in this order, and any missing
        // preference falls back to "". UrlUtils.combinaStr joins them positionally to the base
        // path.
        List<String> urlparams = new ArrayList<>();
        urlparams.add((String) SharePrefrenceUtils.get(getContext(), "tel", ""));
        urlparams.add((String) SharePrefrenceUtils.get(getContext(), "passwd", ""));
        urlparams.add((String) SharePrefrenceUtils.get(getContext(), "user_id", ""));

        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.GET_ADDRESS_LIST, urlparams);

        request = NoHttp.createStringRequest(url, RequestMethod.GET);

        // Tag 94 comes back as what in onSucceed and selects the list-load branch.
        CallServer.getInstance().request(94, request, getContext(), this, false, true);


    }


    /**
     * 删除收货地址信息
     */
    private void deleteAddressData(String addressid) {
        List<String> urlparams = new ArrayList<>();
        urlparams.add(addressid);
        urlparams.add((String) SharePrefrenceUtils.get(getContext(), "user_id", ""));

        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.DELETE_ADDRESS, urlparams);

        request = NoHttp.createStringRequest(url, RequestMethod.GET);

        // Tag 95 selects the delete branch, which relies on position still naming the clicked row.
        CallServer.getInstance().request(95, request, getContext(), this, false, true);

    }


    /**
     * 更新默认地址
     */
    private void changeDefault(Address address) {

        // Parameters are positional for combinaStr: id, province, city, area, street, name and
        // phone, then two fixed values, then the user id.
        List<String> urlparams = new ArrayList<>();
        urlparams.add(address.getId());
        urlparams.add(address.getProvince());
        urlparams.add(address.getCity());
        urlparams.add(address.getArea());
        // Only the street text is URL-encoded; the one-argument URLEncoder.encode uses the
        // platform default charset.
        urlparams.add(URLEncoder.encode(address.getAddress()));
        urlparams.add(address.getName());
        urlparams.add(address.getTelphone());
        urlparams.add("");
        urlparams.add("1");
        urlparams.add((String) SharePrefrenceUtils.get(getContext(), "user_id", ""));


        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.ADD_OR_UPDATE_ADDRESS_LIST, urlparams);

        request = NoHttp.createStringRequest(url, RequestMethod.GET);

        // Tag 93 selects the default-change branch in onSucceed.
        CallServer.getInstance().request(93, request, getContext(), this, false, false);
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only HTTP 200 and 304 are handled; any other code, and any what other than 93, 94 or 95,
        // has no effect.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            //正常
            switch (what) {

                //获取地址信息数据源
                case 94:
                    // Clearing and pushing the empty list first means a failed resCode leaves the
                    // screen empty rather than showing old rows.
                    addressList.clear();
                    adapter.setNewData(addressList);
                    LogUtils.d(TAG, (String) response.get());
                    Map<String, Object> map = ReturnAboutProtocol.getInstance().parse((String) response.get());

                    String code1 = (String) map.get("resCode");
                    // In all three branches resCode "0" means success; anything else shows resDesc
                    // as a toast, and "" + msg shows "null" instead of throwing when it is absent.
                    if (!code1.equals("0")) {
                        String msg1 = (String) map.get("resDesc");
                        ToastUtils.showShort("" + msg1);
                    } else {
                        // The same body is parsed twice: once for the status fields, then as XML
                        // by PullXmlUtil, which builds an Address for each AddressValue element.
                        // getBytes uses the platform default charset.
                        InputStream in = new ByteArrayInputStream((response.get()).getBytes());
                        // String to InputStream
                        List<Address> addressList_tmp = new PullXmlUtil().getXmlList(in, Address.class, "AddressValue");
                        if (addressList_tmp != null && addressList_tmp.size() > 0) {


                            for (Address address : addressList_tmp) {
                                // Entries with no id are dropped. For example, three parsed
                                // records where one has an empty id give a two-row list. Delete
                                // and default changes both send the id.
                                if ((address.getId() != null) && address.getId().length() > 0 && !TextUtils.isEmpty(address.getId())) {
                                    addressList.add(address);
                                }
                            }

                            adapter.setNewData(addressList);
                        }
                    }
                    break;

                case 95:
                    LogUtils.d(TAG, (String) response.get());
                    Map<String, Object> map2 = ReturnAboutProtocol.getInstance().parse((String) response.get());

                    String code2 = (String) map2.get("resCode");

                    if (!code2.equals("0")) {
                        String msg2 = (String) map2.get("resDesc");
                        ToastUtils.showShort("" + msg2);
                    } else {
                        ToastUtils.showShort("删除成功");
                        // The row is removed locally instead of reloading, at the position
                        // recorded in onItemClick before the request was sent.
                        addressList.remove(position);
                        adapter.setNewData(addressList);
                    }
                    break;

                case 93:
                    LogUtils.d(TAG, (String) response.get());
                    Map<String, Object> map3 = ReturnAboutProtocol.getInstance().parse((String) response.get());

                    String code3 = (String) map3.get("resCode");
                    if (!code3.equals("0")) {
                        String msg3 = (String) map3.get("resDesc");
                        ToastUtils.showShort("" + msg3);
                    } else {
                        // After a default change the whole list is reloaded, so the server's
                        // default flags replace the local rows.
                        getAddressData();
                    }
                    break;

            }
        }

    }

    /**
     * Failed requests get no handling here, so the list stays as it was.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
