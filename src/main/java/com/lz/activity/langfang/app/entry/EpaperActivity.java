/*
 * Lets the user subscribe to a newspaper: it downloads an XML list of papers and subscription
 * seasons, then submits name, phone, address and the chosen paper and season to the server.
 * EpaperTask fetches and parses the list, then fills the two spinners and attaches listeners only
 * once both lists are non-empty. The spinner listeners keep epaper_item and date_item current. The
 * submit button validates the three fields, builds the params field and starts SubmitTask, which
 * reports the server's code in a dialog. canClick disables the button while a request is in flight
 * and re-enables it when a response arrives.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//订报
public class EpaperActivity extends Activity
{
	Context context;
	Button back;
	Spinner sDate;
	Spinner sEpaper;
	/**
	 * Season and paper lists as parsed by EpaperTask; the spinner adapters read labels straight
	 * from these lists.
	 */
	ArrayList<OrderSeason> date_items;
	ArrayList<NewsPaper> epaper_items;
	/**
	 * Current spinner selections, set by the listeners in setListener and read when building the
	 * request and the success message.
	 */
	OrderSeason date_item = null;
	NewsPaper epaper_item=null;
	Button btn_put;
	EditText et_name,et_tel,et_address;
	/**
	 * Last submitted request values, kept as a field so the retry button in SubmitTask's failure
	 * dialog resends the same values.
	 */
	List<String> params=null;
	/**
	 * Selectors passed to isNull that choose the hint text and the extra length rule.
	 */
	private final int NAME=0;
	private final int TEL=1;
	private final int ADDRESS=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		context = this;
		setContentView(R.layout.epaper);
		// The download starts before the views are looked up, but EpaperTask.onPostExecute runs
		// later on the main thread, after onCreate returns, so the spinners and button are
		// assigned by then.
		initData();
		initView();
		super.onCreate(savedInstanceState);
	}
	private void initView()
	{
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.top_toolbar);
		// Width -1 is MATCH_PARENT; the height is 9.3% of the screen, e.g. 1280 px gives
		// (int)119.04 = 119 px.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		((TextView)titleLayout.findViewById(R.id.serviceName)).setText("订报");
		back=(Button)titleLayout.findViewById(R.id.back);
		back.setVisibility(Button.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		et_name = (EditText) findViewById(R.id.name);
		et_tel = (EditText) findViewById(R.id.tel);
		et_address = (EditText) findViewById(R.id.address);
		sDate = (Spinner)findViewById(R.id.date);
		sEpaper = (Spinner)findViewById(R.id.epaper);
		btn_put = (Button)findViewById(R.id.put);
		
		
	}

	private void initData()
	{
		// The task ignores this argument and builds the same list URL itself.
		new EpaperTask().execute(ServerURLProvider.EPAPERS
				+ RequestURLProvider.EPAPER_LIST);
	}

	/**
	 * Called only from EpaperTask.onPostExecute after both lists arrived, so the submit button has
	 * no handler while data is missing.
	 */
	private void setListener()
	{
		sDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				date_item = (OrderSeason) parent.getItemAtPosition(position);
				
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				// Falls back to the first entry; the lists are known to be non-empty when these
				// listeners are set.
				date_item = (OrderSeason)parent.getItemAtPosition(0);
				
			}
		});
		
		sEpaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				epaper_item = (NewsPaper)parent.getItemAtPosition(position);

			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				
				epaper_item = (NewsPaper)parent.getItemAtPosition(0);
			}
		});
		
		
		btn_put.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				params = new ArrayList<String>();
				// Short-circuits, so only the first invalid field is flagged per click.
				if (!isNull(et_name,NAME) && !isNull(et_tel,TEL)&& !isNull(et_address,ADDRESS))
				{
					// Name and address are URL-encoded because they go into the query string; the
					// phone, product id and order type are added as they are, in the order
					// combinaStr receives them.
					params.add(URLEncoder.encode(et_name.getText().toString().trim()));
					params.add(et_tel.getText().toString().trim());
					params.add(URLEncoder.encode(et_address.getText()
							.toString().trim()));
					params.add(epaper_item.getProductId());
					params.add(date_item.getOrderType());
					
					// Checked after params is built, so with no network the button stays enabled
					// and nothing is sent.
					if(!Helpers.isWireStateNoTip(context)){
						Toast.makeText(context,"请求数据失败，请检查网络",Toast.LENGTH_SHORT).show();
						return ;
					}
					// Disabled until SubmitTask.onPostExecute re-enables it, which prevents
					// duplicate submissions.
					canClick(false);
					new SubmitTask().execute(ServerURLProvider.EPAPERS
							+ Helpers.combinaStr(RequestURLProvider.EPAPER,
									params));
				}
			}
			
		});
	}
	/**
	 * Returns true when the field is invalid. A name longer than 10 characters after trimming
	 * fails at once with a toast. Any empty field is cleared and shows a red "cannot be empty"
	 * hint built from the field's label.
	 */
	private boolean isNull(EditText et,int par){
		boolean b=false;;
		String s = et.getText().toString().trim();
	
		String hint=null;
		switch (par)
		{
			case NAME:
				hint="姓名";
				if(s.length()>10){
					Toast.makeText(context, "姓名长度不能超过10", Toast.LENGTH_SHORT).show();
					b=true;
					return b;
				}
			// Reached only for names of 10 characters or fewer, which then go through the empty
			// check.
			break;
			case TEL:
				hint="电话";
			break;
			case ADDRESS:
				hint="地址";
			break;
		}
		
		if(s.length()==0){
			et.setHintTextColor(Color.RED);
			et.setText("");
			et.setHint(hint+"不能为空");
			b=true;
		}
		return b;
		
	}
	/**
	 * Switches clickable, enabled and focusable together. The press_off background marks the
	 * enabled state and press_on the disabled one.
	 */
	private void canClick(boolean dosome){
	
			btn_put.setClickable(dosome);
			btn_put.setEnabled(dosome);
			btn_put.setFocusable(dosome);			

	    if(dosome){
	    	btn_put.setBackgroundResource(R.drawable.add_address_press_off);
		}else{
			btn_put.setBackgroundResource(R.drawable.add_address_press_on);
		}
	}
	class EpaperTask extends AsyncTask<String, Void, Map<String, Object>>
	{

		@Override
		protected Map<String, Object> doInBackground(String... params)
		{
			// Runs the whole request and parse on the background thread. Any connection, XML or IO
			// failure returns null, which onPostExecute treats like an empty result.
			ConnectionHandler coon = DefaultConnectionManager.getInstance()
					.getConnectionHandler();
			try
			{
				Logger.debug("EPAPER_LIST=="+ServerURLProvider.EPAPERS + RequestURLProvider.EPAPER_LIST);
				InputStream in = coon.sendRequest(ServerURLProvider.EPAPERS
						+ RequestURLProvider.EPAPER_LIST);
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(in, "utf-8");
				int eventType = parser.getEventType();
				ArrayList<NewsPaper> newsPapers = null;
				ArrayList<OrderSeason> orderSeasons = null;
				NewsPaper newPaper = null;
				OrderSeason season = null;
				Map<String, Object> map = new HashMap<String, Object>();
				// Container tags create the lists and item tags create a fresh object; the child
				// tags fill the current object. Items are added on their end tags, and a list is
				// put in the map only when its closing container tag is reached. So a truncated
				// document leaves that key absent.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if ("version".equals(tagName))
							{
								String version = parser.nextText();
								// Stored under "version" but not read by this activity.
								map.put("version", version);
							}
							else if ("NewsPapers".equals(tagName))
							{
								newsPapers = new ArrayList<EpaperActivity.NewsPaper>();
							}
							else if ("NewsPaper".equals(tagName))
							{
								newPaper = new NewsPaper();
							}
							else if ("productId".equals(tagName))
							{
								newPaper.setProductId(parser.nextText());
							}
							else if ("productName".equals(tagName))
							{
								newPaper.setProductName(parser.nextText());
							}
							else if ("OrderSeasons".equals(tagName))
							{
								orderSeasons = new ArrayList<EpaperActivity.OrderSeason>();
							}
							else if ("OrderSeason".equals(tagName))
							{
								season = new OrderSeason();
							}
							else if ("OrderType".equals(tagName))
							{
								season.setOrderType(parser.nextText());
							}
							else if ("OrderTypeName".equals(tagName))
							{
								season.setOrderTypeName(parser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							String tagName_e = parser.getName();
							if ("NewsPaper".equals(tagName_e))
							{
								newsPapers.add(newPaper);
							}
							if ("NewsPapers".equals(tagName_e))
							{
								map.put("NewsPapers", newsPapers);
							}

							if ("OrderSeason".equals(tagName_e))
							{
								orderSeasons.add(season);
							}
							if ("OrderSeasons".equals(tagName_e))
							{
								map.put("OrderSeasons", orderSeasons);
							}
							break;
					}
					eventType = parser.next();
				}

				return map;
			}
			catch (ConnectionException e)
			{
				e.printStackTrace();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result)
		{
			// Both lists must be present and non-empty. Otherwise the message tells apart no data
			// (network up) from a network failure, and the submit button stays disabled.
			if (result == null || result.size()==0 || result.get("NewsPapers") == null
					|| result.get("OrderSeasons") == null
					|| ((List) result.get("NewsPapers")).isEmpty()
					|| ((List) result.get("OrderSeasons")).isEmpty())
			{
				if(Helpers.isWireStateNoTip(context)){
					Toast.makeText(context,"没有数据",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,"请求数据失败，请检查网络",Toast.LENGTH_SHORT).show();
				}
				canClick(false);
				return;
			}
			canClick(true);
			setListener();
			date_items = (ArrayList) result.get("OrderSeasons");
			epaper_items = (ArrayList<NewsPaper>) result.get("NewsPapers");
			// Anonymous subclasses supply the label for each row, the season name or the product
			// name, from the same lists the adapters wrap.
			MyAdapter adapter_date = new MyAdapter(date_items, context)
			{

				@Override
				public String getViewString(int index)
				{
					return date_items.get(index).getOrderTypeName();
				}
			};
			MyAdapter adapter_epaper = new MyAdapter(epaper_items, context)
			{

				@Override
				public String getViewString(int index)
				{
					return epaper_items.get(index).getProductName();
				}
			};

			sDate.setAdapter(adapter_date);
			sEpaper.setAdapter(adapter_epaper);
			super.onPostExecute(result);
		}

	}

	class OrderSeason
	{
		String orderType;
		String orderTypeName;

		public String getOrderType()
		{
			return orderType;
		}

		public void setOrderType(String orderType)
		{
			this.orderType = orderType;
		}

		public String getOrderTypeName()
		{
			return orderTypeName;
		}

		public void setOrderTypeName(String orderTypeName)
		{
			this.orderTypeName = orderTypeName;
		}
	}

	class NewsPaper
	{
		public String productId;
		public String productName;

		public String getProductId()
		{
			return productId;
		}

		public void setProductId(String productId)
		{
			this.productId = productId;
		}

		public String getProductName()
		{
			return productName;
		}

		public void setProductName(String productName)
		{
			this.productName = productName;
		}

	}

	/**
	 * Spinner adapter over a list; subclasses decide the displayed text through getViewString.
	 * getItem returns the bean itself, which is what the selection listeners cast.
	 */
	abstract class MyAdapter<T> extends BaseAdapter implements SpinnerAdapter
	{
		private List<T> beans;
		private Context context;

		public MyAdapter(List<T> beans, Context context)
		{
			super();
			this.beans = beans;
			this.context = context;
		}

		public void setRefresh(List<T> beans)
		{
			this.beans = beans;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return beans.size();
		}

		@Override
		public T getItem(int position)
		{
			return beans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, since the beans carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// Reuses a recycled row through the Holder stored in its tag, inflating only when no
			// view is passed in.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_spinner_item, null);
				holder.textView = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}

			holder.textView.setText(getViewString(position));
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = View
						.inflate(context, android.R.layout.simple_spinner_item,
								null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(android.R.id.text1);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Drop-down rows get a minimum height from ads_titleheigh and a transparent
			// background.
			convertView.setMinimumHeight((int) context.getResources()
					.getDimension(R.dimen.ads_titleheigh));
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.name.setText(getViewString(position));
			return convertView;
		}

		public abstract String getViewString(int index);

		class Holder
		{
			TextView textView;
		}

		class ViewHolder
		{
			TextView name;
		}
	}
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. The
	 * caller does not close the input itself.
	 */
	public static byte[] readStream(InputStream in) throws IOException{  
	       ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	       byte[] data = new byte[1024];  
	       int len = 0;  
	       while((len=in.read(data))!=-1){  
	           baos.write(data,0,len);  
	       }  
	       baos.close();  
	       in.close();  
	       return baos.toByteArray();  
	   }
	class SubmitTask extends AsyncTask<String, Void, Map<String, String>>
	{

		@Override
		protected Map<String, String> doInBackground(String... params)
		{
			ConnectionHandler coon = DefaultConnectionManager.getInstance()
					.getConnectionHandler();
			Map<String, String> map = null;
			try
			{
				InputStream in = coon.sendRequest(params[0]);
				
				byte[] bytes=readStream(in);
				// Decodes with the platform default charset. A missing "type" or "code" key throws
				// JSONException, caught below, so the task yields null.
				String json=new String(bytes);
				JSONObject jsonObject=new JSONObject(json); 
				
				map = new HashMap<String, String>();
				map.put("type", jsonObject.getString("type"));
				map.put("code", jsonObject.getString("code"));
				return map;

			}
			catch (ConnectionException e)
			{
				e.printStackTrace();
				
			}
		    catch (IOException e) {
		    	e.printStackTrace();
		    	
			}
		    catch (Exception e) {
		    	e.printStackTrace();
		    	
			}
			return null;

		}
		@Override
		protected void onPostExecute(Map<String, String> result)
		{
			// Re-enabled before any result handling so the user can submit again after a failure
			// or network error.
			canClick(true);
			if (result == null || result.size() == 0 )
			{
				if(Helpers.isWireStateNoTip(context)){
					Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,"请求数据失败，请检查网络",Toast.LENGTH_SHORT).show();
				}
				
				return;
			}
			// Code 0 means success; any other code offers a retry.
			if (Integer.parseInt(result.get("code")) == 0)
			{
				Helpers.showDialog(
						context,
						"提示",
						"您已成功订阅  " +epaper_item.getProductName()+"  "
								+ date_item.getOrderTypeName()
								+ "，工作人员将尽快与您电话联系，谢谢",
						new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface arg0, int id)
							{
								finish();
							}
						} });
			}
			else
			{
				Helpers.showDialog(
						context,
						"提示",
						"订阅失败，请再次提交",
						new int[] { R.string.sure, R.string.cancel },
						new DialogInterface.OnClickListener[] {
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface arg0,
											int arg1)
									{
										if(Helpers.isWireStateNoTip(context)){
											canClick(false);
											// Resends params, the activity field holding the last
											// submitted values, not the task's URL argument.
											new SubmitTask().execute(ServerURLProvider.EPAPERS
													+ Helpers
															.combinaStr(
																	RequestURLProvider.EPAPER,
																	params));
										}else{
											Toast.makeText(context,"请求数据失败，请检查网络",Toast.LENGTH_SHORT).show();
										}
											
										
									}
								}, new DialogInterface.OnClickListener()
								{
									
									// Cancel only closes the dialog, leaving the form as it was.
									public void onClick(DialogInterface arg0,
											int arg1)
									{

								
										
									}
								} });
			}
			super.onPostExecute(result);
		}
	}

}
