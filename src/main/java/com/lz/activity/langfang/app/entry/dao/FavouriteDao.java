package com.lz.activity.langfang.app.entry.dao;

import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.core.db.bean.FavouriteBean;
import com.lz.activity.langfang.database.bean.FavouriteNews;

/**
 * The saved favourites, read as FavouriteBean; the rows are FavouriteHandler's.
 */
public class FavouriteDao {
	/**
	 * There is a single instance, created when the class loads.
	 */
	private static FavouriteDao instance = new FavouriteDao();

	private FavouriteDao() {
	}

	public static FavouriteDao getInstance() {
		return instance;
	}

	/**
	 * Returns the saved favourite with the bean's id, or null when it is not saved.
	 */
	public FavouriteBean query(FavouriteBean bean) {
		FavouriteNews news = new FavouriteNews();
		// Only the id is copied to the lookup object.
		news.setId(bean.getId());
		FavouriteNews saved = FavouriteHandler.getInstance().query(news);
		if (saved == null) {
			return null;
		}
		// A new bean is returned; the argument is left unchanged.
		FavouriteBean result = new FavouriteBean();
		result.setId(saved.getId());
		result.setTitle(saved.getTitle());
		result.setSummary(saved.getSummary());
		result.setDate(saved.getDate());
		// The saved internetpath is returned as the bean's url.
		result.setUrl(saved.getInternetpath());
		return result;
	}
}
