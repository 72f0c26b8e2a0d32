/*
 * Shows the user's saved articles in a list with delete and back buttons. On a shared instance,
 * loader builds the view and its adapter, then caches both: the view under the given key and the
 * adapter under "favAdapter". onResume then reloads every favourite through FavouriteHandler and
 * passes them to the adapter. Tapping a row opens the article screen. The delete button asks for
 * confirmation, then removes the selected rows through the adapter. The back button detaches the
 * view, and the cached view can then be re-attached on the next visit.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.List;

public class FavouriteViewLoder extends AbstractViewLoader {
	private static FavouriteViewLoder instance = new FavouriteViewLoder();
	private ListView favouriteLV;
	private List<FavouriteNews> favourites; 
	private FavouriteHandler favouriteHandler;
	private FavouriteAdapter adapter;
	private View contentView;
	private Button backBtn;
	ImageButton delBtn;
	private FavouriteViewLoder(){
		// The FavouriteHandler is fetched once and reused for every query in onResume.
		favouriteHandler = FavouriteHandler.getInstance();
	}
	
	/**
	 * The instance is created eagerly. The null branch only rebuilds it if the field has been
	 * cleared.
	 */
	public static FavouriteViewLoder getInstance(){
		if(instance != null){
			return instance;
		}else{
			instance = new FavouriteViewLoder();
		}
		return instance;
	}
	
	@Override
	public void loader(String key) {
		
		contentView = View.inflate(context,R.layout.favourite, null);
		favouriteLV = (ListView) contentView.findViewById(R.id.favourite_lv);
		// The null check applies to the first cache write only. The "favAdapter" write below uses
		// cacheManager without a check.
		if(cacheManager != null){
			cacheManager.getCachePool().put(key, contentView);
		}
		RelativeLayout favouriteTop = (RelativeLayout) contentView.findViewById(R.id.topic_toolbar);
		favouriteTop.setLayoutParams(new LinearLayout.LayoutParams(   
				LinearLayout.LayoutParams.MATCH_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));  
		// On the first build, favourites is still null, because onResume fills it only after
		// loader returns. The adapter gets its real data through setFavourites.
		adapter = new FavouriteAdapter(context,favourites,favouriteLV);
		favouriteLV.setAdapter(adapter);
		// The adapter is stored under the fixed key "favAdapter", so other code can reach this
		// adapter through the cache.
		cacheManager.getCachePool().put("favAdapter", adapter);
		favouriteLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				FavouriteNews favourite = (FavouriteNews) favouriteLV.getAdapter().getItem(position);
				Intent intent = new Intent(context,FragmentContentActivity.class);
				// The "wherece" extra set to "favourite" marks where the article was opened from.
				// The same Intent is also stored on the application object as fromWxToappValue.
				intent.putExtra("wherece", "favourite");
				intent.putExtra("favourite", favourite);//添加到intent中
				LauncherApplication lApplication = (LauncherApplication) context.getApplicationContext();
				lApplication.fromWxToappValue = intent;
				context.startActivity(intent);
				
			}
		});
		
		delBtn = (ImageButton) favouriteTop.findViewById(R.id.right);
		delBtn.setVisibility(View.VISIBLE);
		delBtn.setBackgroundResource(R.drawable.delete_btn);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("温馨提示").setMessage("确认删除所选收藏？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						if(adapter != null){
							// A result of 0 means nothing was selected, and 1 means the delete
							// succeeded. Any other code shows no toast.
							int resCode = adapter.multipleDelete();
							if(resCode == 0){
								Toast.makeText(context,"没有选中任何条目，请选择后再进行删除！", 200).show();
							}else if(resCode == 1){
								Toast.makeText(context, "删除成功！", 200).show();
							}
							
						}
					}
				})
				.setNegativeButton("取消",null).show();	
			}
		});
		
		backBtn = (Button) favouriteTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		TextView tvLogin = (TextView) favouriteTop.findViewById(R.id.serviceName);
		tvLogin.setText(R.string.favourite);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only this view is removed. It stays in the cache pool, so the next startLoader
				// call re-attaches it through isExist rather than calling loader again.
				parent.removeView(contentView);
			}
		});
		
		parent.addView(contentView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		
	}
	
	@Override
	protected void onResume(){
		// Queries all favourites on every visit. The adapter is updated only when the list is
		// non-empty. Otherwise a "no favourites yet" toast is shown, and the adapter keeps
		// whatever it held before.
		favourites = favouriteHandler.queryAll();
		if(favourites != null && favourites.size()>0 && adapter != null){
			adapter.setFavourites(favourites);
			adapter.notifyDataSetChanged();				
		}else{
			Toast.makeText(context, "您目前还没有收藏任何文章", 200).show();
		}
	}

}
