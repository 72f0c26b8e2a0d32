/*
 * Hosts each step of browsing subscriptions as a child fragment in one container and acts as every
 * step's listener. A tapped group or channel starts an async task, and its result opens the next
 * step through open, which hides the shown step and adds the new one on the back stack. Each
 * step's arguments carry what later handlers read back from the shown fragment: groupId on channel
 * steps, and channel on sub-channel and article steps.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;
import com.lz.activity.langfang.subscribe.task.Task_CmsCommonChannel_Asyn;
import com.lz.activity.langfang.subscribe.task.Task_CmsGroup_Asyn;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅主页：显示订阅的分组，点开分组显示其栏目，再点开子栏目或稿件列表；每一步进回退栈，返回时回到上一步。
 */
public class SubscribeMainFragment extends Fragment implements
		Subscribe.OnFragmentInteractionListener,
		SubscribeCmsChannelFragment.OnFragmentInteractionListener,
		SubscribeCmsArticleFragment.OnFragmentInteractionListener,
		Task_CmsGroup_Asyn.OnTaskResultListener,
		Task_CmsCommonChannel_Asyn.OnTaskResultListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscribe_main, container, false);
		// A restored child fragment manager may already hold a step in the container; the
		// Subscribe list is added only when the container is empty, so none is stacked twice.
		if (shown() == null) {
			Subscribe subscribe = new Subscribe();
			subscribe.setListener(this);
			getChildFragmentManager().beginTransaction()
					.add(R.id.subscribe_container, subscribe).commit();
		}
		return view;
	}

	/* 当前显示的一步 */
	private Fragment shown() {
		return getChildFragmentManager().findFragmentById(R.id.subscribe_container);
	}

	/* 盖住当前一步，显示下一步；返回时出栈 */
	private void open(Fragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		// Popping this transaction removes the new step and shows the hidden one again.
		// commitAllowingStateLoss lets a task result that arrives after the state is saved still
		// commit, though the step is then not kept on restore.
		getChildFragmentManager().beginTransaction().hide(shown())
				.add(R.id.subscribe_container, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void onFragmentInteraction_subscribe(SubscribeItem subScribeItem) {
		Task_CmsGroup_Asyn task = new Task_CmsGroup_Asyn(getActivity(),
				subScribeItem.groupId, subScribeItem.groupName);
		task.setListener(this);
		task.execute();
	}

	@Override
	public void OnTaskResult_group_channelList(List<CmsChannel> channels,
			String groupId, String groupName) {
		// A group with no channels opens nothing.
		if (channels == null || channels.isEmpty()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("groupName", groupName);
		openChannels(bundle, groupId, channels);
	}

	/* 分组或栏目下的栏目 */
	private void openChannels(Bundle bundle, String groupId, List<CmsChannel> channels) {
		bundle.putString("groupId", groupId);
		bundle.putParcelableArrayList("channels", new ArrayList<CmsChannel>(channels));
		SubscribeCmsChannelFragment fragment = new SubscribeCmsChannelFragment();
		fragment.setListener(this);
		open(fragment, bundle);
	}

	@Override
	public void onFragmentInteraction_channels_channelList(CmsChannel channel) {
		Task_CmsCommonChannel_Asyn task = new Task_CmsCommonChannel_Asyn(
				getActivity(), shown().getArguments().getString("groupId"), channel);
		task.setListener(this);
		task.execute();
	}

	@Override
	public void OnTaskResult_channel_subChannelList(List<CmsChannel> subChannels,
			CmsChannel channel, String groupId) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("channel", channel);
		openChannels(bundle, groupId, subChannels);
	}

	@Override
	public void OnTaskResult_channel_articleList(List<NewsChannelNews> newsList,
			CmsChannel channel) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("items", new ArrayList<NewsChannelNews>(newsList));
		bundle.putParcelable("channel", channel);
		SubscribeCmsArticleFragment fragment = new SubscribeCmsArticleFragment();
		fragment.setListener(this);
		open(fragment, bundle);
	}

	@Override
	public void onFragmentInteraction_channels_exit() {
		// Pops only the top step, returning to the one its transaction hid.
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onFragmentInteraction_articles_article(NewsChannelNews article) {
		// The shown step is the article list, whose arguments hold the channel it was opened for;
		// a channel named X gives the title 订阅/X.
		CmsChannel channel = shown().getArguments().getParcelable("channel");
		Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
		article.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal());
		intent.putExtra("NewsAcLifesParent", article);
		intent.putExtra("newsChannelTitle", "订阅/" + channel.name);
		startActivity(intent);
	}
}
