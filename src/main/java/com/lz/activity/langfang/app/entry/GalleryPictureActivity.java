/*
 * Shows a swipeable full-screen gallery of the pictures passed in the "pictures" intent extra, one
 * ScrollLayout page per picture with a translucent caption. Each image is downloaded and
 * downscaled to the screen in its own AsyncTask. Tapping an image opens PictureZoomViewActivity
 * with the same server address.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.view.ScrollLayout;
import com.lz.activity.langfang.database.bean.NewsChannelNewPicture;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.weibo.sina.ui.PictureZoomViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class GalleryPictureActivity extends Activity {
	private ScrollLayout imageViewGroup;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_region);
		context = this;
		imageViewGroup = (ScrollLayout)findViewById(R.id.imageScrollView);
		imageViewGroup.setBackgroundColor(Color.BLACK);
		ArrayList<NewsChannelNewPicture> pictureList = getIntent().getParcelableArrayListExtra(
				"pictures");
		for (NewsChannelNewPicture pic : pictureList) {
			View imageLayout = LayoutInflater.from(context).inflate(
					R.layout.shouye_guanggao, null);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.ads_pic);
			TextView picTitleTextView = (TextView) imageLayout
					.findViewById(R.id.ads_text);
			picTitleTextView.setBackgroundResource(R.drawable.lz_flash_ads_textbg);
			// Alpha 200 of 255 keeps the caption background partly see-through over the image.
			picTitleTextView.getBackground().setAlpha(200);
			picTitleTextView.setText(pic.pictureName);
			picTitleTextView.setVisibility(View.VISIBLE);
			try {
				// If the URL is malformed, no load starts, but the page and its caption are still
				// added.
				new AsyncTaskImageUrl(imageView).execute(new URL(AppNet.getLinkedNet()
						+ pic.pictureAddress));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			imageView.setOnClickListener(new ImageViewOnClick(
					pic.pictureAddress));
			imageViewGroup.addView(imageLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Holds the picture's relative path and prefixes the server base on each click, as the loader
	 * does.
	 */
	class ImageViewOnClick implements View.OnClickListener {

		private String path = null;
		public ImageViewOnClick(String path) {
			this.path = path;
		}

		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("url", AppNet.getLinkedNet()+path);
			intent.setClass(context, PictureZoomViewActivity.class);
			startActivity(intent);
		}
	}

	class AsyncTaskImageUrl extends AsyncTask<URL, Integer, Bitmap> {

		ImageView view;

		/**
		 * Reads the whole stream in 2048-byte chunks. An IOException stops reading and returns the
		 * bytes read so far, which then fail to decode.
		 */
		private byte[] getBytes(InputStream is) {
			byte[] bb = new byte[2048];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			try {
				while ((ch = is.read(bb, 0, bb.length)) != -1) {
					baos.write(bb, 0, ch);
					baos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] b = baos.toByteArray();
			return b;
		}

		public AsyncTaskImageUrl(ImageView view) {
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(URL... params) {
			InputStream is = null;
			int scale = 0;
			try {
				is = params[0].openStream();
				byte[] stream = getBytes(is);
				// The first decode with inJustDecodeBounds only fills outWidth and outHeight and
				// returns no bitmap. The second decode uses the sample size.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;

				Bitmap bitmap = BitmapFactory.decodeByteArray(stream, 0,
						stream.length, opt);

				int imageHeight = opt.outHeight;
				int imageWidth = opt.outWidth;

				// Integer division, so each ratio is 0 until the image is at least a full screen
				// wide or tall. For a 2000x1500 image on a 720x1280 screen, widthRatio 2 and
				// heightRatio 1 give scale 2. For a 600x800 image both ratios are 0, scale stays
				// 0, and BitmapFactory treats any sample size of 1 or less as 1.
				int widthRatio = imageWidth
						/ Resolution.getInstance().getScreenWidth();
				int heightRatio = imageHeight
						/ Resolution.getInstance().getScreenHeight();

				// downsample by the larger ratio only when both ratios reach 1
				if ((heightRatio >= 1) & (widthRatio >= heightRatio)) {
					scale = widthRatio;
				}

				if ((widthRatio >= 1) & (heightRatio >= widthRatio)) {
					scale = heightRatio;
				}

				opt.inJustDecodeBounds = false;
				opt.inSampleSize = scale;
				System.out.println("urlpicture" + scale);

				bitmap = BitmapFactory.decodeByteArray(stream, 0, stream.length,
						opt);

				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached after any failure; onPostExecute then sets a null bitmap, leaving the image
			// view empty.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			view.setImageBitmap(result);
		}

	}

}
