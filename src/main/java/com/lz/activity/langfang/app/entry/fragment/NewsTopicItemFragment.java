/*
 * Shows a pull-to-refresh grid of topic channels loaded from the news server, and opens a topic
 * list when a cell is tapped. onCreateView inflates the layout once, wires the refresh and click
 * listeners and starts the first GetTopicList load. When the view is requested again, it reuses
 * the cached view. GetTopicList downloads and parses the channel list in the background, then
 * builds a TopicItemAdapter on the UI thread. That last step relies on view, flashListView,
 * mpullToRefreshView and context, which onCreateView has already set.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ToastTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsTopicItemFragment extends Fragment {

	private String channelId;
	private NewsChannelTitle newsChannelTitle;
	private Context context;
	private GridView flashListView = null;
	private MyGalleryParent guanggao;
	/**
	 * Cached root view kept across onCreateView calls, so the grid, its listeners and any loaded
	 * data outlive view recreation.
	 */
	private View view = null;
	/**
	 * Static, so it is shared by every instance: the most recent newInstance call sets the value
	 * that any item click forwards.
	 */
	static String nameTitle;
	private PullToRefreshGridView mpullToRefreshView = null;

	static NewsTopicItemFragment newInstance(NewsChannelTitle newsChannelTitle,
			int num, String nameTitle) {
		NewsTopicItemFragment f = new NewsTopicItemFragment();
		if (f == null) {
			f = new NewsTopicItemFragment();
			Bundle args = new Bundle();
			args.putString("channelId", newsChannelTitle.id);
			args.putString("name", newsChannelTitle.name);
			args.putParcelable("newsChannelTitle", newsChannelTitle);
			args.putString("nameTitle", nameTitle);
			f.setArguments(args);
		}
		// Runs on every call and overwrites the shared static title.
		NewsTopicItemFragment.nameTitle = nameTitle;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			channelId = bundle.getString("channelId");
			newsChannelTitle = bundle.getParcelable("newsChannelTitle");
		}
		System.out.println("11111155 + ");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The wrapper applies the StyledIndicators theme to the inflated layout only, not to the
		// hosting activity.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		if (view != null) {
			// Reuse the cached view: detach it from its previous parent first
			ViewGroup p = (ViewGroup) view.getParent();
			// A View can have only one parent, so a cached view still attached elsewhere must be
			// removed before it is returned.
			if (p != null) {
				p.removeView(view);
			}
			HeaderViewListAdapter adapter = flashListView.getAdapter() instanceof HeaderViewListAdapter
					? ((HeaderViewListAdapter) flashListView.getAdapter()) : null;
			if (adapter != null) {
				if (adapter.getWrappedAdapter() != null) {
					if (adapter.getWrappedAdapter().isEmpty()) {
					}
				}
			}

		} else {
			// Inflate the layout for this fragment
			view = LayoutInflater.from(contextThemeWrapper).inflate(
					R.layout.topic_gridview, container, false);

			context = this.getActivity();
			mpullToRefreshView = (PullToRefreshGridView) view
					.findViewById(R.id.topic_grid_view);
			// PULL_FROM_START lets only a pull-down trigger a reload, which is why the pull-up
			// callback is empty.
			mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			context = this.getActivity();
			// The inner GridView is what holds the adapter and the item click listener; the
			// wrapper only handles the pull gesture.
			flashListView = (GridView) mpullToRefreshView.getRefreshableView();
			mpullToRefreshView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							new GetTopicList().execute();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<GridView> refreshView) {

						}

					});

			// 为栏目添加监听器
			flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The cast holds because TopicItemAdapter.getItem returns elements of its
					// NewsChannelTitle list; a null item shows a toast only when
					// Helpers.isWireState reports a connection.
					NewsChannelTitle p = (NewsChannelTitle) arg0.getAdapter()
							.getItem(arg2);
					if (p != null) {

						Intent intent = new Intent(context,
								TopicListActivity.class);
						intent.putExtra("newsChannelTitle", p);
						intent.putExtra("nameTitle", nameTitle);
						System.out.println("11111122 + " + nameTitle);
						context.startActivity(intent);
					} else {
						if (Helpers.isWireState(getActivity())) {
							ToastTools.showToast(getActivity(),
									R.string.noDatasError);
						}
					}
				}

			});
			// The initial load runs only on first inflation; later reuses keep whatever adapter is
			// already set.
			new GetTopicList().execute();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class TopicItemAdapter extends BaseAdapter {
		ArrayList<NewsChannelTitle> titles;
		Context context;

		TopicItemAdapter(ArrayList<NewsChannelTitle> titles, Context context) {
			this.titles = titles;
			this.context = context;
		}

		/**
		 * Swaps in a new list and asks the grid to redraw from it.
		 */
		public void onRefresh(ArrayList<NewsChannelTitle> titles) {
			this.titles = titles;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// View holder pattern: recycled rows carry their child views in the tag, so
			// findViewById runs only for newly inflated rows.
			HoldView mHoldView = null;
			if (v == null) {
				mHoldView = new HoldView();
				v = LayoutInflater.from(context).inflate(
						R.layout.news_topic_item, null);
				mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);
				mHoldView.itemTitle = (TextView) v
						.findViewById(R.id.item_title);
				v.setTag(mHoldView);
			} else {
				mHoldView = (HoldView) v.getTag();
			}
			final NewsChannelTitle p = titles.get(position);
			if (p != null) {
				mHoldView.itemTitle.setText(p.name);
				// The tag holds the full image URL: for example, a prefix "x/" plus thumbnail
				// "a.jpg" gives "x/a.jpg".
				mHoldView.itemImg.setTag(ServerURLProvider.CHANNELNEWS_FILE_SERVER
						+ p.thumbnail);
			}
			// A null or empty thumbnail hides the image with GONE, so it takes no space. Otherwise
			// ImageLoader fetches the same URL asynchronously into the row.
			if (p.thumbnail == null || p.thumbnail.equals("")) {
				mHoldView.itemImg.setVisibility(View.GONE);
			} else {
				mHoldView.itemImg.setVisibility(View.VISIBLE);
				ImageLoader
						.getInstance()
						.displayImage(
								ServerURLProvider.CHANNELNEWS_FILE_SERVER
										+ p.thumbnail, mHoldView.itemImg);
			}
			return v;
		}

		private class HoldView {
			ImageView itemImg;
			TextView itemTitle;
		}
	}

	/**
	 * Raw AsyncTask: the background step returns the parsed map as an Object, and onPostExecute
	 * casts it back.
	 */
	class GetTopicList extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {

			URL url;
			Map<String, Object> dataMap = null;
			try {
				// Requests up to 100 topic channels of type 2 for the current user id held in
				// Global.
				url = new URL(ServerURLProvider.CHANNELNEWS_SERVER
						+ "/app/queryZTChannel.do?type=2&userId="
						+ Global.personalUserId + "&size=100");
				Log.i("newsTopic_url:", ServerURLProvider.CHANNELNEWS_SERVER
						+ "/app/queryZTChannel.do?type=2&userId="
						+ Global.personalUserId + "&size=20");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestProperty("Content-Type",
						"text/html;charset=gb2312");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "gb2312");
				InputStream in = conn.getInputStream();
				if (in != null) {
					// The protocol parser turns the response into a map; the channel list is read
					// from its "newChanneltitles" key.
					dataMap = NewsChannelGetTitlesProtocol.getInstance().parse(
							in);
					in.close();
				}

			} catch (Exception e) {
				// Any failure, network or parse, yields an empty map, so onPostExecute finds no
				// list and takes the error branch.
				dataMap = new HashMap<String, Object>();
				e.printStackTrace();
			}
			return dataMap;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Called first so the refresh indicator stops whether the load succeeded or not.
			mpullToRefreshView.onRefreshComplete();

			Map<String, Object> data = (Map<String, Object>) result;
			if (result != null && data.get("newChanneltitles") != null) {
				ArrayList<NewsChannelTitle> titles = (ArrayList<NewsChannelTitle>) data
						.get("newChanneltitles");
				// Each successful load builds a fresh adapter. The onRefresh call then notifies
				// the grid again with the same list.
				TopicItemAdapter topicItemAdapter = new TopicItemAdapter(
						titles, context);
				flashListView.setAdapter(topicItemAdapter);
				topicItemAdapter.onRefresh(titles);
				ToastTools.showToast(context, "已是最新数据");
			} else {
				// The connection check picks the message: noDatasError when a connection exists,
				// otherwise noDatasErrorORNetError.
				if (Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.noDatasError);
				} else {
					ToastTools.showToast(context,
							R.string.noDatasErrorORNetError);
				}
			}
		}
	}
}
