/*
 * Decodes image files from disk and can draw a text label onto them. The public entry
 * getBitmap_tagPosByIndex_over decodes a channel's thumbnail path and prints the channel name in a
 * white band laid over the bottom of the image. The general four-argument getBitmap can also put
 * the band at the top, or add it outside the image so the canvas grows taller. An empty or null
 * path, or a missing file, gives null, and an empty tag gives the plain decoded image.
 */
package com.lz.activity.langfang.subscribe.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lz.activity.langfang.subscribe.bean.CmsChannel;

import java.io.File;

public class DecodeBitmap {
	private static Bitmap getBitmap_tagDown_over(String _path, String tag){
		return getBitmap(_path, tag, false, true);
	}
	
	/**
	 * If the tag is null or empty, or the file could not be decoded, the decoded bitmap (possibly
	 * null) is returned without a label.
	 */
	private static Bitmap getBitmap(String _path, String tag, boolean isTop, boolean isOver){
		Bitmap bitmap = getBitmap(_path);
		
		if(tag == null || tag.isEmpty()
		|| bitmap == null){
			;// 标签或Bitmap源为空, 无需往下继续执行
		}else{
			int bitmap_width = bitmap.getWidth();
			int bitmap_height = bitmap.getHeight();
			
			// The band is 15% of the image height, the text is 70% of the band and the baseline
			// sits 85% of the way down the band; for a 400 px tall image that gives a band of 60,
			// text size 42 and a baseline offset of 51.
			int text_height = (int)(bitmap_height*0.15);
			int text_size = (int)(text_height*0.7);
			int text_vOffset = (int)(text_height*0.85);
			
			Rect rect_bg = new Rect();
			Rect rect_src_bitmap = getBitmapRect(bitmap),
				rect_dst_bitmap = new Rect();
			Rect rect_tagBg = new Rect(),
				rect_tag = new Rect();
			
			rect_bg.left = 0;
			rect_bg.top = 0;
			rect_bg.right = bitmap_width;
			
			rect_dst_bitmap.left = 0;
			rect_dst_bitmap.right = bitmap_width;
			
			rect_tagBg.left = 0;
			
			// When the band is laid over the image, the canvas keeps the image size and the band
			// covers part of it, for example rows 340 to 400 of a 400 px image when it is at the
			// bottom. Otherwise the canvas is taller by the band height, and the image is drawn
			// below a top band or above a bottom band.
			if(isOver){
				rect_bg.bottom = bitmap_height;
				rect_dst_bitmap.top = 0;
				rect_dst_bitmap.bottom = bitmap_height;
				
				rect_tagBg.right = bitmap_width;
				
				if(isTop){
					rect_tagBg.top = 0;
					rect_tagBg.bottom = text_height;
				}else{
					rect_tagBg.top = bitmap_height - text_height;
					rect_tagBg.bottom = bitmap_height;
				}
			}else{
				rect_bg.bottom = text_height+(int)bitmap_height;
				
				if(isTop){
					rect_dst_bitmap.top = (int)text_height;
					rect_dst_bitmap.bottom = (int)text_height+bitmap_height;
	
					rect_tagBg.right = bitmap_width;
					rect_tagBg.top = 0;
					rect_tagBg.bottom = text_height;
				}else{
					rect_dst_bitmap.top = (int)0;
					rect_dst_bitmap.bottom = bitmap_height;
	
					rect_tagBg.right = bitmap_width;
					rect_tagBg.top = bitmap_height;
					rect_tagBg.bottom = text_height+(int)bitmap_height;
				}
			}
			
			Bitmap newBitmap = Bitmap.createBitmap(rect_bg.width(),rect_bg.height(), Bitmap.Config.ARGB_8888); //建立一个空的 Bitmap
			Canvas canvas = new Canvas(newBitmap);//初始化画布绘制的图像到新的bitmap上
			
			Paint paint_bitmap = new Paint();
			paint_bitmap.setDither(true);// 获取跟清晰的图像采样
			paint_bitmap.setFilterBitmap(true);// 过滤一些
			
			Paint paint_tagBg = new Paint();
			paint_tagBg.setColor(Color.WHITE);//设置颜色白
			
			Paint paint_tag = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint_tag.setTextSize(text_size);//设置字体大小
			
			paint_tag.setTypeface(Typeface.DEFAULT_BOLD);
			paint_tag.setColor(Color.BLACK);
			
			canvas.drawBitmap(bitmap, rect_src_bitmap, rect_dst_bitmap, paint_bitmap);//将资源bitmap绘制到画布
			canvas.drawRect(rect_tagBg, paint_tagBg);//画标签背景矩形
			
			float tagWidth = paint_tag.measureText(tag);//测量字体宽度，我们需要根据字体的长度来设置
			// This centers the text across the band; a 300 px band with 120 px of text gives x =
			// 90, and text wider than the band gets a negative x and is cut off at both edges.
			rect_tag.left = (int)(0.5*(rect_tagBg.width() - tagWidth));
			// drawText takes the y of the text baseline, not its top, so the baseline offset is
			// added to the band's top.
			rect_tag.top = rect_tagBg.top+text_vOffset;
			canvas.drawText(tag,rect_tag.left, rect_tag.top, paint_tag);//绘制上去字，开始未知x,y采用那只笔绘制
			
			canvas.save(Canvas.ALL_SAVE_FLAG);//保存
			canvas.restore();
			
			bitmap = newBitmap;
		}
		
		return bitmap;
	}//private static Bitmap getBitmap
	
	/**
	 * This returns null for a null or empty path or a file that does not exist, and
	 * BitmapFactory.decodeFile also returns null for a file it cannot decode.
	 */
	private static Bitmap getBitmap(String _path){
		Bitmap bitmap = null;
		if(_path != null && !_path.isEmpty()){
			String path = _path;
			if(new File(path).exists()){
				bitmap = BitmapFactory.decodeFile(path);
			}else{
				bitmap = null;
			}
		}
		return bitmap;
	}//private static Bitmap getBitmap
	
	/**
	 * A null channel gives null; otherwise the thumbnail path is decoded and the name becomes the
	 * bottom, overlaid label.
	 */
	public static Bitmap getBitmap_tagPosByIndex_over(CmsChannel cmsChannel){
		return cmsChannel == null 
			? null
			: getBitmap_tagDown_over(cmsChannel.thumbnail, cmsChannel.name);
	}
	
	public static Rect getBitmapRect(Bitmap bitmap){
		return bitmap == null
			? null
			: new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
	
	/**
	 * It does the same as the private one-argument getBitmap, but is public.
	 */
	public static Bitmap simpleGetBitmap(String _path){
		Bitmap result = null;
		if(_path == null || _path.isEmpty() || !new File(_path).exists())
			;
		else
			result = BitmapFactory.decodeFile(_path);
		return result;
	}
}
