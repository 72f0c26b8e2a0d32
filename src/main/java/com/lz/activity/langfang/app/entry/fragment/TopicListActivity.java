/*
 * Shows one news channel's item list in a NewsChannelItemFragment, inside a screen with a header
 * and a back button. The channel comes in the "newsChannelTitle" Parcelable extra, and a label
 * comes in the "nameTitle" string extra. The fragment is tagged "fragmentManager" plus the channel
 * id, so an existing one is found and shown again rather than added twice. onNewIntent repeats the
 * same lookup for a newly delivered channel, replacing whatever the container holds.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.util.Resolution;

public class TopicListActivity extends FragmentActivity{
	private FragmentManager fragmentManager;
	private NewsChannelItemFragment newsChannelItemFragment=null;
    
	private String nameTitle;
	private NewsChannelTitle newsChannelTitle;
	private TextView headName;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The extra must be present, because its id is dereferenced below with no null check.
		newsChannelTitle=getIntent().getParcelableExtra("newsChannelTitle");
		nameTitle = getIntent().getStringExtra("nameTitle");
		fragmentManager=getSupportFragmentManager();
		setContentView(R.layout.changzhi_topicmain);
		View topHead=findViewById(R.id.topic_head);
		// The header height is 9.3% of the screen height, truncated by the int cast; for a
		// 1920-pixel screen, 1920 * 0.093 = 178.56, which gives 178.
		topHead.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		
		Button back=(Button) topHead.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		headName=(TextView) topHead.findViewById(R.id.serviceName);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// After the activity is recreated, the FragmentManager restores fragments with their tags,
		// so this lookup reuses the restored one instead of stacking a duplicate.
		newsChannelItemFragment = (NewsChannelItemFragment) fragmentManager.findFragmentByTag("fragmentManager"+ newsChannelTitle.id);
		if (newsChannelItemFragment == null)
		{
			// The title is nameTitle, then "/", then the channel name; for example "Topics" and
			// "Sports" give "Topics/Sports".
			newsChannelItemFragment = NewsChannelItemFragment.newInstance(newsChannelTitle.id,nameTitle+"/"+newsChannelTitle.name, 0,NewsChannelItemFragment.TypeFrom.topic);
			fragmentManager.beginTransaction().add(R.id.fragmentmain , newsChannelItemFragment, "fragmentManager"+ newsChannelTitle.id).commit();
		} else
		{
			fragmentManager.beginTransaction().show(newsChannelItemFragment).commit();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the channel extra is reread; nameTitle keeps its value from onCreate and is not
		// used here.
		newsChannelTitle=intent.getParcelableExtra("newsChannelTitle");
		newsChannelItemFragment = (NewsChannelItemFragment) fragmentManager.findFragmentByTag("fragmentManager"	+ newsChannelTitle.id);
		if (newsChannelItemFragment == null)
		{
			// Unlike onCreate, the title passed here is the channel name alone, without the
			// nameTitle prefix.
			newsChannelItemFragment = NewsChannelItemFragment.newInstance(newsChannelTitle.id, newsChannelTitle.name, 0,NewsChannelItemFragment.TypeFrom.topic);
			// The replace removes the previous channel's fragment from the container, so only the
			// new one remains.
			fragmentManager.beginTransaction().replace(R.id.fragmentmain,newsChannelItemFragment, "fragmentManager"	+ newsChannelTitle.id).commit();
		} else
		{
			fragmentManager.beginTransaction().show(newsChannelItemFragment).commit();
		}
	}
}
