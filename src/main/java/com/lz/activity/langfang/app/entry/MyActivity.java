/*
 * Shows the activity entries tied to the phone number of the member whose id is stored under
 * PersonCenter_Member_Id, in a pull-to-refresh list loaded in pages of 20. Every load goes through
 * getData, from onResume or from a pull at either end of the list. getData fetches and parses on a
 * worker thread, stores the result in the shared map field, and posts a message whose arg1 names
 * the kind of load. The handler then reads map on the main thread and replaces the adapter,
 * prepends newer items or appends older ones, using the first or last item's updateTime as the
 * paging date.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.MyActivityAdapter;
import com.lz.activity.langfang.app.entry.fragment.ActivityDetailFragment;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.impl.ConnectionHandlerImpl;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.NewsActivitysProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class MyActivity extends Activity{
	// message.what for a finished load
	private static final int FLAG_HOMEPAGE_CHANNEL = 0;
	// message.arg1: initial load, newer items, older items
	private static final int REFRESH_DATA = 1;
	private static final int FRESH_DATA = 2;
	private static final int MORE_DATA = 3;
	Context context;
	RelativeLayout feedbackTop;
	PullToRefreshListView listView;
	String applyphone;
	/**
	 * Holds the list taken from map under "newsLifesArrayList" by the last successful load; it is
	 * handed straight to the adapter.
	 */
	ArrayList<NewsActivitys> newsLifesArrayList=null;
	ListView refreshableView;
	MyActivityAdapter adapter;
	 /**
	  * Written by getData's worker thread and read by handler after the message arrives; null
	  * means the request or the parse threw.
	  */
	 Map<String,Object> map;
	private View progressbar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fragment);
		context  = this;
		// Resolved once, when the screen is created; every request URL appends it as applyphone,
		// so all pages are scoped to this number.
		applyphone=PersonCenter_lHandler.getInstance().queryByChannelId(SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id")).telPhone;
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initView() {
		feedbackTop=(RelativeLayout) this.findViewById(R.id.topic_toolbar);
		// The toolbar is 9.3% of the screen height, truncated by the int cast; for example, a 1920
		// px screen gives 178.56, so 178 px.
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (Resolution.getInstance().getScreenHeight() * 0.093));
		feedbackTop.setLayoutParams(clp);
		feedbackTop.setBackgroundResource(R.drawable.lf_news_headnull);
		progressbar = this.findViewById(R.id.loading_bar);
		((TextView)feedbackTop.findViewById(R.id.serviceName)).setText("我的活动");
		((TextView)feedbackTop.findViewById(R.id.serviceName)).setTextColor(context.getResources().getColor(R.color.titleColor));
		listView=(PullToRefreshListView) this.findViewById(R.id.listView);
		// BOTH turns on pull-down, which loads newer items, and pull-up, which loads older ones;
		// the two callbacks below handle them.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The listeners below cast this list's adapter to HeaderViewListAdapter and read the
		// wrapped adapter to reach the real items.
		refreshableView=(ListView) listView.getRefreshableView();
		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String url="";
				// With no adapter or no items there is no date to page from, so a pull-down falls
				// back to the default first page as a REFRESH_DATA load.
				HeaderViewListAdapter listAdapter=(HeaderViewListAdapter) refreshableView.getAdapter();
				if (refreshableView.getAdapter() == null || listAdapter.getWrappedAdapter().isEmpty()) {
					url=ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_MYACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&applyphone="+applyphone;
					Logger.debug("url==="+url);
					getData(url,REFRESH_DATA);
				} else {
					// The first shown item's updateTime becomes the date parameter for the
					// REFRESH_MYACTIVITY query.
					NewsActivitys item = (NewsActivitys) listAdapter.getWrappedAdapter().getItem(0);
					// URLEncoder.encode escapes the timestamp for the query string; a space
					// becomes "+" and a colon becomes "%3A".
					url=ServerURLProvider.ACTIVITY+RequestURLProvider.REFRESH_MYACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&date="+URLEncoder.encode(item.updateTime)+"&applyphone="+applyphone;
					getData(url,FRESH_DATA);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String url="";
				HeaderViewListAdapter listAdapter=(HeaderViewListAdapter) refreshableView.getAdapter();
				if (refreshableView.getAdapter() == null || listAdapter.getWrappedAdapter().isEmpty()) {
					url=ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_MYACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&applyphone="+applyphone;
					Logger.debug("url==="+url);
					getData(url,REFRESH_DATA);
				} else {
					// The count is at least 1 here because the empty case was handled above, so
					// count-1 is the last item, and its updateTime pages older entries.
					NewsActivitys item = (NewsActivitys) listAdapter.getWrappedAdapter().getItem(listAdapter.getWrappedAdapter().getCount()-1);
					url=ServerURLProvider.ACTIVITY+RequestURLProvider.MORE_MYACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&date="+URLEncoder.encode(item.updateTime)+"&applyphone="+applyphone;
					getData(url,MORE_DATA);
				}
			}
		});				
	}	
	/**
	 * Runs the request on a plain worker thread, and only the handler touches views. A network or
	 * parse failure clears map and still sends a message, so the refresh indicator stops.
	 */
	private void getData(final String url, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = ConnectionHandlerImpl.getInstance().sendRequest(url);
					// map is replaced before the message is posted, so the handler reads this
					// result.
					map = NewsActivitysProtocol.getInstance().parse(in);
					Message message = new Message();
					message.what =FLAG_HOMEPAGE_CHANNEL;
					message.arg1 = type;
					handler.sendMessage(message);
				} catch (ConnectionException e) {
					e.printStackTrace();
					map = null;
					// obtainMessage carries the same load type in arg1, so the handler can pick
					// the toast that fits this kind of load.
					handler.obtainMessage(FLAG_HOMEPAGE_CHANNEL, type, 0).sendToTarget();
				}catch (XmlPullParserException e) {
					e.printStackTrace();
					map = null;
					handler.obtainMessage(FLAG_HOMEPAGE_CHANNEL, type, 0).sendToTarget();
				}catch (IOException e) {
					e.printStackTrace();
					map = null;
					handler.obtainMessage(FLAG_HOMEPAGE_CHANNEL, type, 0).sendToTarget();
				}
			}
		}).start();
	}
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The loading bar and the pull indicator are both stopped before any check, so they
			// stop on failures too.
			progressbar = MyActivity.this.findViewById(R.id.loading_bar);
			progressbar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// A null map, an empty map, or a missing "activitiesSet" key all count as no data. The
			// list itself is read from the "newsLifesArrayList" key further down.
			if (map==null||map.size()==0||map.get("activitiesSet")==null) {
				// When Helpers.isWireStateNoTip returns true, the toast depends on the load type;
				// otherwise the single loadServiceDatasError toast is shown.
				if (Helpers.isWireStateNoTip(context)) {
					switch (msg.arg1) {
					case REFRESH_DATA:
						Toast.makeText(context, R.string.noDatasError, Toast.LENGTH_SHORT).show();
						break;
					case FRESH_DATA:
						Toast.makeText(context, R.string.isLastNewData, Toast.LENGTH_SHORT).show();
						break;
					case MORE_DATA:
						Toast.makeText(context, R.string.hasNoMoreDatasError, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}else{
					ToastTools.showToast(context, R.string.loadServiceDatasError);
				}
				return;
			}
			if (msg.what==FLAG_HOMEPAGE_CHANNEL) {
				newsLifesArrayList=(ArrayList<NewsActivitys>) map.get("newsLifesArrayList");
				switch (msg.arg1) {
				case REFRESH_DATA:
					// An initial load discards the current items and installs a new adapter;
					// onResume triggers this each time the screen comes back.
					adapter=new MyActivityAdapter(context, newsLifesArrayList);
					refreshableView.setAdapter(adapter);
					break;
				case FRESH_DATA:
					if (refreshableView.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
						adapter = (MyActivityAdapter) listAdapter.getWrappedAdapter();
						adapter.addFresh(newsLifesArrayList);
					}else{
						adapter = (MyActivityAdapter) refreshableView.getAdapter();
						adapter.addFresh(newsLifesArrayList);
					}
					break;
				case MORE_DATA:
					if (refreshableView.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
						adapter = (MyActivityAdapter) listAdapter.getWrappedAdapter();
						adapter.addMore(newsLifesArrayList);
					}else{
						adapter = (MyActivityAdapter) refreshableView.getAdapter();
						adapter.addMore(newsLifesArrayList);
					}
					break;
				default:
					break;
				}
				// map cannot be null at this point because that case returned above. The click
				// listener is set again after each successful load, replacing the one before.
				if (map!=null)
					setListener();
			}
		}
	};
	private void setListener() {
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent's own adapter, so position is resolved through
				// any wrapper the list uses, header rows included.
				NewsActivitys newsActivitys=(NewsActivitys)parent.getAdapter().getItem(position);
				Intent intent=new Intent(MyActivity.this.context,ActivityDetailFragment.class);
				// putExtra with an object requires NewsActivitys to be Serializable or Parcelable.
				intent.putExtra("newsActivitys", newsActivitys);
				MyActivity.this.context.startActivity(intent);
			}
		});
	}
	protected void onResume() {
		// The first page is fetched here rather than in initData, which only installs the pull
		// listeners, so content is reloaded on first start and on every return.
		String url=ServerURLProvider.ACTIVITY+RequestURLProvider.DEFAULT_MYACTIVITY+"?groupId=LF_ACTIVITY_GROUP&size=20&applyphone="+applyphone;
		Logger.debug("url==="+url);
		getData(url,REFRESH_DATA);
		super.onResume();
	}
}
