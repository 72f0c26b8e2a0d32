/*
 * Records app analytics events either by buffering them in a local database or by sending them at
 * once over HTTP, chosen by the static timespan string. When timespan is non-null, non-empty and
 * not "0", the event methods open the DBAdapter, insert one row through insertContact with the
 * event type first and fields in fixed positions, close it, and return the insert result as text.
 * Otherwise they build name/value pairs, pass them through SetParamsList.paramListset and post
 * them with Start.starttimeapp, returning its reply. appinitDateAnaly starts a periodic task that
 * calls AlarmReceiver.onReceive, and appcloseDateAnaly shuts it down and calls it once more.
 * recDateAnaly and keywords always send at once.
 */
package com.galvovex.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataAnalySdkInit {

	/**
	 * Shared by all instances and read when each network call is made; the constructor asserts it
	 * is non-null, so it must be set before any instance exists.
	 */
	public static String appid;
	/**
	 * Shared context handed to DBAdapter, SetParamsList, Start and AlarmReceiver; it must be
	 * assigned before construction because the constructor passes it straight to DBAdapter.
	 */
	public static Context DataAnalyctx;
	/**
	 * Per-instance scheduler, created only by appinitDateAnaly when timespan parses to a positive
	 * number, and shut down by appcloseDateAnaly; other methods never touch it.
	 */
	ScheduledExecutorService service;
	// 间隔时间编号
	public  static String timespan;
	private static final String TAG = "REC";
	/**
	 * Opened in the constructor, then reopened and closed around every buffered insert.
	 */
	private DBAdapter db;

	/**
	 * 执行发送数据的类
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the scheduler thread, not the caller's, at each fixed-rate tick set up in
			// appinitDateAnaly.
			AlarmReceiver.onReceive(DataAnalyctx);
		}
	};

	/**
	 * Construction order matters: appid is checked first, then the database adapter is built from
	 * DataAnalyctx and opened for writing.
	 */
	public DataAnalySdkInit() {
		// junit's assertNotNull throws an AssertionFailedError when appid is null, so no database
		// adapter is created in that case.
		Assert.assertNotNull(appid);

		if (db == null)
			db = new DBAdapter(DataAnalyctx);
		// 获得写权限
		db.open();

	}

	/**
	 * 应用启动事件
	 * 
	 * @param uid
	 *            用户编号
	 * @return
	 */

	public String appinitDateAnaly(final String uid, String v, String _mainVersion) {
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {

			// Integer.valueOf throws NumberFormatException for a non-numeric timespan such as
			// "30s", and that exception escapes this method before anything is recorded.
			int time = Integer.valueOf(timespan);
			if (time > 0) {
				// An existing, still-running scheduler is reused, so each further call on the same
				// instance adds another fixed-rate task to that executor.
				if (this.service == null || this.service.isShutdown()) {
					this.service = Executors.newSingleThreadScheduledExecutor();	
				}
				// The initial delay and the period are both time milliseconds; with "30000" the
				// first flush runs 30 s after this call and then every 30 s.
				this.service.scheduleAtFixedRate(runnable, time, time, TimeUnit.MILLISECONDS);
			}
		}
		// Stays "" only if neither branch assigns it; both branches below do.
		String result = "";
		final String _uid = uid;
		final String _v = v;
		final String mainVersion = _mainVersion;
		// Event time is the current epoch milliseconds as a decimal string, taken once so the
		// database row and the request carry the same value.
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			// 添加数据，并取回id
			db.open();
			// insertContact takes 17 strings in fixed positions: event type, uid, then v and
			// mainVersion here; the timestamp is always the 13th argument across all methods, and
			// unused positions are filled with "".
			long num = db.insertContact("appinit", _uid, _v, mainVersion, "", "", "",
					"", "", "", "", "", etime, "", "", "", "");
			// The long returned by insertContact is handed back unchanged as text; its meaning is
			// defined by DBAdapter.
			result = String.valueOf(num);
	
			// Closed after each insert so each buffered call opens and closes its own session.
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			// Empty values are left out of the request; a null value is not equal to "" and so
			// would be added as a null-valued pair.
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_v)) {
				paramList.add(new BasicNameValuePair("v", _v));
			}
			if (!"".equals(mainVersion)) {
				paramList.add( new BasicNameValuePair("mainVersion",
						_mainVersion));
			}
			// The list returned by paramListset replaces the local one, so whatever it adds or
			// changes for the event type and time is what gets sent.
			paramList = parlist.paramListset(DataAnalyctx,
					"appinit", etime, paramList);
			Start ss = new Start();
			// The caller receives whatever string starttimeapp returns for this request.
			result = ss.starttimeapp(
					DataAnalyctx,
					paramList,
					"http://203.0.113.10/event/appinit",
					DataAnalySdkInit.appid);
	
			
		}

		return result;

	}

	/**
	 * Closes the session: records or sends an appclose event, stops the periodic task if one
	 * exists, and then flushes through AlarmReceiver once more.
	 */
	public String appcloseDateAnaly(String uid) {
		Log.i(TAG, "进来了关闭方法");
		String reslut = "";
		final String _uid = uid;

		String etime = String.valueOf(System.currentTimeMillis());

		// In buffered mode the insert result is discarded, so this method returns "" in that case.
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			db.insertContact("appclose", _uid, "", "", "", "", "", "", "", "",
					"", "", etime, "", "", "", "");
			db.close();
		} else {
			Log.i(TAG, "timespan为0");
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"appclose", etime, paramList);
			Start ss = new Start();
			Log.i(TAG, "service是否为空：" + String.valueOf(this.service == null));
			reslut = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/appclose", DataAnalySdkInit.appid);
			
		
			Log.i(TAG, "service是否为空22：" + String.valueOf(this.service == null));

		}
		
	
		// 定时任务只在 timespan 大于 0 时创建
		if (service != null) {
			// shutdown on a scheduled executor cancels later runs of the periodic task, while a
			// run already in progress is allowed to finish.
			service.shutdown();
		}
		// Runs on the caller's thread in both modes, after the close event has been stored or
		// sent, so a buffered appclose row exists before this call.
		AlarmReceiver.onReceive(DataAnalyctx);
		return reslut;
	}

	/**
	 * 栏目点击
	 * 
	 * @param uid
	 *            用户编号
	 * @param cname
	 *            栏目编号
	 * @return
	 */
	public String columnclickDateAnaly(String uid, String cname, String separator) {

		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		// Buffered mode stores cname in argument 5 and separator in argument 16; the real-time
		// branch sends the same values as cname and separator pairs.
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			long num = db.insertContact("columnclick", _uid, "", "", _cname,
					"", "", "", "", "", "", "", etime, "", "", _separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"columnclick", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(
					DataAnalyctx,
					paramList,
					"http://203.0.113.10/event/columnclick",
					DataAnalySdkInit.appid);

		}

		return result;

	}

	/**
	 * 文章点击
	 * 
	 * @param uid
	 *            用户编号
	 * @param cname
	 *            栏目编号
	 * @param aid
	 *            文章编号
	 * @param bid
	 *            需求种类编号
	 * @param rt
	 *            推荐类型
	 * @return
	 */
	public String articleclickDateAnaly(String uid, String cname, String aid,
			String bid, String rt, String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _rt = rt;
		final String _bid = bid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			// Adds aid, bid and rt in argument positions 6, 7 and 8 next to cname in 5, matching
			// the pairs sent in real-time mode.
			long num = db.insertContact("articleclick", _uid, "", "", _cname,
					_aid, _bid, _rt, "", "", "", "", etime, "", "", _separator,
					"");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_bid)) {
				paramList.add(new BasicNameValuePair("bid", _bid));
			}
			if (!"".equals(_rt)) {
				paramList.add(new BasicNameValuePair("rt", _rt));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			// Event type "articleclick" is passed both to paramListset and, through the URL, to
			// the server path.
			paramList = parlist.paramListset(DataAnalyctx,
					"articleclick", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articleclick",
					DataAnalySdkInit.appid);

		}
		return result;
	}

	public String articleviewDateAnaly(String uid, String cname, String aid,
			String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());

		// Same shape as articlecommentDateAnaly, shareDateAnaly, articlefavoriteDateAnaly and
		// articlereturnDateAnaly: uid, cname, aid and separator in positions 2, 5, 6 and 16; only
		// the event type and endpoint differ.
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			long num = db.insertContact("articleview", _uid, "", "", _cname,
					_aid, "", "", "", "", "", "", etime, "", "", _separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"articleview", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articleview",
					DataAnalySdkInit.appid);

		}
		return result;
	}

	public String articlecommentDateAnaly(String uid, String cname, String aid,
			String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			long num = db.insertContact("articlecomment", _uid, "", "", _cname,
					_aid, "", "", "", "", "", "", etime, "", "", _separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"articlecomment", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articlecomment",
					DataAnalySdkInit.appid);

		}

		return result;
	}

	public String shareDateAnaly(String uid, String cname, String aid,
			String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			// The stored and sent event type is "articleshare", which differs from this method's
			// name.
			long num = db.insertContact("articleshare", _uid, "", "", _cname,
					_aid, "", "", "", "", "", "", etime, "", "", _separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"articleshare", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articleshare",
					DataAnalySdkInit.appid);

		}
		return result;
	}

	public String articlefavoriteDateAnaly(String uid, String cname,
			String aid, String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			long num = db.insertContact("articlefavorite", _uid, "", "",
					_cname, _aid, "", "", "", "", "", "", etime, "", "",
					_separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"articlefavorite", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articlefavorite",
					DataAnalySdkInit.appid);

		}

		return result;
	}

	public String articlereturnDateAnaly(String uid, String cname, String aid,
			String separator) {
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _aid = aid;
		final String _separator = separator;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			long num = db.insertContact("articlereturn", _uid, "", "", _cname,
					_aid, "", "", "", "", "", "", etime, "", "", _separator, "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_separator)) {
				paramList.add(new BasicNameValuePair("separator", _separator));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"articlereturn", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/articlereturn",
					DataAnalySdkInit.appid);

		}

		return result;
	}

	public String nofavarticleDateAnaly(String uid, String aid, String bid,
			String keywords) {
		String result = "";
		final String _uid = uid;
		final String _aid = aid;
		final String _bid = bid;
		final String _keywords = keywords;
		String etime = String.valueOf(System.currentTimeMillis());
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			// keywords goes in argument position 15, used by no other method here, alongside aid
			// and bid in 6 and 7.
			long num = db.insertContact("nofavarticle", _uid, "", "", "", _aid,
					_bid, "", "", "", "", "", etime, "", _keywords, "", "");
			result = String.valueOf(num);
			db.close();
		} else {
			SetParamsList parlist = new SetParamsList();
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			if (!"".equals(_uid)) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_bid)) {
				paramList.add(new BasicNameValuePair("bid", _bid));
			}
			if (!"".equals(_keywords)) {
				paramList.add(new BasicNameValuePair("keywords", _keywords));
			}
			paramList = parlist.paramListset(DataAnalyctx,
					"nofavarticle", etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/nofavarticle",
					DataAnalySdkInit.appid);

		}

		return result;
	}

	/**
	 * @param uid
	 *            用户编号
	 * @param cname
	 *            栏目编号
	 * @param aid
	 *            文章编号
	 * @param bid
	 *            广告编号
	 * @param rule_view
	 *            参数控制
	 * @param param_view
	 *            参数控制
	 * @param row
	 *            广告数量
	 * @param rule
	 *            adp规则名称
	 * @param attrs
	 *            属性对
	 * @param debug
	 * @return
	 */
	public String recDateAnaly(String uid, String cname, String aid,
			String bid, String rule_view, String param_view, String row,
			String rule, String attrs, String separator, boolean debug) {
		// Never buffered: this method ignores timespan and always posts at once, so its result is
		// always the server reply.
		String eventType = "rec";
		String etime = String.valueOf(System.currentTimeMillis());
		// Separate start time used only to measure the request duration for the log line.
		long startTime = System.currentTimeMillis();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		if ((!"".equals(uid))) {
			paramList.add(new BasicNameValuePair("uid", uid));
		}
		if (!"".equals(aid)) {
			paramList.add(new BasicNameValuePair("aid", aid));
		}
		if (!"".equals(bid)) {
			paramList.add(new BasicNameValuePair("bid", bid));
		}
		if (!"".equals(cname)) {
			paramList.add(new BasicNameValuePair("cname", cname));
		}
		if (!"".equals(rule)) {
			paramList.add(new BasicNameValuePair("rule", rule));
		}
		// rule_view and param_view are always sent, with "" turned into "false"; a null value is
		// not "", so it stays null.
		if ("".equals(rule_view)) {
			rule_view = "false";
		}

		paramList.add(new BasicNameValuePair("rule_view", rule_view));
		if ("".equals(param_view)) {
			param_view = "false";
		}

		paramList.add(new BasicNameValuePair("param_view", param_view));

		if (!"".equals(row)) {
			paramList.add(new BasicNameValuePair("row", row));
		}

		if (!"".equals(attrs)) {
			paramList.add(new BasicNameValuePair("attrs", attrs));
		}

		if (!"".equals(attrs)) {
			paramList.add(new BasicNameValuePair("separator", separator));
		}

		// debug is always sent, as "true" or "false".
		paramList.add(new BasicNameValuePair("debug", String.valueOf(debug)));
		SetParamsList parlist = new SetParamsList();
		paramList = parlist.paramListset(DataAnalyctx, eventType, etime,
				paramList);
		Start ss = new Start();
		String result = ss.starttimeapp(DataAnalyctx, paramList,
				"http://203.0.113.10/event/rec", DataAnalySdkInit.appid);

		// Duration is reported in seconds as a float: a 1250 ms round trip logs 1.25.
		Log.i(TAG, "实时发送请求,返回结果:" + result + ";" + "cname=" + cname + ";aid=" + aid
				+ ";bid=" + bid + ";rule_view=" + rule_view + ";param_view="
				+ param_view + ";row=" + row + ";rule" + rule + ";attrs"
				+ attrs + ";separator" + separator + "\n执行时间:"
				+ (System.currentTimeMillis() - startTime) / 1000f + "秒");

		return result;

	}

	/**
	 * 获取文章关键词
	 * 
	 * @param appid
	 *            应用编号
	 * @param uid
	 *            用户编号
	 * @param bid
	 * @param aid
	 *            文章编号
	 * @param debug
	 * @return
	 */
	public String keywords(String appid, String uid, String bid, String aid,
			boolean debug) {
		long now = System.currentTimeMillis();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		// Uses the appid argument, not the static field, both as a pair and as the appid passed to
		// starttimeapp.
		if ((!"".equals(appid))) {
			paramList.add(new BasicNameValuePair("appid", appid));
		}
		if (!"".equals(uid)) {
			paramList.add(new BasicNameValuePair("uid", uid));
		}
		if (!"".equals(aid)) {
			paramList.add(new BasicNameValuePair("aid", aid));
		}
		if (!"".equals(bid)) {
			paramList.add(new BasicNameValuePair("bid", bid));
		}

		// Unlike recDateAnaly, debug is sent only when true; nothing is added for false.
		if (debug) {
			paramList.add(new BasicNameValuePair("debug", String.valueOf(debug)));
		}

		// t carries the request time in epoch milliseconds; paramListset is not applied here, so
		// this list is sent as built.
		paramList.add(new BasicNameValuePair("t", String.valueOf(now)));
		Start ss = new Start();
		String result = ss.starttimeapp(DataAnalyctx, paramList,
				"http://203.0.113.10/article/getKeywords", appid);

		Log.i(TAG, "实时发送请求,返回结果:" + result + ";" + "appid=" + appid + ";aid=" + aid
				+ ";debug=" + debug + ";" + "\n执行时间:"
				+ (System.currentTimeMillis() - now) / 1000f + "秒");

		return result;

	}

	/**
	 * @param uid
	 *            用户编号
	 * @param cname
	 *            栏目编号
	 * @param aid
	 *            文章编号
	 * @param bid
	 *            广告编号
	 * @param row
	 *            广告数量
	 * @param rtype
	 *            推荐的最新广告或推荐的其它
	 * @param separator
	 *            扩展属性对
	 * @param debug
	 * @return
	 */
	public String reczsDateAnaly(String uid, String cname, String aid,
			String bid, String row, String rtype, String separator, String debug) {
		// Stored and sent under event type "recshow".
		String eventType = "recshow";
		String etime = String.valueOf(System.currentTimeMillis());
		String result = "";
		final String _uid = uid;
		final String _cname = cname;
		final String _bid = bid;
		final String _aid = aid;
		final String _row = row;
		// Not final because the real-time branch replaces "" with "false"; the buffered branch
		// stores the raw value in argument 17.
		String _debug = debug;
		final String _eventType = eventType;
		final String _rtype = rtype;
		final String _separator = separator;
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			// Buffered mode also keeps row and rtype in positions 11 and 12, plus debug in 17.
			long num = db.insertContact(_eventType, _uid, "", "", _cname, _aid,
					_bid, "", "", "", _row, _rtype, etime, "", "", _separator,
					_debug);
			result = String.valueOf(num);
			db.close();
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();

			if ((!"".equals(_uid))) {
				paramList.add(new BasicNameValuePair("uid", _uid));
			}
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_bid)) {
				paramList.add(new BasicNameValuePair("bid", _bid));
			}
			if (!"".equals(_cname)) {
				paramList.add(new BasicNameValuePair("cname", _cname));
			}
			if (!"".equals(_row)) {
				paramList.add(new BasicNameValuePair("row", _row));
			}
			if ("".equals(_debug)) {
				_debug = "false";
			}

			paramList.add(new BasicNameValuePair("debug", _debug));

			// param_view is always sent as "false"; this method has no caller control over it.
			paramList.add(new BasicNameValuePair("param_view", "false"));

			// rtype is sent even when empty, unlike most fields here.
			paramList.add(new BasicNameValuePair("rtype", _rtype));

			if (!"".equals(_uid)) {
				paramList
						.add(new BasicNameValuePair("separator", _separator));
			}
			SetParamsList parlist = new SetParamsList();
			paramList = parlist.paramListset(DataAnalyctx, _eventType,
					etime, paramList);
			Start ss = new Start();
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/event/recshow", DataAnalySdkInit.appid);

		}

		return result;

	}

	/**
	 * 添加文章数据
	 * 
	 * @param aid
	 * @param bid
	 * @param etimeapp
	 * @return
	 */
	public String articleDateAnaly(String aid, String bid, String etimeapp) {
		// Current time used as the t pair and passed to paramListset in real-time mode; the
		// caller's etimeapp is what is stored or sent as the event time.
		String etime = String.valueOf(System.currentTimeMillis());
		String result = "";
		final String _aid = aid;
		final String _bid = bid;
		final String _etimeapp = etimeapp;
		if (!"".equals(timespan) && timespan != null && !"0".equals(timespan)) {
			db.open();
			// Buffered mode leaves uid empty and stores etimeapp, not the current time, in the
			// 13th position.
			long num = db.insertContact("article", "", "", "", "", _aid, _bid,
					"", "", "", "", "", _etimeapp, "", "", "", "");
			result = String.valueOf(num);
			db.close();
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			// t is the first pair, added before the optional fields.
			paramList.add(new BasicNameValuePair("t", etime));
			if (!"".equals(_aid)) {
				paramList.add(new BasicNameValuePair("aid", _aid));
			}
			if (!"".equals(_bid)) {
				paramList.add(new BasicNameValuePair("bid", _bid));
			}
			if (!"".equals(etime)) {
				paramList.add(new BasicNameValuePair("etime", _etimeapp));
			}

			
			SetParamsList parlist =new SetParamsList();
			// Event type "article" is posted to a data endpoint rather than an event endpoint.
			paramList = parlist.paramListset(DataAnalyctx, "article", etime, paramList);
			Start ss = new Start();
			
			result = ss.starttimeapp(DataAnalyctx, paramList,
					"http://203.0.113.10/data/manual/article", DataAnalySdkInit.appid);

		}
		return result;
	}

}
