/*
 * Shows the detail page of one classified-ad merchant, together with that merchant's list of ads.
 * onCreate adds the instance to a shared list kept under the cache key "StoreDetailActivity", and
 * onDestroy takes it out again. initDatas reads the StoreItem extra and starts
 * LoadStoreDetailTask. That task fetches the detail map through DataService off the UI thread,
 * then fills the views, loads the big picture and attaches a ClassificationAdsListView whose items
 * open AdvertisementDetailActivity. The back button finishes every registered
 * AdvertisementDetailActivity and StoreDetailActivity, so the whole chain of ad and store detail
 * screens closes at once.
 */
package com.lz.activity.langfang.app.entry;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.widget.ClassificationAdsListView;
import com.lz.activity.langfang.app.entry.widget.ClassificationItemLayout;
import com.lz.activity.langfang.app.service.AdvertisementItem;
import com.lz.activity.langfang.app.service.StoreItem;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.langfang.core.util.ImageCallback;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类信息广告商家详情查看
 */
public class StoreDetailActivity extends BaseActivity {
	/**
	 * Singleton loader taken in initComponents; it either returns a drawable at once or delivers
	 * it later through ImageCallback.
	 */
	private AsyncImageLoaderWithOutCache imageLoader;
	//分类信息广告商家item
	private StoreItem storeItem;
	//返回按钮
	private Button backBtn;
	//头部主界面
	private RelativeLayout topLayout;
	//头部广告子界面
	private RelativeLayout childViewParent;
	//广告详细图片
	private ImageView big_pic;
	//广告详细名称
	private TextView store_name;
	//广告商家实名认证图片
	private ImageView imgVerify;
	//广告商家实名认证文本
	private TextView textVerify;
	//广告地区
	private TextView store_area;
	//广告商家电话
	private TextView store_phone;
	//广告商家地址
	private TextView store_address;
	//广告商家主题
	private TextView  store_summary;
	//广告详情布局
	private RelativeLayout df_hg_content;
	/**
	 * The layout is set and the instance registered before super.onCreate runs, so the views that
	 * initComponents looks up come from palm_store_detail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.palm_store_detail);
		//将对象装入缓存，方便关闭
		@SuppressWarnings("unchecked")
		List<StoreDetailActivity> storeDetaileList=(List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
		// The list is shared by every open store detail screen. The first one creates it and
		// stores it in the pool, and later ones append to it, so each live instance appears
		// exactly once.
		if(storeDetaileList!=null){
			storeDetaileList.add(this);
		}else{
			List<StoreDetailActivity> storeDetailActivitiesNew=new ArrayList<StoreDetailActivity>();
			storeDetailActivitiesNew.add(this);
			cacheManager.getCachePool().put("StoreDetailActivity", storeDetailActivitiesNew);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		@SuppressWarnings("unchecked")
		List<StoreDetailActivity> storeDetaileList=(List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
		// Removing the instance on destroy stops the back button from reaching an activity that is
		// already gone, and stops the pool from holding it.
		if(storeDetaileList!=null){
			storeDetaileList.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * Looks up every view and sizes the header to 9.3% of the screen height: on a 1920 px screen,
	 * (int)(1920 * 0.093) = (int)178.56 = 178 px.
	 */
	@Override
	protected void initComponents() {
		this.imageLoader=AsyncImageLoaderWithOutCache.getInstance();	
		//返回按钮
		backBtn = (Button) findViewById(R.id.df_hg_cancel);
		//广告图片
		big_pic = (ImageView) findViewById(R.id.df_hg_pic);	
		//广告商家名称
		store_name= (TextView) findViewById(R.id.df_hg_shopname);
		//广告商家实名认证
	    imgVerify=(ImageView)findViewById(R.id.imgIsverify);
	    textVerify=(TextView)findViewById(R.id.textIsverify);
	    //广告商家地区
        store_area= (TextView) findViewById(R.id.df_hg_area);
        //广告商家电话
        store_phone= (TextView) findViewById(R.id.df_hg_telnum);
        //广告商家主题地址
        store_address = (TextView) findViewById(R.id.df_hg_addrcontent);
        //广告商家主题
        store_summary = (TextView) findViewById(R.id.df_hg_Introduction);
		//头部广告子界面父布局
		childViewParent = (RelativeLayout) findViewById(R.id.childViewParent);
		//头部主界面布局
		topLayout = (RelativeLayout) findViewById(R.id.df_hg_top);
		//设置头部的大小
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		topLayout.setBackgroundColor(getResources().getColor(R.color.titleColor));
		//广告详情布局
		df_hg_content=(RelativeLayout) findViewById(R.id.df_hg_content);
	}

	/**
	 * The intent extras must contain a StoreItem under "StoreItem"; only its id is used, and the
	 * full detail is loaded by the task.
	 */
	@Override
	protected void initDatas() {
		//获取传入的Intent参数
		storeItem=(StoreItem) getIntent().getExtras().getParcelable("StoreItem");
		LoadStoreDetailTask dt=new LoadStoreDetailTask();
		dt.execute();

	}
    /**
     * 关闭全部详情界面监听
     */
	@Override
	protected void setComponentListeners() {
		//关闭广告列表以及下面所有的详情界面
		backBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Finishes every ad detail screen first; an absent or empty list is skipped, and
				// the isFinishing check avoids calling finish twice.
				List<AdvertisementDetailActivity>	advertisementDetailAcList=(List<AdvertisementDetailActivity>) cacheManager.getCachePool().get("AdvertisementDetailActivity");
					if(advertisementDetailAcList!=null){
						// The size is read once, before the loop; finish() does not remove entries
						// right away, because removal only happens later in onDestroy.
						int sizeOfAds=advertisementDetailAcList.size();
						if(sizeOfAds==0){
						}else{
							for(int i = 0; i < sizeOfAds; i++){
								AdvertisementDetailActivity ad=advertisementDetailAcList.get(i);
								if(!ad.isFinishing()) ad.finish();
							}	
						}
					}
				// The same pass over the store detail list also finishes this activity itself.
				List<StoreDetailActivity> storeDetailAcList=(List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
				if(storeDetailAcList!=null){
					int sizeOfStore=storeDetailAcList.size();
					if(sizeOfStore==0){
					}else{
						for(int i = 0; i < sizeOfStore; i++){
							StoreDetailActivity ad=storeDetailAcList.get(i);
							if(!ad.isFinishing()) ad.finish();
						}	
					}
				}
			}
		});
	}
	/**
	 * 加载广告商家首页详情界面的任务
	 */
	private class LoadStoreDetailTask extends AsyncTask<Void, Void, Map<String,Object>> {
		// 定义调试标签
		private static final String TAG = "LoadStoreDetailTask";

		/**
		 * Message 1 to the inherited uiHandler shows the loading window; every later path in the
		 * task sends 2 to close it.
		 */
		@Override
		// [注意！]：该方法是在UI线程中调用的。
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
			// 向Handler对象发送显示The loading progress window消息

			uiHandler
					.sendEmptyMessage(1);
		}

		@Override
		protected Map<String,Object> doInBackground(Void... params) {
			// Resolves DataService through DefaultModuleManager and sends the store id as the only
			// string parameter; for example, id 42 gives ["42"].
			Logger.debug(TAG + "-doInBackground()");
			// 通过服务接口管理器获取分类信息服务接口的实现类
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(
					DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager.getServiceManager()
					.getService(DataService.class);
			// 调用分类信息服务中的具体实现方法获取数据
			List<String> netparams=new ArrayList<String>();
			netparams.add(storeItem.id+"");
			Map<String,Object> result=  dataService.loadClassificationStoreDetailDatas(StoreDetailActivity.this,netparams);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// Three outcomes: a null map shows a load error, an empty map shows a no-data message,
			// and any other map fills the page. All three close the loading window.
			if (result == null) {
				// 关闭正在显示的loading progress window
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(StoreDetailActivity.this, getString(R.string.loadServiceDatasError),
						Toast.LENGTH_SHORT).show();
			} else if (result.size() == 0) {
				// 关闭正在显示的loading progress window
				uiHandler.sendEmptyMessage(2);

				Toast.makeText(StoreDetailActivity.this, getString(R.string.noDatasError),
						Toast.LENGTH_SHORT).show();
			} else {
				// The map is expected to hold a StoreItem under "storeItem" and a List of
				// AdvertisementItem under "adsItems".
				StoreItem storeDetail = (StoreItem) result.get("storeItem");
				String image = storeDetail.big_pic;
				List<AdvertisementItem> adsItems=(List<AdvertisementItem>) result.get("adsItems");
				//广告商家名称
				store_name.setText(storeDetail.name);
				//广告商家实名认证
				if(storeDetail.isverify.equals("1")){
					imgVerify.setImageResource(R.drawable.verify_yes);
					textVerify.setText(R.string.verify_yes);
				}
				//广告地区
				store_area.setText(storeDetail.districtName+"-"+storeDetail.bussinessCicleName);
				//广告电话
				store_phone.setText(storeDetail.phone);
				//广告地址
				store_address.setText(storeDetail.address);
				//广告主题
				store_summary.setText(storeDetail.summary);
				//广告商家详情图片
				//先显示默认图片
				big_pic.setBackgroundResource(R.drawable.topic);
				// The default picture is shown first, then the view is tagged with the image URL
				// so the async callback can find the view that asked for that URL.
				if (image != null) {
					//如果有图片,并为图片设置唯一请求路径表示
					big_pic.setTag(image);
					Drawable cacheImage = imageLoader
							.loadDrawable(
									image,
									new ImageCallback() {

										@Override
										public void imageLoaded(
												Drawable imageDrawable,
												String imageUrl) {

											// The lookup is by tag inside df_hg_content, so a
											// drawable only lands on a view that is still tagged
											// with its URL.
											ImageView imageViewByTag =(ImageView) df_hg_content.findViewWithTag(imageUrl);
											if (imageDrawable != null) {
												if (imageViewByTag != null) {
													imageViewByTag
															.setBackgroundDrawable(imageDrawable);
												}
											} else {
												//设置默认图片
												big_pic.setBackgroundResource(R.drawable.topic);
											}
										}

									});
					// A non-null return is a drawable the loader already has, applied at once;
					// null means the callback will deliver the image later, so the default stays
					// for now.
					if (cacheImage == null) {
						//设置默认图片
						big_pic.setBackgroundResource(R.drawable.topic);
					} else {
						//使用缓存图片
						big_pic.setBackgroundDrawable(cacheImage);
					}
				} else {
					//如果没有就设置默认图片
					big_pic.setBackgroundResource(R.drawable.topic);
				}
				//分类广告ListView
				ClassificationAdsListView adsLitsView=new ClassificationAdsListView(context, adsItems);
				// Each list item carries its AdvertisementItem as its tag; it is passed on with
				// source 1, which marks the classification origin.
				ClassificationAdsListView.ClassificationAdsViewDelegate delegate=new ClassificationAdsListView.ClassificationAdsViewDelegate() {						
					@Override
					public void onItemClick(ClassificationItemLayout parent) {
						//将数据传递下一个界面
						Bundle bundle=new Bundle();
						
						bundle.putParcelable("AdvertisementItem", (AdvertisementItem)parent.getTag());
					//来自分类来源广告详情界面
						bundle.putInt("source", 1);
						Intent intent=new Intent();
						intent.putExtras(bundle);
						intent.setClass(StoreDetailActivity.this, AdvertisementDetailActivity.class);
						startActivity(intent);	
					}
				};
				//绑定监听
				adsLitsView.setClassificationListViewDelegate(delegate);
				//添加界面
				childViewParent.addView(adsLitsView);		
				// 关闭正在显示的loading progress window
				uiHandler.sendEmptyMessage(2);
			}
		}

		/**
		 * A cancelled task still closes the loading window, so it is not left on screen.
		 */
		@Override
		protected void onCancelled() {
			// 关闭正在显示的loading progress window
			uiHandler.sendEmptyMessage(2);
		}
	}
}
