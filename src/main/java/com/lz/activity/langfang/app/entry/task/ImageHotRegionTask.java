/*
 * Prepares the images of an image hot region and shows them in a swipeable dialog. doInBackground
 * reads the region data and region id, then collects one local file path per associated content
 * item. When online, it downloads missing images into the hot-region cache and checks that each
 * one decodes; when offline, it points at the offline files. onPostExecute logs an action with id
 * 1005, closes the progress indicator, and shows the dialog titled from the region map if the
 * cache pool holds a container.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.view.ScrollLayout;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.AssociateContent;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageHotRegionTask extends AsyncTask<Object, Integer, Object> {
	private Map<String,Object> data;
	private Context context;
	private List<String> imageUrls=new ArrayList<String>();
	private ImageRegionDialog imageRegionDialog;
	private float x;
	private float y;
	private String hotRegionId;


	
	@Override
	protected Object doInBackground(Object... params) {
		this.context = (Context) params[0];

		data = (Map<String,Object>) params[1];
		x= Float.parseFloat(params[2].toString());
		y= Float.parseFloat(params[3].toString());
		hotRegionId=params[4].toString();
		
		// The shared connection manager comes from InstanceFactory; on first use it is created and
		// registered there so later tasks reuse it.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager.getConnectionHandler();

		
		List<AssociateContent> associateContents=(List<AssociateContent>)data.get("listAssociateContent");
		for(AssociateContent item:associateContents){
			   try {
				   // The cache file name is the part of the content path after its last slash; for
				   // example, a path ending in /img/p1.jpg gives p1.jpg.
				   String imgName=item.getAssociateContent_path().substring(item.getAssociateContent_path().lastIndexOf("/")+1);
				   File fileFolder=null;
		           ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		           if (readStatus == ReadStatus.online) {
		           fileFolder = new File(FileDirProvider.HOT_REGION_FILE_CACHE, imgName);
		           
		             InputStream in=null;
		             // The image is downloaded only when no cached file exists; an existing file
		             // is reused without network access.
		             if (!fileFolder.exists()) {
			           in = connHandler.sendRequest(item.getAssociateContent_path());
		                if (!fileFolder.exists()) {
		                   Helpers.writeImage(in, fileFolder.getPath());
		                }
		                 if(in!=null){
		            	    in.close(); 
		                 }
		               }
		             		         
			           BitmapFactory.Options opts = new BitmapFactory.Options();
			           opts.inTempStorage = new byte[16 * 1024];
			           // This decode only checks that the file is a readable image, so it samples
			           // at one eighth of each dimension to keep memory low and then recycles the
			           // bitmap.
			           opts.inSampleSize=8;
			           InputStream  fIn = new FileInputStream(fileFolder);
			           SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fIn, null, opts));  
			             if(fIn!=null){
			            	fIn.close();
	                     }
			             // A file that fails to decode is deleted and skipped, so it is fetched
			             // again next time and never reaches imageUrls.
			             if(bitmap.get()==null){
			            	 fileFolder.delete();
			            	 continue;
			             }else{			     			
		     			     if(bitmap.get()!=null&&!bitmap.get().isRecycled()){
			                	 bitmap.get().recycle();
			                 }	
			             } 
		           }else{
		        	   // When offline, the path is added without checking that the file exists or
		        	   // decodes.
		        	   fileFolder= new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES, imgName);
		           }
		           // Reaching this line adds the path and skips the break below; only an exception
		           // falls through to it.
		           imageUrls.add(fileFolder.getPath());
		           continue;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// 任何异常都停止加载剩余图片
				break;
			}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The action is saved before the container check, so it is logged even when no dialog
		// appears.
		Action action = new Action();
		action.setActionId("1005");
		action.setProductId(Global.productId + "");
		action.setProduct(Global.productName);
		action.setRegionId(hotRegionId);
		action.setRegion("image");
		action.setPlate(Global.plateName);
		action.setPlateId(Global.plateId + "");
		action.setVolumeId(Global.volumeId + "");
		action.setVolume(Global.volumeName);
		ActionHandler.getInstance().save(action);
		
		Helpers.closeProgress();
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	    FrameLayout container = (FrameLayout)cacheManager.getCachePool().get("container");
	    if(container!=null){
	    	Map<String,String> region =(Map<String, String>) data.get("mapRegion");
	    	// imageUrls may be empty or partial if downloads failed; the dialog shows whatever
	    	// paths were collected.
	    	imageRegionDialog =new ImageRegionDialog(context,region.get("region_title").toString(),imageUrls);
			imageRegionDialog.show();
	    }
    }
	
	class ImageRegionDialog extends Dialog {
		private String  title;
		private ScrollLayout   imageViewGroup;
		private List<String>  imageUrls;
		
		/**
		 * This constructor leaves title and imageUrls unset while onCreate iterates imageUrls, so
		 * only the three-argument constructor gives a usable dialog.
		 */
		public ImageRegionDialog(Context context) {
			super(context);
		}
		/**
		 * Adds one full-size ImageView per path, in list order, to the ScrollLayout; context here
		 * refers to the enclosing task's field.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.image_region);
			imageViewGroup=(ScrollLayout)findViewById(R.id.imageScrollView);
			imageViewGroup.setBackgroundColor(Color.BLACK);
			setTitle(title);
			for(String item:imageUrls){	
				SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(HelperPicture.getBtimap(item)); 
				ImageView iv=new ImageView(context);
				iv.setImageBitmap(bitmap.get());
				imageViewGroup.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			}
		}
		public ImageRegionDialog(Context paramContext, String title, List<String> imageUrls) {
			super(paramContext);
			this.title=title;
			this.imageUrls=imageUrls;
		
		}
	}
    
}
