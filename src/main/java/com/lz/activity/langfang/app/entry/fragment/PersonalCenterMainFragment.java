/*
 * Builds the personal center screen and switches it between a signed-out panel and a signed-in
 * panel, each inflated on demand from its own ViewStub. onCreateView inflates the layout, and
 * setMainPage wires the header and the menu rows. onResume then reads the isUserLogin preference
 * to pick a panel, refreshes a cached favourites list, and binds the member's name, sign-in streak
 * and daily sign-in button. Tapping the signed-out hint or picture opens registration with request
 * code 502, and onActivityResult shows the signed-in panel when data comes back. The member field,
 * the inflated panel views and the string tags on both stubs are shared by these paths, so
 * setMainPage must run before onResume or onActivityResult touches them.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.MyMeaasgeActivity;
import com.lz.activity.langfang.app.entry.SystemSettingActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.PersonCenter_AdminManagerActivity;
import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
import com.lz.activity.langfang.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.app.entry.loader.FavouriteViewLoder;
import com.lz.activity.langfang.app.entry.task.LoadSignInTask;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalCenterMainFragment extends Fragment{
	private Context context;
	private TableRow myPartIn;
	private TableRow exit_login;
	private RelativeLayout personalCenterContainer;
	private TableRow myFavourite;
	/**
	 * Root of the signed-in panel once its stub is inflated, and null until then; a non-null value
	 * is what prevents a second inflate call, which a ViewStub rejects after it has left its
	 * parent.
	 */
	private View viewStubYesVIew=null;
	/**
	 * Plays the same role for the signed-out panel.
	 */
	private View viewStubNoVIew=null;
	private TableRow myDownLoad;
	private TableRow setting;
	private TableRow my_message;
	private ViewStub viewStubNo;    //没有登录
	private ViewStub viewStubYes;   //已经登录
	private ImageView imageViewNo=null;
	/**
	 * Shared cache; onResume looks up the entry stored under "favourite", the same key the
	 * favourites row passes to FavouriteViewLoder.
	 */
	protected  CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	TextView  adminAccount;
	/**
	 * Last record loaded for the stored member id, or null when none matched; every click handler
	 * checks it before opening the admin screen or signing in.
	 */
	PersonCenter_Member member;
	PersonCenter_lHandler pHandler ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context=getActivity();
		View view=View.inflate(context, R.layout.personal_center, null);
		setMainPage(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The favourites list is refreshed only once that view has been cached, by loading every
		// stored favourite into the existing adapter.
		if(cacheManager.getCachePool().get("favourite") != null){
			ListView lv = (ListView) ((View)cacheManager.getCachePool().get("favourite")).findViewById(R.id.favourite_lv);
			//init list
			List<FavouriteNews> favourites =FavouriteHandler.getInstance().queryAll();
			// A loaded list and an attached adapter are both needed before the adapter gets the
			// new list and is told to redraw.
			if(favourites != null && favourites.size() >= 0 && lv.getAdapter() != null){
				((FavouriteAdapter)lv.getAdapter()).setFavourites(favourites);
				((FavouriteAdapter)lv.getAdapter()).notifyDataSetChanged();
			}
		}
		/*判断是否登录，如果登录则显示登录后的界面。否则显示未登录的
		*/
		if (SharePrefrenceUtil.getBoolean(context, "isUserLogin", false))
		{   
			adminAccount.setVisibility(View.VISIBLE);  //管理中的管理账号
			// The stub tag alternates on each pass. "false" (as set in setMainPage) shows or
			// inflates the panel and flips the tag to "true"; "true" flips it back to "false" and
			// just shows the panel. Both branches end with the panel visible.
			if(!(Boolean.parseBoolean(viewStubYes.getTag().toString())))
			{
				if(viewStubYesVIew!=null)
				{
					//如果已经创建了就让他显示
					viewStubYes.setVisibility(View.VISIBLE);
					viewStubYesVIew.setVisibility(View.VISIBLE);
				}
				else
				{
					//如果没有inflte一下
					viewStubYesVIew = viewStubYes.inflate();
				}
				viewStubYes.setTag("true");
			}
			else{
				viewStubYes.setTag("false");
				viewStubYes.setVisibility(View.VISIBLE);
				viewStubYesVIew.setVisibility(View.VISIBLE);
			}
				
				
			
			TextView name = (TextView) viewStubYesVIew.findViewById(R.id.name);
			// The name and streak are filled in only when the local table holds a record for the
			// member id saved in preferences.
			String member_id = SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id");
			pHandler = PersonCenter_lHandler.getInstance();
			member = pHandler.queryByChannelId(member_id);
			if(member != null){
				name.setText(member.realName);
				TextView tv = (TextView) viewStubYesVIew.findViewById(R.id.situation);
				tv.setText("已连续签到:"+member.ArrivedDays+"天");
			}
			ImageView image = (ImageView) viewStubYesVIew.findViewById(R.id.image_pic);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(member != null){
						Intent intent= new Intent(context,PersonCenter_AdminManagerActivity.class);
						startActivity(intent);
					}
				}
			});
			// The label follows a preference flag keyed by today's date string, so it goes back to
			// the sign-in text once the day changes.
			final Button register_btn=(Button) viewStubYesVIew.findViewById(R.id.register_btn);
			//为每日签到按钮添加监听事件
			if(!SharePrefrenceUtil.getBoolean(context, Helpers.getCurrentDay(), false)){
				register_btn.setText("每日签到");
			}
			else
				register_btn.setText("已签到");
			register_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SharePrefrenceUtil.getBoolean(context, Helpers.getCurrentDay(), false)){
						ToastTools.showToast(context, "今天已经签到");
					}
					LoadSignInTask task = new LoadSignInTask(context);															
					String member_id = SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id");
					pHandler = PersonCenter_lHandler.getInstance();
					// member is re-queried on click; a missing member record for the stored id
					// means no sign-in request is sent.
					member = pHandler.queryByChannelId(member_id);
					if(member == null){
						return;
					}
					ArrayList<String> params = new ArrayList<String>();
					params.add(member.telPhone);
					params.add(Global.personalUserId);
					// The request URL is the token prefix followed by the SIGN path, with the
					// phone number and then the global personal user id combined into it.
					String url = ServerURLProvider.TOKEN +  Helpers.combinaStr(RequestURLProvider.SIGN,params);
					Logger.debug("url=---"+url);
					task.execute(new String[] { url });
					// The listener receives the response fields as a string map; a null map shows
					// nothing.
					task.setDataDownloadListener(new LoadSignInTask.DataDownloadListener() {
						@Override
						public void dataDownloadedSuccessfully(Map<String, String> map) {
							if (map != null)
							{
								ToastTools.showToast(context, map.get("resDesc"));
								// On resCode "0", today's flag is stored, the label changes, and
								// the returned ArrivedDays streak is shown and written back to the
								// member record so the next onResume reads the new value.
								if(map.get("resCode").toString().equals("0")){
									String ArrivedDays = map.get("ArrivedDays");
									SharePrefrenceUtil.saveBoolean(context, Helpers.getCurrentDay(), true);
									register_btn.setText("已签到");
									TextView tv = (TextView) viewStubYesVIew.findViewById(R.id.situation);
									tv.setText("已连续签到:"+ArrivedDays+"天");
									member.ArrivedDays = ArrivedDays;
									pHandler.update(member);
								}else if(map.get("resCode").toString().equals("35699")){
									SharePrefrenceUtil.saveBoolean(context, Helpers.getCurrentDay(), true);
									register_btn.setText("已签到");
								}
							}
						}
					});
					
				}
			});
			viewStubNo.setVisibility(View.GONE);
        }
        else //没有登录
        {
        	// Signed out: hide the signed-in panel and the admin account link.
        	viewStubYes.setVisibility(View.GONE);
        	adminAccount.setVisibility(View.GONE);
    		
    		// Uses the same alternating tag scheme as the signed-in stub, but here the null check
    		// alone guards inflate.
    		if(Boolean.parseBoolean(viewStubNo.getTag().toString()))
			{
				viewStubNo.setTag("false");
				viewStubNo.setVisibility(View.VISIBLE);
				viewStubNoVIew.setVisibility(View.VISIBLE);
			}
			else{
				viewStubNo.setTag("true");
				if(viewStubNoVIew==null){
					viewStubNoVIew = viewStubNo.inflate();
				}
				//如果已经创建就让他显示
				viewStubNo.setVisibility(View.VISIBLE);
				viewStubNoVIew.setVisibility(View.VISIBLE);
			}
     		     		
     		imageViewNo = (ImageView) viewStubNoVIew.findViewById(R.id.image_pic_no);
     		/**点击提示（文字）时，跳到注册界面*/
			viewStubNoVIew.findViewById(R.id.hint).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegisterActivity.class);
					// Request code 502 is the only one that onActivityResult handles.
					startActivityForResult(intent, 502);
					
				}
			});
			/**点击图片时，需要跳到注册界面*/
     		imageViewNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegisterActivity.class);
					startActivityForResult(intent, 502);
					
				}
			});
     		
		}
	}

    public void setMainPage(View view){
        personalCenterContainer=(RelativeLayout)view.findViewById(R.id.personalCenterContainer);
        //头部控件初始化
        RelativeLayout favouriteTop=(RelativeLayout)view.findViewById(R.id.rLayout);

        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093));
        favouriteTop.setLayoutParams(lp);
        adminAccount=(TextView) view.findViewById(R.id.right);
        // Starts visible; onResume hides it when no user is logged in.
        adminAccount.setVisibility(View.VISIBLE);
        adminAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(member != null){
					Intent intent= new Intent(context,PersonCenter_AdminManagerActivity.class);
					startActivity(intent);
				}
			}
		});
        ((TextView) favouriteTop.findViewById(R.id.serviceName)).setText(R.string.personalCenter);
		viewStubNo=(ViewStub) view.findViewById(R.id.person_stub_no);
		viewStubYes=(ViewStub) view.findViewById(R.id.person_stub_yes);
		// Both tags start as "false" so that the first onResume takes the branch that inflates.
		viewStubNo.setTag("false");
		viewStubYes.setTag("false");
		myFavourite=(TableRow) view.findViewById(R.id.my_favorite);
		setting=(TableRow) view.findViewById(R.id.setting);
		myDownLoad=(TableRow) view.findViewById(R.id.my_download);
		exit_login=(TableRow) view.findViewById(R.id.exit);
		my_message=(TableRow) view.findViewById(R.id.my_message);
		myDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadCenterActivity.class);
				startActivity(intent);
			}
		});
		
		myFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the favourites view into the container under the "favourite" key, which
				// onResume later reads from the cache.
				FavouriteViewLoder.getInstance().startLoader(context, personalCenterContainer, "favourite");		
			}
		});
		
		my_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyMeaasgeActivity.class);
				context.startActivity(intent);
			}
		});
		
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SystemSettingActivity.class);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 502:
			// Only a non-null data intent switches the panels; the result code plays no part.
			if(data != null)
			{
				viewStubNo.setVisibility(View.GONE);  //隐藏未登录的界面
				viewStubNoVIew.setVisibility(View.GONE);
				adminAccount.setVisibility(View.VISIBLE);
				viewStubYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent= new Intent(context,PersonCenter_AdminManagerActivity.class);
						startActivity(intent);
					}
				});
				// Inflates only when the tag is "false" and the view is still null, then sets the
				// tag to "true", which onResume reads on its next pass.
				if(!(Boolean.parseBoolean(viewStubYes.getTag().toString())))
				{
					if(viewStubYesVIew==null)
						viewStubYesVIew = viewStubYes.inflate();
					viewStubYes.setTag("true");
				}
				TextView name = (TextView) viewStubYesVIew.findViewById(R.id.name);
				String member_id = SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id");
				pHandler = PersonCenter_lHandler.getInstance();
				member = pHandler.queryByChannelId(member_id);
				
				ImageView image = (ImageView) viewStubYesVIew.findViewById(R.id.image_pic);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(member != null){
							Intent intent= new Intent(context,PersonCenter_AdminManagerActivity.class);
							startActivity(intent);
						}
					}
				});
				final Button register_btn=(Button) viewStubYesVIew.findViewById(R.id.register_btn);
				if(!SharePrefrenceUtil.getBoolean(context, Helpers.getCurrentDay(), false)){
					register_btn.setText("每日签到");
				}
				else
					register_btn.setText("已签到");
				if(member != null){
					name.setText(member.realName);
					TextView tv = (TextView) viewStubYesVIew.findViewById(R.id.situation);
					tv.setText("已连续签到:"+member.ArrivedDays+"天");
				}
				
				// Same sign-in flow as the button handler in onResume, bound to the panel just
				// shown.
				register_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SharePrefrenceUtil.getBoolean(context, Helpers.getCurrentDay(), false)){
							ToastTools.showToast(context, "今天已经签到");
						}
						LoadSignInTask task = new LoadSignInTask(context);															
						String member_id = SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id");
						pHandler = PersonCenter_lHandler.getInstance();
						member = pHandler.queryByChannelId(member_id);
						if(member == null){
							return;
						}
						ArrayList<String> params = new ArrayList<String>();
						// No request is sent if no member record matches the stored id, as in the
						// onResume listener.
						String telPhone = member.telPhone;
						params.add(telPhone);
						params.add(Global.personalUserId);
						String url = ServerURLProvider.TOKEN  +  Helpers.combinaStr(RequestURLProvider.SIGN,params);
						Logger.debug("url=---"+url);
						task.execute(new String[] { url });
						task.setDataDownloadListener(new LoadSignInTask.DataDownloadListener() {
							@Override
							public void dataDownloadedSuccessfully(Map<String, String> map) {
								if (map != null)
								{
									ToastTools.showToast(context, map.get("resDesc"));
									if(map.get("resCode").toString().equals("0")){
										String ArrivedDays = map.get("ArrivedDays");
										SharePrefrenceUtil.saveBoolean(context, Helpers.getCurrentDay(), true);
										register_btn.setText("已签到");
										TextView tv = (TextView) viewStubYesVIew.findViewById(R.id.situation);
										tv.setText("已连续签到:"+ArrivedDays+"天");
										member.ArrivedDays = ArrivedDays;
										pHandler.update(member);
									}else if(map.get("resCode").toString().equals("35699")){
										SharePrefrenceUtil.saveBoolean(context, Helpers.getCurrentDay(), true);
										register_btn.setText("已签到");
									}
								}
							}
						});
						
					}
				});
			}
			break;

		default:
			break;
		}
	}

}
