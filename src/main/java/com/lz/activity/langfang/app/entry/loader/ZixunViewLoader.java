/*
 * Builds the information screen and fills its two grids. loader inflates the layout and fills the
 * convenience-service grid from a list in the shared cache pool, or from built-in defaults that it
 * then caches. It wires item taps and the search button, attaches the view to parent and caches it
 * under the given key. onResume fills the category grid from a "classifications" map in the same
 * pool; when the map or its list is missing or empty, it starts LoadConvenientServiceDatasTask,
 * which fetches the map off the UI thread, stores it and binds the grid. loader must run before
 * onResume, because both onResume and the task use newspaper_content_fenlei, which only loader
 * sets.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Ads_ServiceListItemActivity;
import com.lz.activity.langfang.app.entry.ServiceSearchActivity;
import com.lz.activity.langfang.app.entry.adapter.ZixunFenleiImageAdapter;
import com.lz.activity.langfang.app.entry.adapter.ZixunImageAdapter;
import com.lz.activity.langfang.app.entry.view.ZixunGridView;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.db.bean.MicroPaper;
import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯
 */
public class ZixunViewLoader extends AbstractViewLoader {

    /**
     * One cache pool, reached through this manager, holds the service list, the classifications
     * map and the built view, each under its own string key.
     */
    private CacheManager cacheManager = (CacheManager)  InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    /**
     * Entries for the fixed service grid; reused from the cache pool when it already holds a
     * non-empty list.
     */
    private ArrayList<MicroPaper> bianminDatas = null;//便民服务缓存
    /**
     * Category list shown in the second grid; must be set before bindFenlei runs, since the
     * adapter is built from it.
     */
    private ArrayList<Classification> huaibeiHuangyes=null;
    private View micropaperContentView;
    private ZixunGridView newspaper_content_fenlei=null;
    /**
     * Lazily created on the first getInstance call; later calls return the same loader, so its
     * fields outlive a single loader call.
     */
    private static ZixunViewLoader instance;

    public static ZixunViewLoader getInstance() {
        if(instance==null)
            instance =new ZixunViewLoader();
        return instance;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void loader(String key) {
        //初始化控件
        micropaperContentView = View.inflate(context, R.layout.hb_zixun, null);
        RelativeLayout linearLayout=(RelativeLayout)micropaperContentView.findViewById(R.id.dcTopLayout);
        // The top bar is 9.3% of the screen height, truncated to int; a 1280 px tall screen gives
        // 1280*0.093 = 119.04, so 119 px.
        android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093));
        linearLayout.setLayoutParams(params);
        TextView serviceName=(TextView)linearLayout.findViewById(R.id.serviceName);
        serviceName.setText(R.string.hb_zixun);
        //加载便民服务图片

        bianminDatas = (ArrayList<MicroPaper>) cacheManager.getCachePool().get("zixunbianmingPic");
        if(bianminDatas==null || bianminDatas.size()==0){
            bianminDatas = new ArrayList<MicroPaper>();
            MicroPaper df=new MicroPaper();
            df.name ="电费查缴";
            df.logo = context.getResources().getDrawable(R.drawable.zsicon_01);
            df.webUrl = "http://95598.ah.sgcc.com.cn/jsp/ssf/userlogin.shtml?partNo=BM00001&%99%96%90aS%85%87%87%93%99%92%98e%87%98%8D%93%92E%8B%89%98e%87%87%93%99%92%98m%92%8D%98R%87%97";
            df.webUrl = "http://mpay.unionpay.com/jiaofei/electric";
            bianminDatas.add(df);

            MicroPaper sf=new MicroPaper();
            sf.logo = context.getResources().getDrawable(R.drawable.zsicon_02);
            sf.name = "水费查缴";
            sf.webUrl = "http://www.portal.example/yun/hbsf.shtml";
            bianminDatas.add(sf);

            MicroPaper meiqi=new MicroPaper();
            meiqi.logo = context.getResources().getDrawable(R.drawable.zsicon_03);
            meiqi.webUrl = "http://mpay.unionpay.com/jiaofei/gas";
            meiqi.isSina=false;
            meiqi.name = "煤气查询";
            bianminDatas.add(meiqi);

            MicroPaper wz=new MicroPaper();
            wz.logo = context.getResources().getDrawable(R.drawable.zsicon_04);
            wz.name = "违章查询";
            wz.webUrl = "http://www.hbjjzd.cn/hbwfcx/Main.aspx?fzjg=F";
            bianminDatas.add(wz);

            MicroPaper ts=new MicroPaper();
            ts.logo = context.getResources().getDrawable(R.drawable.zsicon_05);
            ts.name = "投诉查询";
            ts.webUrl = "http://www.portal.example/yun/hbts.shtml";
            bianminDatas.add(ts);

            MicroPaper gjz=new MicroPaper();
            gjz.logo = context.getResources().getDrawable(R.drawable.zsicon_06);
            gjz.webUrl = "http://www.hbzfgjj.cn/grcx";
            gjz.name = "公积金查询";
            bianminDatas.add(gjz);

            MicroPaper jtcx=new MicroPaper();
            jtcx.logo = context.getResources().getDrawable(R.drawable.zsicon_07);
            jtcx.webUrl = "http://www.portal.example/yun/hbjt.shtml ";
            jtcx.name = "公共交通";
            bianminDatas.add(jtcx);
            // Caching the list here is what lets the null/empty check above skip rebuilding on the
            // next loader call.
            cacheManager.getCachePool().put("zixunbianmingPic",bianminDatas);
        }

        //设置便民服务数据
        ZixunGridView micropaperContent = (ZixunGridView) micropaperContentView.findViewById(R.id.newspaper_content);
        micropaperContent.setAdapter(new ZixunImageAdapter(bianminDatas,context));
        micropaperContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // A tap does not open the web address itself; it sends an ACTION_VIEW intent with
                // a custom-scheme URI, so whichever activity handles that scheme gets the entry's
                // webUrl under "uid" and its name under "name".
                MicroPaper paper = (MicroPaper)parent.getAdapter().getItem(position);
                Intent in=new Intent();
                in.setAction(Intent.ACTION_VIEW);
                in.addCategory("android.intent.category.DEFAULT");
                Uri uri=Uri.parse("devdiv://sina_profileurllangfangphone");
                in.setData(uri);
                Bundle bundle=new Bundle();
                bundle.putString("uid", paper.webUrl);
                bundle.putString("name", paper.name);
                in.putExtras(bundle);
                context.startActivity(in);
            }
        });

        //搜索按钮
        ImageView searchImage=(ImageView)micropaperContentView.findViewById(R.id.searchbt);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ServiceSearchActivity.class);
                context.startActivity(intent);
            }
        });


        // The category grid is left without an adapter here; it gets one only through bindFenlei,
        // from onResume or from the task.
        newspaper_content_fenlei = (ZixunGridView) micropaperContentView.findViewById(R.id.newspaper_content_fenlei);
        parent.addView(micropaperContentView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // The built view is cached under the caller's key alongside the other pool entries.
        cacheManager.getCachePool().put(key, micropaperContentView);
    }

   //OnResume-便民
    @Override
    protected void onResume(){
        super.onResume();
        //缓存中没有分类数据时加载
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) cacheManager.getCachePool().get("classifications");
        // A null map means nothing has been fetched yet, so the task is started.
        if(map!=null){
            huaibeiHuangyes = (ArrayList<Classification>) map.get("classifications");
            // A map whose list is missing or empty also triggers a new fetch; otherwise the grid
            // is bound only if it has no adapter yet, so repeated resumes do not rebind.
            if(huaibeiHuangyes==null || huaibeiHuangyes.size()==0)
                new LoadConvenientServiceDatasTask().execute();
            else if(newspaper_content_fenlei.getAdapter()==null)
                bindFenlei();
        }
        else{
            new LoadConvenientServiceDatasTask().execute();
        }
    }

    //给分类网格设置缓存数据和点击事件
    private void bindFenlei(){
        // Reads huaibeiHuangyes at call time, so callers assign that field first.
        newspaper_content_fenlei.setAdapter(new ZixunFenleiImageAdapter(huaibeiHuangyes, context));
        newspaper_content_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Classification classification = (Classification) parent.getAdapter().getItem(position);
                Intent intent=new Intent(context, Ads_ServiceListItemActivity.class);
                // The tapped Classification is passed whole as an extra for the list activity to
                // read back.
                intent.putExtra("classification", classification);
                context.startActivity(intent);
            }
        });
    }


    /**
     *
     * 类名称：LoadConvenientServiceDatasTask<br>
     * 类描述：加载便民服务数据异步任务<br>
     */
    class  LoadConvenientServiceDatasTask extends AsyncTask<Void,Void,Map<String,Object>> {
        private final static String TAG="LoadConvenientServiceDatasTask";

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the progress indicator
            // is up before the fetch starts.
            Logger.debug(TAG+"-onPreExecute()");
            //打开进度框
            Helpers.showProgress();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Logger.debug(TAG + "-doInBackground()");
            // 获取服务数据对象
            DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
            DataService service=(DataService) defaultModuleManager.getServiceManager().getService(DataService.class);
            //获取便民服务分类和商家数据
            Map<String,Object> results =service.loadConvenientServiceDatas(context,null);
            cacheManager.getCachePool().put("classifications", results);
            return results;
        }

        @Override
        protected void onPostExecute(Map<String,Object> results) {
            // Every branch below closes the progress indicator. A null result picks its message
            // from the network state, and an empty map shows the no-data message.
            Logger.debug(TAG + "-onPostExecute()");

            // 如果返回null表示则说明加载数据错误
            if (results == null) {
                //关闭进度框
                Helpers.closeProgress();
                //2.1如果获取数据失败则通过网络状态判断是否有网，弹出吐出信息
                if(Helpers.isWireStateNoTip(context))
                    //提示无数据
                    ToastTools.showToast(context, R.string.noDatasError);
                else //提示网络连接问题
                    ToastTools.showToast(context, R.string.loadNoInternet);
            } else {
                //如果map的长度为0，则没有分类数据及商家信息
                if (results.size() == 0) {
                    //关闭提示框
                    Helpers.closeProgress();
                    //提示加载没有数据
                    Toast.makeText(context, context.getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
                } else {
                    //关闭提示框
                    Helpers.closeProgress();
                    //显示数据
                    //1.给界面赋值
                    @SuppressWarnings("unchecked")
                    ArrayList<Classification> classifications = (ArrayList<Classification>) results.get("classifications");
                    // The field is replaced even by a null or empty list; in that case the method
                    // returns without binding, and the next onResume sees the empty list and
                    // fetches again.
                    huaibeiHuangyes=classifications;
                    //新建适配器
                    if(huaibeiHuangyes==null ||huaibeiHuangyes.size()==0)
                        return;
                    // Skips rebinding when onResume has already bound the grid from cached data.
                    if(newspaper_content_fenlei.getAdapter()==null){
                        bindFenlei();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute is not called after cancellation, so the progress indicator is closed
            // here instead.
            Helpers.closeProgress();
        }

    }


}
