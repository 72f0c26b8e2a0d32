/*
 * Shows one telephone entry taken from intent extras under a "电话" header with a back button.
 * onCreate sizes the header and finds three text views, and onResume fills them from the intent
 * each time the screen returns.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

/**
 * 电话详情界面
 */
public class TelephoneListActivity extends Activity{
	private Context context;
	private TextView postTextView;
    private TextView telTextView;
    private TextView telName;
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.textview_center);
		   context=this;
		   // The header height is 9.3% of the screen height, the same rule as the other detail
		   // screens.
		   RelativeLayout moreTopLayout=(RelativeLayout)findViewById(R.id.more_top);
		   moreTopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		   TextView topTextView=(TextView)moreTopLayout.findViewById(R.id.serviceName);
		   topTextView.setText("电话");
		    telTextView=(TextView)findViewById(R.id.groupName);
		    telName=(TextView)findViewById(R.id.groupName1);
		    postTextView=(TextView)findViewById(R.id.groupName2);
		  Button backButton=(Button)moreTopLayout.findViewById(R.id.back);
		   backButton.setVisibility(View.VISIBLE);
		   backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TelephoneListActivity.this.finish();
			}
		});
		 
		   
	   }

	   @Override
	protected void onResume() {

		   super.onResume();
		   Intent intent=getIntent();
	    String strArray=	intent.getStringExtra("array");

	   // The "array" extra always goes to groupName1; "name" goes to groupName whether or not
	   // "post" is present.
	   telName.setText(strArray);
	   // Only when a "post" extra exists is groupName2 filled; otherwise it keeps its layout text.
	   if(intent.hasExtra("post")){
		   
		   postTextView.setText(intent.getStringExtra("post"));
		   telTextView.setText(intent.getStringExtra("name"));
		   
		   
	   }else{
		   telTextView.setText(intent.getStringExtra("name"));
	   }
		
	}
}
