/*
 * Shows one news channel's articles as a pull-to-refresh list, with a gallery header above the
 * rows. Instances are cached in a static map through newInstance and keep their inflated view
 * between onCreateView calls. Loading starts in initData, and pull-down and last-item listeners
 * build paged request URLs. getData then hands each URL to a single NewChannelGetNewsListTask,
 * which gets the list, the gallery and the progress bar. Row clicks record analytics and an
 * Action, then open a topic list or the article screen.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galvovex.sdk.DataAnalySdkInit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.task.NewChannelGetNewsListTask;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.ulti.Ulti;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fragment representing a list of Items.
 */
public class NewsChannelItemFragment extends Fragment{
	private ListView flashListView =null;
	
	private  View view=null;
	private Context context;
	private PullToRefreshListView mpullToRefreshView=null;
	private MyGalleryParent guanggao;
	private View progressbar =null;
	DataAnalySdkInit dataanaly;
	private String channelId;
	private TypeFrom typeFrom;
	private String nameTitle;
	/**
	 * Shared by every instance; an entry is added in newInstance and taken out again in onDestroy.
	 */
	static HashMap<String,NewsChannelItemFragment> newsChannelItemFragmentHashMap = new HashMap<>();
	static  NewsChannelItemFragment newInstance(String channelId,String title,int index,TypeFrom typeFrom){
		// Fragments are cached by channelId concatenated with index, so the same pair returns the
		// same instance with its retained view until it is destroyed; title and typeFrom of later calls are
		// ignored once cached. Plain concatenation can collide, e.g. "1"+12 and "11"+2 both give
		// "112".
		NewsChannelItemFragment newsChannelItemFragment = newsChannelItemFragmentHashMap.get(channelId+index);
		if(newsChannelItemFragment==null){
			newsChannelItemFragment = new NewsChannelItemFragment();
			Bundle b = new Bundle();
			b.putString("channelId",channelId);
			b.putString("name",title);
			// The enum is carried as its ordinal, so reordering TypeFrom's constants changes what
			// onCreate decodes from bundles already built.
			int typeFromInt = typeFrom.ordinal();
			b.putInt("typeFrom",typeFromInt);
			newsChannelItemFragment.setArguments(b);
			newsChannelItemFragmentHashMap.put(channelId + index, newsChannelItemFragment);
		}
        return newsChannelItemFragment;
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle b = getArguments();
			channelId = b.getString("channelId");
			nameTitle = b.getString("name");
			int type = b.getInt("typeFrom");
			// An ordinal matching neither constant leaves typeFrom null, and that null is passed
			// on to the task.
			if(type==TypeFrom.channel.ordinal()){
				typeFrom = TypeFrom.channel;
			}else if(type==TypeFrom.topic.ordinal()){
				typeFrom = TypeFrom.topic;
			}
		}
		 // These static SDK fields are set before the DataAnalySdkInit instance is built, and
		 // every fragment overwrites them with its own activity.
		 DataAnalySdkInit.DataAnalyctx=getActivity();
		 // context is assigned only in onCreateView, which runs after onCreate, so the activity
		 // is used here.
		 DataAnalySdkInit.appid=Ulti.getInstance().getAppId(getActivity());
		 DataAnalySdkInit.timespan="0";
		 dataanaly= new DataAnalySdkInit();
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup parent,
			Bundle bundle) {

		// A cached fragment reuses its view. The view is first detached from its old parent,
		// because a View can have only one parent and adding it again would throw.
		if (this.view != null) {
			ViewGroup viewgroup = (ViewGroup) this.view.getParent();
			if (viewgroup != null)
				viewgroup.removeView(this.view);
			// addHeaderView makes the ListView wrap any adapter in a HeaderViewListAdapter, so
			// this cast holds. Before an adapter is set, getAdapter returns null and the check
			// below reloads.
			HeaderViewListAdapter hva = (HeaderViewListAdapter) flashListView
					.getAdapter();
			if(hva==null||hva.getWrappedAdapter()==null||hva.getWrappedAdapter().isEmpty()){
				initData();
			}
			return this.view;
		} else {
			this.view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_item_list, parent, false);
			context = getActivity();
			progressbar=this.view.findViewById(R.id.loading_barlist);
		
			mpullToRefreshView=(PullToRefreshListView)this.view.findViewById(R.id.newschannel_list);
			flashListView = mpullToRefreshView.getRefreshableView();
			guanggao = new MyGalleryParent(context);
			// The gallery is linked to the pager only when the container holds an R.id.pager view;
			// otherwise it gets no pager.
			if(parent!=null&&parent.findViewById(R.id.pager)!=null){
				guanggao.getGallery().setmPager((ViewPager)parent.findViewById(R.id.pager));
			}
			flashListView.addHeaderView(guanggao);
			mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Infinite scroll: reaching the last row asks for older items after the last article.
			mpullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
					
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView
							.getAdapter();
					// When this check is true, the pull indicator is reset before any request is
					// sent.
					if (Helpers.isWireStateNoTip(context)) {
						mpullToRefreshView.onRefreshComplete();
					}
					// A null adapter makes the first test true, so listAdapter is never
					// dereferenced while null.
					if (flashListView.getAdapter() == null
							|| listAdapter.getWrappedAdapter().isEmpty()) {
						initData();
					} else {
						// The oldest loaded article is the last row of the wrapped adapter, and
						// its createTime and id form the paging cursor. The URL-encoded time is
						// needed because the time can hold characters not allowed in a query.
						NewsChannelNews newsdetail = (NewsChannelNews) listAdapter
								.getWrappedAdapter().getItem(
										listAdapter.getWrappedAdapter()
												.getCount() - 1);
						ArrayList<String> parames = new ArrayList<String>();
						parames.add(channelId);
						parames.add(URLEncoder.encode(newsdetail.createTime));//时间
						// Page size; initData and onRefresh ask for the same 20.
						parames.add("20");
						parames.add(newsdetail.id);//id
						String urlString = Helpers.combinaStr(
								RequestURLProvider.GET_NEWS_CHANNEL_MORE, parames);
						getData(urlString, GetNewsChannelDataStyle.channel_LoadMore,newsdetail);
					}
				}
			});
			mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView
							.getAdapter();
					mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
					// Pull-down uses the newest article, at index 0, as the cursor for newer
					// items. An empty or missing list falls back to a full reload.
					if (listAdapter != null
							&& listAdapter.getWrappedAdapter()!=null && !listAdapter.getWrappedAdapter().isEmpty()) {
						NewsChannelNews newsdetail = (NewsChannelNews) listAdapter
								.getWrappedAdapter().getItem(0);
						ArrayList<String> parames = new ArrayList<String>();
						parames.add(channelId);
						parames.add(URLEncoder.encode(newsdetail.createTime));
						parames.add("20");
						String urlString = Helpers.combinaStr(
								RequestURLProvider.GET_NEWS_CHANNEL_REFRESH, parames);
						getData(urlString, GetNewsChannelDataStyle.channel_refresh,newsdetail);
						Logger.debug("urlStringrefresh=" + urlString);
					} else {
						initData();
					}
				}
			});
			flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position counts the header row. For the gallery header,
					// HeaderViewListAdapter returns the header's data, which is null here, so p is
					// null and the click shows a toast and stops.
					NewsChannelNews p = (NewsChannelNews) parent.getAdapter()
							.getItem(position);
					if (p == null) {
						if (Helpers.isWireState(getActivity())) {
							ToastTools.showToast(getActivity(),
									R.string.noDatasError);
						}
						return;
					}	
					String bid=Ulti.getInstance().getBid(getActivity());
					String uid=Ulti.getInstance().getUserId(getActivity());
				  	String cname="新闻/"+nameTitle;
					String separator="/";
					String aid=p.id;
					String rt=Ulti.getInstance().getBid(getActivity());
					System.out.println("post article + "+aid+" + "+cname);
					dataanaly.articleclickDateAnaly(uid, cname, aid, bid, rt, separator);
					
					// Action 1015 records the click with the article's id and title through
					// ActionHandler.
					Action action = new Action();
            		action.setActionId(1015+"");
            		action.setProductId(Global.productId+"");
            		action.setProduct(Global.productName);
            		action.setNewsFlashId(p.id);
            		action.setNewsFlash(p.title);
            		ActionHandler.getInstance().save(action);
					
					// Any linkTo other than "0" is taken as a topic id. A NewsChannelTitle is
					// built from it so that TopicListActivity opens instead of the article.
					if(!p.linkTo.equals("0")){
						Intent intent =new Intent(context,TopicListActivity.class);
						NewsChannelTitle newsChannelTitle = new NewsChannelTitle();
						newsChannelTitle.id = p.linkTo;
						newsChannelTitle.name = p.title;
						intent.putExtra("newsChannelTitle",newsChannelTitle);
						context.startActivity(intent);
						return;
					}

					Intent intent =new Intent(context,FragmentContentActivity.class);
					// The child type is set on p before it is put into the intent, so that
					// FragmentContentActivity receives it.
					p.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal());
					intent.putExtra("NewsAcLifesParent", p);
					intent.putExtra("newsChannelTitle", "新闻/"+nameTitle);
					context.startActivity(intent);
				}
			});
			initData();
			return this.view;
		}

	}

	/**
	 * Asks for the first 20 articles of the channel with no cursor, so the task receives a null
	 * newsdetail.
	 */
	public void initData() {
		ArrayList<String> parames = new ArrayList<String>();
		parames.add(channelId);
		parames.add("20");
		String urlString = Helpers.combinaStr(
				RequestURLProvider.GET_NEWS_CHANNEL_LISTS, parames);
		System.out.println("channel + "+urlString);
		getData(urlString, GetNewsChannelDataStyle.channel_List,null);
	}

	public interface FragmentGetActivity {
		void dealHandler(String data);
		
	}
	private NewChannelGetNewsListTask newChannelGetNewsListTask = null;
	/**
	 * Synchronized, and a still-running task is cancelled, so only the newest request keeps its
	 * task reference. A cancelled task may still deliver results, depending on how
	 * NewChannelGetNewsListTask treats cancellation.
	 */
	private synchronized void getData(String url, GetNewsChannelDataStyle fromType,NewsChannelNews newsdetail) {
		if (newChannelGetNewsListTask != null
				&& newChannelGetNewsListTask.getStatus() == AsyncTask.Status.RUNNING) {
			newChannelGetNewsListTask.cancel(true);
		}
		// An AsyncTask can run only once, so every request needs a new instance. The order of
		// these execute arguments is what the task expects to read.
		newChannelGetNewsListTask = new NewChannelGetNewsListTask(
				context);
		newChannelGetNewsListTask.execute(context,url,fromType,mpullToRefreshView,guanggao,channelId,typeFrom,newsdetail,
				progressbar);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing through values() drops the first entry whose value is this fragment, so a later
		// newInstance for that key builds a fresh one.
		newsChannelItemFragmentHashMap.values().remove(this);
	}
	public enum TypeFrom{
		channel,topic
	}	

}
