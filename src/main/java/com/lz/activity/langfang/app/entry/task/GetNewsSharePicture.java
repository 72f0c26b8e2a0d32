/*
 * Renders an article's text, optionally under a lead image, onto a white bitmap, saves it as a PNG
 * in the cache folder and hands the file path to a callback. doInBackground does all the work: it
 * shrinks the image, splits the text into fixed-width lines with TextProperty, sizes the canvas
 * from both, draws, writes the file and then calls deal with the path. The callback therefore runs
 * on the background thread, and onPostExecute receives null.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GetNewsSharePicture extends AsyncTask<Object, Integer, String> {
	private  int WORDNUM=0;
	private  int WIDTH=0;
	private   AfterGetNewsSharePicture  afterGetPath;
	private Bitmap flashBitmap=null;
	private String  content=null;
	private float fontSize=0;
	private int flashBitmapHeight=0;
	private Context context;
	public GetNewsSharePicture(AfterGetNewsSharePicture  afterGetPath){
		this.afterGetPath=afterGetPath;
		// The canvas width is the screen width, read once at construction.
		WIDTH=Resolution.getInstance().getScreenWidth();
	}
	
	Bitmap zoomBitmap(Bitmap bitmap) 
	{ 
       // 如果大于 30 K，则需要进行大小压缩 
       ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
       byte[] jpeg = baos.toByteArray(); 
       // The size is counted in whole kilobytes, truncated by the integer division before the
       // value becomes a double.
       double mid = (jpeg.length) / 1024; 
       double maxSize =30;
       if (mid > maxSize) { 
      	 double i= (double)mid/maxSize;
      	 // Dividing each side by the square root of the ratio shrinks the pixel count by that
      	 // ratio; for example, 120 KB gives i = 4, so both sides are halved.
      	 bitmap = zoomImage(bitmap, bitmap.getWidth()/(Math.sqrt(i)), bitmap.getHeight()/(Math.sqrt(i))); 
 	     }
       return bitmap;
} 
	
	
	 public Bitmap zoomImage(Bitmap bgimage, double newWidth,  
		      double newHeight) {  
		       // 获取这个图片的宽和高  
		       float width = bgimage.getWidth();  
		       float height = bgimage.getHeight();  
		       // 创建操作图片用的matrix对象  
		       Matrix matrix = new Matrix();  
		       // 计算宽高缩放率  
		       float scaleWidth = ((float) newWidth) / width;  
		       float scaleHeight = ((float) newHeight) / height;  
		       // 缩放图片动作  
		       matrix.postScale(scaleWidth, scaleHeight);  
		       Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
		         (int) height, matrix, true);  
		       if(bgimage!=null&&bgimage.isRecycled()){
	      			bgimage.recycle();  
		      		System.gc();
		      	} 
		       return bitmap;  
	 }
	
	
	
		@Override
		protected String doInBackground(Object... params) {
			// The parameters are the text, a BitmapDrawable or null, and a Context, in that order.
			content=(String)params[0];
			if(params[1]!=null){
				flashBitmap=zoomBitmap(((BitmapDrawable)params[1]).getBitmap());
			}

			context=(Context)params[2];
			// The height starts with 60 pixels of margin; the image height and 40 pixels for each
			// text line are added below.
			int Height=60;
			int x=30;
			try {			
				//底图高度
					if(flashBitmap!=null){ 
					flashBitmapHeight=flashBitmap.getHeight();
					Height+=flashBitmapHeight;
				}
					
					//文字
			    content=content.replaceAll("<p><p>", "<p>").replaceAll("<p>", "\t").replaceAll("</p>","\n");	   
			    fontSize=context.getResources().getDimension(R.dimen.weibotextSize);
			    // Characters per line are the usable width divided by the font size; for example,
			    // a 720-pixel width and a 30-pixel font give (720-60)/30 = 22.
			    WORDNUM=(int)((WIDTH-60)/fontSize);
			    	TextProperty tp= new TextProperty(WORDNUM,content);
			    	Height+=tp.getHeigt()*40;
			    	
			    	
			    //底图
		        Bitmap bitmap = Bitmap.createBitmap(WIDTH, Height,Bitmap.Config.ARGB_8888); 
		        Canvas canvas = new Canvas(bitmap);   
		        Rect src = new Rect(0, 0, WIDTH, Height); // 底图宽高 
		        Paint paintbg=new Paint();
		        paintbg.setColor(Color.WHITE);
		        canvas.drawRect(src, paintbg);

		        //闪图
		      if(flashBitmap!=null){
		        	flashBitmapHeight+=10;;
					Paint iconPaint = new Paint();  
	           	  	iconPaint.setDither(true);  
	           	  	iconPaint.setFilterBitmap(true);  
			        Rect srcBimtap = new Rect(0, 0, flashBitmap.getWidth(), flashBitmap.getHeight()); // 图片原尺寸  
			        Rect dst =  new Rect(x,10, flashBitmap.getWidth(), flashBitmap.getHeight());// 图片大小  
		        	canvas.drawBitmap(flashBitmap, srcBimtap, dst, iconPaint);     
			 }
		 
		        
		      //文字	        
	           	  	Paint paint=new Paint();
	           	  	paint.setColor(Color.BLACK);
	           	  	float fontSize=context.getResources().getDimension(R.dimen.weibotextSize);
	           	  	paint.setTextSize(fontSize);
	           	  	// Text begins 30 pixels below the image area, which is the image height plus
	           	  	// 10 when an image exists. Each line then advances 40 pixels, matching the
	           	  	// height reserved earlier.
	           	  	int y=30+flashBitmapHeight;
	           	  	String[] ss=tp.getContext();
	           	  	for(int i=0;i<tp.getHeigt();i++){
			        	canvas.drawText(ss[i], x, y, paint); 
			        	y+=40;
	           	  	}
	    		   
	           	  	canvas.save(Canvas.ALL_SAVE_FLAG);  
	    		    canvas.restore();  
	    		    
	    		    // A millisecond timestamp names the file, so each run writes a new PNG.
	    		    String path=FileDirProvider.ROOT+"/.cache/paper_logo_cache/"+System.currentTimeMillis()+".png";
		            FileOutputStream os=new FileOutputStream(new File(path));
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			        os.flush();
			        os.close();
	    		    

			        if(flashBitmap!=null&&flashBitmap.isRecycled()){
		      			flashBitmap.recycle();  
			      		System.gc();
			      	}
			        if(bitmap!=null&&bitmap.isRecycled()){
		      			bitmap.recycle();  
			      		System.gc();
			      	}
			        
			        afterGetPath.deal(path);	
			       

			        
				}catch (Exception e) {
			   e.printStackTrace();
			}
			return null;
		}

		
	
		class TextProperty{
			/**
			 * The array holds at most 1024 lines; longer text throws here, and the catch in
			 * doInBackground then skips the callback.
			 */
			private String[] strings=new String[1024];
			private int heigt;

			
			public TextProperty(int wordnum,String context){
				int i=0;
				// Cuts the text into chunks of wordnum characters. A length that is an exact
				// multiple still adds a final empty chunk; for example, 44 characters at 22 per
				// line gives three lines.
				if(context.length()>wordnum){
					int j=0;
					while(j+wordnum<=context.length()){
						strings[i++]=context.substring(j, j+wordnum);
						j=j+wordnum;
					}
					strings[i++]=context.substring(j, context.length());
				}else{
					strings[i++]=context;
				}
		    	heigt=i;
			}
			

			public int getHeigt(){
				return heigt;
			}
			
			
			public String[] getContext(){
				return strings;
			
			}
		}
		
		
		
	public interface  AfterGetNewsSharePicture {
		public void deal(String path);
	}
		
		
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
