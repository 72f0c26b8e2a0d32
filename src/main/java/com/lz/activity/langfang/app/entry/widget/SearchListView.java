/*
 * Builds its children once, in a fixed order: paper heading, paper rows, article heading, article
 * rows and the load-more row. addPaper and addArticles append each item to a list and a row to the
 * matching group, and the row remembers its index, so a tap's group and position lead back to the
 * item through getItem. loadMoreArticles asks the task for the next page on a worker thread and
 * posts the result to the main thread, where it is appended the same way. The headings' visibility
 * is settled when the view is attached, from type and the lists.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.app.entry.task.AbstractTask;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.SearchArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results, for a scroll view: group 1 the local papers found, group 2 the articles the
 * server found, with a "load more" row that asks the task for the next page of articles. Tapping
 * a row hands its group and position to the listener. type 0 is a search, with a heading over
 * each group; type 1 a topic's articles, without headings.
 */
public class SearchListView extends LinearLayout {

	/**
	 * groupId is 1 or 2, and position is the same index getItem takes for that group.
	 */
	public interface SearchItemClickListener {
		void onItemClick(int groupId, int position);
	}

	/**
	 * Size of each page asked from the task, and also the limit for load more: a page of 20 keeps
	 * the row, and a page of 13 hides it.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Read when the view is attached and at each load, so set it before attaching: 1 hides both
	 * headings and asks for group "2".
	 */
	public int type = 0;

	/**
	 * Index i of each list is row i of its group, because rows are added in the same order as the
	 * items.
	 */
	private final List<Paper> papers = new ArrayList<Paper>();
	private final List<SearchArticle> articles = new ArrayList<SearchArticle>();
	private final LinearLayout paperGroup;
	private final LinearLayout articleGroup;
	private final TextView paperTitle;
	private final TextView articleTitle;
	private final TextView loadMore;
	private SearchItemClickListener searchListener;
	private AbstractTask task;
	/**
	 * True from the start of a request until its result is posted back, so a second tap cannot
	 * start an overlapping request.
	 */
	private boolean loading = false;

	public SearchListView(Context context, List<Paper> paperList, List<SearchArticle> articleList) {
		super(context);
		setOrientation(VERTICAL);
		paperTitle = heading("报纸");
		addView(paperTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paperGroup = new LinearLayout(context);
		paperGroup.setOrientation(VERTICAL);
		addView(paperGroup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		articleTitle = heading("文章");
		addView(articleTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		articleGroup = new LinearLayout(context);
		articleGroup.setOrientation(VERTICAL);
		addView(articleGroup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadMore = new TextView(context);
		loadMore.setGravity(Gravity.CENTER);
		loadMore.setTextColor(Color.BLACK);
		loadMore.setPadding(0, 20, 0, 20);
		loadMore.setText("加载更多...");
		loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreArticles();
			}
		});
		addView(loadMore, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (paperList != null) {
			for (Paper p : paperList) {
				addPaper(p);
			}
		}
		if (articleList != null) {
			addArticles(articleList);
		}
		// a first page shorter than a full page leaves nothing more to load
		loadMore.setVisibility(articleList != null && articleList.size() >= PAGE_SIZE ? VISIBLE : GONE);
	}

	public void setTask(AbstractTask task) {
		this.task = task;
	}

	public void setSearchListener(SearchItemClickListener listener) {
		this.searchListener = listener;
	}

	/**
	 * The paper (group 1) or the article (group 2) at position; null for any other group.
	 */
	public Object getItem(int groupId, int position) {
		if (groupId == 1) {
			return papers.get(position);
		} else if (groupId == 2) {
			return articles.get(position);
		}
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A heading shows only for type 0 and only if its group has items when the view is
		// attached.
		paperTitle.setVisibility(type == 0 && !papers.isEmpty() ? VISIBLE : GONE);
		articleTitle.setVisibility(type == 0 && !articles.isEmpty() ? VISIBLE : GONE);
	}

	private TextView heading(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.GRAY);
		t.setPadding(20, 8, 0, 8);
		return t;
	}

	private void addPaper(Paper p) {
		// Taken before add, so it equals the new item's index: with 3 papers shown, the next one
		// gets position 3.
		final int position = papers.size();
		papers.add(p);
		paperGroup.addView(row(p.getName(), null, 1, position), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	private void addArticles(List<SearchArticle> list) {
		for (SearchArticle a : list) {
			final int position = articles.size();
			articles.add(a);
			// With product "A" and data "d" the second line reads "A  d"; when both are null,
			// detail is "" and row adds no second line.
			String detail = a.getData() == null ? "" : a.getData();
			if (a.getProductName() != null) {
				detail = a.getProductName() + "  " + detail;
			}
			articleGroup.addView(row(a.getTitle(), detail, 2, position), LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}

	private View row(String title, String detail, final int groupId, final int position) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(VERTICAL);
		row.setPadding(20, 16, 20, 16);
		TextView t = new TextView(getContext());
		t.setText(title);
		t.setTextSize(17f);
		t.setTextColor(Color.BLACK);
		row.addView(t);
		if (detail != null && detail.length() > 0) {
			TextView d = new TextView(getContext());
			d.setText(detail);
			d.setTextColor(Color.GRAY);
			row.addView(d);
		}
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.onItemClick(groupId, position);
				}
			}
		});
		return row;
	}

	/**
	 * Asks the task, off the UI thread, for the page of articles after those shown: group "0" for
	 * a search, "2" for a topic.
	 */
	private void loadMoreArticles() {
		// Does nothing when no task is set or a request is still running.
		if (task == null || loading) {
			return;
		}
		loading = true;
		loadMore.setTextColor(Color.GRAY);
		final String group = type == 1 ? "2" : "0";
		// The offset is the count already shown: after 20 articles it asks from "20" for "20"
		// more.
		final String start = String.valueOf(articles.size());
		// Bound to the main looper because the views may only be changed on the UI thread, not on
		// the worker that fetches.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<SearchArticle> more = task.requestSearchResult(group, start,
						String.valueOf(PAGE_SIZE));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Reset before the result is checked, so a later tap works whatever came
						// back.
						loading = false;
						loadMore.setTextColor(Color.BLACK);
						// No result or an empty one ends paging; a short page, say 7 articles, is
						// still added but then hides the row.
						if (more == null || more.isEmpty()) {
							loadMore.setVisibility(GONE);
							Toast.makeText(getContext(), "已无更多内容", Toast.LENGTH_SHORT).show();
							return;
						}
						addArticles(more);
						if (more.size() < PAGE_SIZE) {
							loadMore.setVisibility(GONE);
						}
					}
				});
			}
		}.start();
	}
}
