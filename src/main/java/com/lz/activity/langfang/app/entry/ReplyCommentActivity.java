/*
 * Shows one message, passed in the launching intent under the "message" extra, as a single-row
 * list and sends the text typed below it as a reply. onCreate builds the top bar and the list. A
 * tap on the reply view configures a SendCommentTask with the typed text, that message, type "1"
 * and this activity as its listener, and onTaskResult_Detail reports the outcome as a toast. The
 * back button finishes the activity.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.ListView_MyMessage_Adapter;
import com.lz.activity.langfang.app.entry.task.SendCommentTask;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentActivity extends Activity implements View.OnClickListener,SendCommentTask.TaskResultListener{

	private Button back = null;
	private View topView;
	private TextView serviceName;
	private ListView reply_listview = null;
	private List<String> comments = new ArrayList<String>();
	private TextView reply = null;
	private EditText reply_editText = null;
	private comment_article_all comment_article_all = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reply_comment_layout);
	
		//获取TopBar,初始化元素
		topView = (View)findViewById(R.id.top_toolbar);
		// The bar height is 9.3% of the screen height, truncated by the int cast: a 1920-pixel
		// screen gives 178.56, so 178.
		topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) ((Resolution.getInstance().getScreenHeight())*0.093)));
	
		serviceName = (TextView) topView.findViewById(R.id.serviceName);
		serviceName.setText("我的消息");
		serviceName.setTextColor(Color.parseColor("#DF4140"));
		
		back = (Button)topView.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		reply = (TextView) findViewById(R.id.reply);
		reply.setOnClickListener(this);
		
		reply_editText = (EditText) findViewById(R.id.reply_editText);
		
		comment_article_all = (comment_article_all) getIntent().getParcelableExtra("message");
		
		reply_listview = (ListView) findViewById(R.id.reply_listview);
		
		// The list row comes from this local read of the extra, while the reply task uses the
		// field assigned above.
		comment_article_all comment_article_all = (comment_article_all) getIntent().getParcelableExtra("message");
		
		List<comment_article_all> comment_article_alls = new ArrayList<comment_article_all>();
		comment_article_alls.add(comment_article_all);
		
		ListView_MyMessage_Adapter listView_myMessage_adapter = new ListView_MyMessage_Adapter(comment_article_alls, this);
		listView_myMessage_adapter.setType("1");
		reply_listview.setAdapter(listView_myMessage_adapter);
	}

	@Override
	public void onClick(View v) 
	{
		if (v == back) {
			this.finish();
		}else if (v==reply) {
			// The text is read at tap time and passed as is; an empty box is not checked here.
			SendCommentTask sendCommentTask = new SendCommentTask(this, reply_editText.getText().toString());
			sendCommentTask.setParams(comment_article_all);
			sendCommentTask.setType("1");
			sendCommentTask.setListener(this);
			ServiceTask serviceTask = new ServiceTask(sendCommentTask);
		}
	}
	/**
	 * is_success is unboxed by the if, so the task must pass a non-null Boolean.
	 */
	@Override
	public void onTaskResult_Detail(Boolean is_success) {
		
		if(is_success){
			Toast.makeText(this, "回复成功,请等待审核", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
		}
		
	}
}
