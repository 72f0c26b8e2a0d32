/*
 * Shares content to QQ through the Tencent SDK and closes itself once the share ends. onCreate
 * creates the Tencent instance, checks that the QQ client is installed, and hands the Bundle from
 * the intent's "data" extra to shareToQQ. The SDK reports back through onActivityResult, which
 * forwards results with request code 10103 to the same listener. Every listener callback shows a
 * long toast and then finishes.
 */
package com.lz.activity.langfang.core.weibo.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareActivity extends Activity {

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		if(mTencent == null){
			mTencent = Tencent.createInstance(QQ_APP_ID, this);
		}
		Bundle b = getIntent().getBundleExtra("data");
		if(!mTencent.isQQInstalled(this)){
			Toast.makeText(this, "QQ客户端未安装", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mTencent.shareToQQ(this, b, qqShareListener);
	}
	
	IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(QQShareActivity.this, "发生取消", Toast.LENGTH_LONG).show();
            finish();
        }
        @Override
        public void onComplete(Object response) {
            Toast.makeText(QQShareActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(QQShareActivity.this, e.errorMessage, Toast.LENGTH_LONG).show();
            finish();
        }
    };
    
    protected void onDestroy() {
    	super.onDestroy();
    	// mTencent is set in onCreate before any early exit, so it is non-null here.
    	mTencent.releaseResource();
    }
    
	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
       // QQ分享的请求码
       if(requestCode == 10103){
           Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
       }
    }  
	
	
}
