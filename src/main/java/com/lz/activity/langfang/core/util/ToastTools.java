/*
 * Shows short toasts through one shared static Toast. It is created from the first caller's
 * context and then reused, so a new message replaces the text instead of queuing another. A null
 * context shows nothing.
 */
package com.lz.activity.langfang.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastTools extends Toast {
	
	private static Toast toastTools = null;
	private ToastTools(Context context) {
		super(context);
	}
	public static void showToast(Context context,String text) {
		if(context==null)
			return;
		if(toastTools==null){
			toastTools = makeText(context, text,Toast.LENGTH_SHORT);
		}else {
			toastTools.setText(text);
			toastTools.setDuration(Toast.LENGTH_SHORT);
		}
		toastTools.show();
	}
	/**
	 * This overload takes a string resource id instead of literal text.
	 */
	public static void showToast(Context context,int text) {
		if(context==null)
			return;
		if(toastTools==null){
			toastTools = makeText(context, text,Toast.LENGTH_SHORT);
		}else {
			toastTools.setText(text);
			toastTools.setDuration(Toast.LENGTH_SHORT);
		}
		toastTools.show();
	}
	
	public void cancelToast(){
		if(toastTools!=null)
			toastTools.cancel();
	}

}
