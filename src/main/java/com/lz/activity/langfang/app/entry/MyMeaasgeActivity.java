/*
 * Lists the comments the user has posted, each with its replies, loading them through
 * DownLoadMyMessageTask objects handed to ServiceTask. Each task carries a type string: "0" for
 * the first load started in onCreate, "1" for older items once the last row is visible, and "2"
 * for newer items on pull-down. Types "1" and "2" also pass the last or first loaded item as the
 * task's params. Results return in onTaskResult_Detail(String, String), which parses the JSON into
 * comment_article_all records and then installs a new adapter or adds to the current one. The
 * other callbacks either open ReplyCommentActivity for a message or fetch its article by infoId
 * through GetArticleTask, opening the first article found in FragmentContentActivity.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.ListView_MyMessage_Adapter;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.app.entry.task.DownLoadMyMessageTask;
import com.lz.activity.langfang.app.entry.task.GetArticleTask;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.db.bean.comment_first;
import com.lz.activity.langfang.core.db.bean.comment_recomment;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 *
 */
public class MyMeaasgeActivity extends Activity implements View.OnClickListener,
		ListView_MyMessage_Adapter.TaskResultListener, DownLoadMyMessageTask.TaskResultListener, GetArticleTask.TaskResultListener {
	private Button back = null;
	private ListView mymessage_listview = null;
	private List<String> comments = new ArrayList<String>();
	private PullToRefreshListView mpullToRefreshView;
	private Context mContext = null;
	private TextView serviceName = null;
	private View topView;
	private ProgressBar progress_bar = null;
	private ImageView no_message = null;
	/**
	 * Both are set inside parseJson for each item when the user is logged in.
	 */
	PersonCenter_lHandler pHandler;
	PersonCenter_Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_layout);
		mContext = this;
		topView = this.findViewById(R.id.top_toolbar);
		// The toolbar height is 9.3% of the screen height, truncated to whole pixels; for example,
		// 1280 px gives 119.04, so 119.
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093));
		topView.setLayoutParams(clp);
		serviceName = (TextView) topView.findViewById(R.id.serviceName);
		serviceName.setText("我的消息");
		serviceName.setTextColor(Color.parseColor("#DF4140"));
		back = (Button) topView.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		no_message = (ImageView) findViewById(R.id.no_message);
		mpullToRefreshView = (PullToRefreshListView) this.findViewById(R.id.mymessage_listview);
		mymessage_listview = mpullToRefreshView.getRefreshableView();
		// Only pull-down refresh is on; older items are fetched by the last-item-visible listener
		// below instead of by a pull-up gesture.
		mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mpullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mymessage_listview
						.getAdapter();
				// A load is started only when at least one item is shown, because the last item is
				// the paging cursor for the type "1" request.
				if (mymessage_listview.getAdapter() != null
						&& !listAdapter.getWrappedAdapter().isEmpty()) {
					comment_article_all item = (comment_article_all) listAdapter
							.getWrappedAdapter().getItem(
									listAdapter.getWrappedAdapter().getCount() - 1);
					DownLoadMyMessageTask downLoadMyMessageTask = new DownLoadMyMessageTask(mContext);
					// mContext is this activity, so the task reports back to this class's
					// onTaskResult_Detail(String, String).
					downLoadMyMessageTask.setListener((Activity) mContext);
					downLoadMyMessageTask.setParams(item);
					downLoadMyMessageTask.setType("1");
					// No call follows the ServiceTask constructor, so constructing it is all this
					// code does to run the task.
					new ServiceTask(downLoadMyMessageTask);
				}
			}
		});
		mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mymessage_listview
						.getAdapter();
				mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				// Item 0 is the cursor for a type "2" request; with no items shown, the pull
				// starts no task.
				if (listAdapter!=null&&listAdapter.getWrappedAdapter() != null
						&& !listAdapter.getWrappedAdapter().isEmpty()) {
					comment_article_all item = (comment_article_all) listAdapter
							.getWrappedAdapter().getItem(0);
					DownLoadMyMessageTask downLoadMyMessageTask = new DownLoadMyMessageTask(mContext);
					downLoadMyMessageTask.setListener((Activity) mContext);
					downLoadMyMessageTask.setParams(item);
					downLoadMyMessageTask.setType("2");
					new ServiceTask(downLoadMyMessageTask);
				}
			}
		});
		mpullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is looked up through the adapter of arg0, so any header rows are
				// accounted for by that adapter.
				comment_article_all p = (comment_article_all) arg0.getAdapter()
						.getItem((int) arg2);
				// Only a null item is handled here: the noDatasError toast appears when
				// Helpers.isWireState returns true, and nothing is shown otherwise.
				if (p == null) {
					if (Helpers.isWireState(mContext)) {
						ToastTools.showToast(mContext, R.string.noDatasError);
					}
					return;
				}

			}
		});
		// The first load is type "0" and sets no params, since there is no item to page from yet.
		DownLoadMyMessageTask downLoadMyMessageTask = new DownLoadMyMessageTask(this);
		downLoadMyMessageTask.setListener(this);
		downLoadMyMessageTask.setType("0");
		new ServiceTask(downLoadMyMessageTask);
	}

	@Override
	public void onClick(View v) {
		if (v == back)
			finish();
	}

	@Override
	public void onTaskResult_Detail(comment_article_all message) {
		// The article is looked up by the message's infoId; the result arrives in
		// onTaskResult_Detail(List).
		GetArticleTask getArticleTask = new GetArticleTask(this, message.cmment_first.infoId);
		getArticleTask.setListener(this);
		new ServiceTask(getArticleTask);
	}

	@Override
	public void onTaskResult_reply(comment_article_all message) {
		Intent intent = new Intent(this, ReplyCommentActivity.class);
		intent.putExtra("message", message);
		startActivity(intent);
	}

	@Override
	public void onTaskResult_Detail(String type, String json_str) {
		// The refresh indicator and the progress bar are stopped first, for every type and also
		// when nothing came back.
		mpullToRefreshView.onRefreshComplete();
		progress_bar.setVisibility(View.INVISIBLE);
		if (json_str == null || json_str.isEmpty()) {
			// The empty-state image is shown only for the first load. An empty older or newer page
			// just shows the toast and keeps the list as it is.
			if (type.equals("0")) {
				no_message.setVisibility(View.VISIBLE);
			}
			Toast.makeText(MyMeaasgeActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
		} else {
			List<comment_article_all> comment_by_user = parseJson(json_str);
			// A non-empty string can still give no items, for example when "data" or "list" is
			// missing, which makes parseJson return an empty list.
			if(comment_by_user==null || comment_by_user.isEmpty()){
				if (type.equals("0")) {
					no_message.setVisibility(View.VISIBLE);
				}
				Toast.makeText(MyMeaasgeActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
			}else{
				// Any page with items hides the empty-state image, including an older or newer
				// page.
				no_message.setVisibility(View.INVISIBLE);
			if (type.equals("0")) {
				ListView_MyMessage_Adapter search_listAdapter = new ListView_MyMessage_Adapter(
						comment_by_user, this);
				search_listAdapter.setListener(this);
				// Type "0" replaces any existing adapter, and the adapter is told to report row
				// actions to this activity.
				mpullToRefreshView.setAdapter(search_listAdapter);
			} else if (type.equals("1")) {
				// Types "1" and "2" are only requested while items are shown, so an adapter exists
				// here; it is unwrapped when the list wraps it in HeaderViewListAdapter.
				if (mymessage_listview.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mymessage_listview
							.getAdapter();
					ListView_MyMessage_Adapter adapter = (ListView_MyMessage_Adapter) listAdapter
							.getWrappedAdapter();
					adapter.addMore(comment_by_user);
				} else {
					ListView_MyMessage_Adapter adapter = (ListView_MyMessage_Adapter) mymessage_listview
							.getAdapter();
					adapter.addMore(comment_by_user);
				}
			} else if (type.equals("2")) {
				mpullToRefreshView.onRefreshComplete();
				if (mymessage_listview.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mymessage_listview
							.getAdapter();
					ListView_MyMessage_Adapter adapter = (ListView_MyMessage_Adapter) listAdapter
							.getWrappedAdapter();
					adapter.addFresh(comment_by_user);
				} else {
					ListView_MyMessage_Adapter adapter = (ListView_MyMessage_Adapter) mymessage_listview
							.getAdapter();
					adapter.addFresh(comment_by_user);
				}
			}}
		}
	}

	/**
	 * Returns null for a null or empty string. When a JSONException is thrown, it returns only the
	 * items parsed before it: if "list" holds three items and the second lacks "infoTitle",
	 * getString throws and the list holds just the first. A missing "data" or "list" likewise
	 * throws and leaves the list empty.
	 */
	public List<comment_article_all> parseJson(String json_str) {
		List<comment_article_all> comments = new ArrayList<comment_article_all>();
		if (json_str == null || json_str.isEmpty()) {
			comments = null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json_str);
				JSONObject json_data = jsonObject.getJSONObject("data");
				if (json_data != null) {
					
					JSONArray json_list =json_data.getJSONArray("list");
					if (json_list != null) {
						for (int i = 0; i < json_list.length(); i++) {
							// Each entry builds a comment_first for the comment itself and a list
							// of comment_recomment for its replies, joined in one
							// comment_article_all.
							comment_first cmment_first=new comment_first();
							comment_article_all comment_article_all=new comment_article_all();
							List<comment_recomment> comment_recomments=new ArrayList<comment_recomment>();
							JSONObject jsonItem = json_list.getJSONObject(i);
							cmment_first.content=jsonItem.getString("content");
							cmment_first.auditTime=jsonItem.getString("auditTime");
							cmment_first.id=jsonItem.getString("id");
							cmment_first.ownerUserId=jsonItem.getString("ownerUserId");
							cmment_first.ownerUserName=jsonItem.getString("ownerUserName");
							cmment_first.infoDetailUrl=jsonItem.getString("infoDetailUrl");
							cmment_first.infoTitle=jsonItem.getString("infoTitle");
							// A logged-in user sees their stored real name on every item when a
							// member record for the stored id exists. Otherwise each item shows
							// its own registerId.
							if (SharePrefrenceUtil.getBoolean(mContext,
									"isUserLogin",
									false)) {
								String member_id = SharePrefrenceUtil.getString(
										mContext,
										"PersonCenter_Member_Id");
										// The member lookup runs again for every item, and its
										// result is left in the pHandler and member fields.
										pHandler = PersonCenter_lHandler.getInstance();
										member = pHandler.queryByChannelId(member_id);
										cmment_first.show_name=member != null ? member.realName : jsonItem.getString("registerId");
							}else{
								cmment_first.show_name=jsonItem.getString("registerId");
							}
							cmment_first.commentId=jsonItem.getString("commentId");
							cmment_first.infoId=jsonItem.getString("infoId");
							comment_article_all.cmment_first=cmment_first;
							// An item without a "comments" array throws here and is not added,
							// because the add follows the loop over replies.
							JSONArray jsonArray_comment=jsonItem.getJSONArray("comments");
							if (jsonArray_comment!=null) {
								for (int k = 0; k < jsonArray_comment.length(); ++k) {
									JSONObject jsonItem_comment = jsonArray_comment
											.getJSONObject(k);
									comment_recomment comment_recomment=new comment_recomment();
									comment_recomment.parentId=jsonItem_comment.getString("parentId");
									comment_recomment.content=jsonItem_comment.getString("content");
									comment_recomment.ownerUserName=jsonItem_comment.getString("ownerUserName");
									comment_recomment.targetUserName=jsonItem_comment.getString("targetUserName");
									comment_recomment.auditTime=jsonItem_comment.getString("auditTime");
									comment_recomments.add(comment_recomment);
								}
							}
							comment_article_all.comment_recomments=comment_recomments;
							// Items keep the server's order, which the paging callbacks rely on
							// when they take the first or last item as the cursor.
							comments.add(comment_article_all);
							System.out.println("jsonItem + "
									+ jsonItem.getString("content"));
						}
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return comments;
	}

	@Override
	public void onTaskResult_Detail(List<NewsChannelNews> aritles) {
		// Only the first article returned is opened; it is tagged with the NewsChannelNews ordinal
		// so the receiving screen knows its type. A null or empty result shows a toast instead.
		if (aritles != null && !aritles.isEmpty()) {
			Intent intent = new Intent(mContext, FragmentContentActivity.class);
			aritles.get(0).setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal());
			intent.putExtra("NewsAcLifesParent", aritles.get(0));
			intent.putExtra("newsChannelTitle", "新闻/搜索");
			mContext.startActivity(intent);
		} else {
			Toast.makeText(this, "未找到文章", Toast.LENGTH_SHORT).show();
		}
	}
}
