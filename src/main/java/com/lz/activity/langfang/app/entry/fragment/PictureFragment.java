/*
 * Shows the picture tab: onCreateView inflates the tabs layout and starts an
 * XiangyangMakingMainTask with the activity context and the content container. A single static
 * instance is returned by getInstace, and onDestroyView drops the view and context references.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.XiangyangMakingMainTask;

public class PictureFragment extends Fragment{
	private Context context;
	private View pictuView=null;
	private TextView title;
	private Button tabs1;
	private Button tabs2;
	ViewGroup picturenews;
	ViewGroup  micropaperContent;	
	private int currentPosition=0;
	/**
	 * Created eagerly and returned by getInstace; nothing here prevents other instances from being
	 * created.
	 */
	static PictureFragment  pictureFragment=new PictureFragment();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{	     
		context=getActivity();
		pictuView = LayoutInflater.from(context).inflate(R.layout.xiangyang_weibo_tabs, container,false);
	     micropaperContent=(ViewGroup) pictuView.findViewById(R.id.micropaperContent);
		// the task takes four arguments; only the first two are set here
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		new XiangyangMakingMainTask().execute(objs);		
		return pictuView;
	}
	
	public static PictureFragment   getInstace()
	{
		return pictureFragment;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these lets the inflated views and the activity be released while the fragment
		// object itself lives on, as the static instance does.
		pictuView = null;
		micropaperContent = null;
		picturenews = null;
		title = null;
		context = null;
	}

}
