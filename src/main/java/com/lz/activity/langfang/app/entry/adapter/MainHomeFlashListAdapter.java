/*
 * Binds news-flash items, taken from the "items" list of a map, to rows of a ListView and handles
 * taps on them. getView reuses rows through ViewHolder, shows each item's title, abstract and
 * picture, and tags the picture view with its URL so later image callbacks can find the right row
 * through the list. A tap records an Action, then either opens the item's source URI in another
 * app or runs LoadFlashDetailTask, which fetches the detail in the background and starts
 * ContentActivity with it. AysncLoadImageTask is a second, file-backed way to put a picture into
 * the row tagged with its URL.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快报ListView的适配器
 *
 */
public class MainHomeFlashListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start activities and pass to the detail logic.
     */
    private Context context;
    /**
     * Same list object as the map's "items" entry, not a copy, so clear() also empties the list
     * the caller holds.
     */
    private List<Topic.Item> datas;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call, so it is only
     * meaningful within one getView call.
     */
    private ViewHolder viewHolder;
    private CacheManager cacheManager = (CacheManager) InstanceFactory
            .getInstance().getInstance(DefaultCacheManager.class);
    /**
     * Shared loader whose loadDrawable result is treated as the cached image, with the callback
     * delivering a loaded one later.
     */
    private AsyncImageLoader imageLoader;
    /**
     * Used to look up picture views by their URL tag when an image arrives after the row may have
     * been recycled.
     */
    private ListView list;
    private int layoutResId;

    /**
     * data must be a Map whose "items" value is a List of Topic.Item; otherwise the cast throws,
     * and a missing key leaves datas null so getCount throws NullPointerException.
     */
    public MainHomeFlashListAdapter(Context context, Object data, ListView list) {
        this.context = context;
        this.datas = (List<Topic.Item>) ((Map) data).get("items");
        this.list = list;
        imageLoader = AsyncImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.xiangyang_flash_main_item, null);
            viewHolder = new ViewHolder();
            // 配图
            viewHolder.itemImg = (ImageView) convertView
                    .findViewById(R.id.item_img);
            // Picture height is 19% of screen width and its width is 1.42 times that; on a
            // 1080-pixel screen this gives 205 high and 291 wide (205.2 × 1.42 = 291.38,
            // truncated), with a 43-pixel left margin from 4%.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) ((Resolution.getInstance().getScreenWidth() * 0.19) * 1.42),
                    (int) (Resolution.getInstance().getScreenWidth() * 0.19));
            lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.04);
            viewHolder.itemImg.setLayoutParams(lp);
            viewHolder.itemId = (TextView) convertView
                    .findViewById(R.id.item_id);
            viewHolder.versionId = (TextView) convertView
                    .findViewById(R.id.item_version_id);
            viewHolder.itemTitle = (TextView) convertView
                    .findViewById(R.id.item_title);
            viewHolder.addRss = (ImageButton) convertView
                    .findViewById(R.id.addRss);
            viewHolder.pages = (TextView) convertView
                    .findViewById(R.id.item_pages);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.item_headline);
            viewHolder.magic = (ImageView) convertView
                    .findViewById(R.id.item_magic);
            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Topic.Item p = (Topic.Item) getItem(position);
        // 设置各个控件
        if (p != null) {

            // 快报主标题
            viewHolder.itemTitle.setText(p.getTitle());
            // Tagging with the image URL links this view to its pending download; if the row is
            // reused for another item the tag changes and a late callback no longer finds it.
            viewHolder.itemImg.setTag(p.getImage());
            viewHolder.content.setText(p.getAbstractContent());
        }

        // 快报配图
        if (p.getImage() != null && !p.getImage().equals("")) {
            viewHolder.itemImg.setVisibility(View.VISIBLE);
            // Pictures are set as the view's background, not its image content, both here and in
            // the callback.
            Drawable cacheImage = imageLoader.loadDrawable(p.getImage(),
                    new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl) {
                            // Searches by tag instead of using viewHolder, which by now may belong
                            // to another row.
                            ImageView imageViewByTag = (ImageView) list
                                    .findViewWithTag(imageUrl);
                            // A failed load leaves the loading logo in place of the picture.
                            if (imageDrawable == null && imageViewByTag != null) {
                                imageViewByTag
                                        .setBackgroundResource(R.drawable.lz_image_loadinglogo);
                            }
                            if (imageDrawable != null && imageViewByTag != null) {
                                imageViewByTag.setBackgroundDrawable(imageDrawable);
                            }
                        }
                    });
            // Null means the image is not cached yet, so the loading logo shows until the callback
            // replaces it.
            if (cacheImage == null) {
                viewHolder.itemImg
                        .setBackgroundResource(R.drawable.lz_image_loadinglogo);
            } else {
                viewHolder.itemImg.setBackgroundDrawable(cacheImage);
            }
        } else {
            // GONE removes the view from the layout, so a recycled row does not keep a picture
            // from its previous item.
            viewHolder.itemImg.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures this position's item p, replacing the
        // listener from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tap is logged as an Action carrying the product and flash identifiers before
                // any navigation.
                Action action = new Action();
                action.setActionId("1015");
                action.setProductId(Global.productId + "");
                action.setProduct(Global.productName);
                action.setNewsFlashId(p.getNewsFlashId());
                action.setNewsFlash(p.getTitle());
                ActionHandler.getInstance().save(action);

                final Intent intent;
                String source = p.getSource();
                // A null or empty source means the detail comes from the server; otherwise the
                // source is parsed as a URI and handed to whatever app handles ACTION_VIEW.
                if (source == null || source.equals("")) {
                    // 跳转至该新闻详情页
                    new LoadFlashDetailTask().execute(p.getNewsFlashId());
                } else {
                    // 跳转至指定第三方网页
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW, Uri.parse(source));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Empties the shared item list and sends both change and invalidation notices so the list
     * rebuilds its rows.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView itemId;
        TextView versionId;
        TextView itemTitle;
        ImageButton addRss;
        TextView pages;
        TextView content;
        ImageView itemImg;
        ImageView magic;
    }

    // 异步请求快报详情页
    class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {

        /**
         * Id of the flash being fetched, taken from the first execute argument.
         */
        private String flashId;

        /**
         * Runs the detail logic off the UI thread with the flash id as its only parameter and
         * returns the map it produces.
         */
        @Override
        protected Map doInBackground(Object... params) {
            Helpers.showProgress();
            flashId = params[0].toString();
            List<String> param = new ArrayList<String>();
            param.add(flashId);
            return (Map) NewFlashDetailLogic.getInstance().logic(context, param);
        }

        /**
         * Closes the progress shown when the task began; a null or empty result does nothing more,
         * otherwise the map must hold contents, title, image and date, each read with toString.
         */
        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            Helpers.closeProgress();
            if (result == null || result.size() == 0) {
            } else {
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("content", result.get("contents").toString());
                intent.putExtra("paperName", "襄阳日报");
                intent.putExtra("title", result.get("title").toString());
                intent.putExtra("imageUrl", result.get("image").toString());
                intent.putExtra("type", "news");
                // Keeps the first 11 characters of the date as the global publish date; a shorter
                // date string throws StringIndexOutOfBoundsException.
                Global.volumePublishDate = result.get("date").toString()
                        .substring(0, 11);
                // The intent is also stored on the application object before the activity is
                // started.
                LauncherApplication lApplication = (LauncherApplication) context
                        .getApplicationContext();
                lApplication.fromWxToappValue = intent;
                context.startActivity(intent);
            }
        }

    }

    /**
     * Loads a row picture from a disk cache, downloading it first when absent, and applies it to
     * whichever list view carries the URL as tag. execute must receive the ImageView, the URL and
     * the position, in that order.
     */
    class AysncLoadImageTask extends
            AbstractAsyncTask<Object, Integer, Bitmap> {

        private ConnectionHandler connHandler;
        private ImageView imageView;
        private String url;
        private int position;

        @Override
        protected Bitmap doInBackground(Object... params) {
            imageView = (ImageView) params[0];
            url = params[1].toString();
            position = Integer.parseInt(params[2].toString());
            // Gets the shared connection manager, creating and registering the default one when
            // the factory has none.
            ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
                    .getInstance().getInstance(DefaultConnectionManager.class);
            if (null == connectionManager) {
                connectionManager = DefaultConnectionManager.getInstance();
                InstanceFactory.getInstance().add(connectionManager);
            }
            connHandler = connectionManager.getConnectionHandler();
            SoftReference<Bitmap> bitmap;
            try {
                // Cache file name is the text after the last slash, so "a/b.jpg" becomes "b.jpg";
                // URLs ending in the same name share one file.
                String imgName = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
                File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
                // Downloads only when the file is missing, then checks again afterwards so a
                // failed write returns null instead of decoding nothing.
                if (!f.exists()) {
                    InputStream in = connHandler.sendRequest(url);
                    if (!f.exists()) {
                        Helpers.writeImage(in, f.getPath());
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (!f.exists()) {
                        return null;
                    }
                }

                // inSampleSize 2 halves both dimensions, so a 400×300 image decodes as 200×150
                // using a quarter of the pixels; the 16 KB array is the decoder's temporary
                // buffer.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[16 * 1024];
                opts.inSampleSize = 2;
                InputStream fIn = new FileInputStream(f);
                bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(
                        fIn, null, opts));

                if (fIn != null) {
                    fIn.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (ConnectionException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bitmap.get();
        }

        /**
         * Looks the view up again by URL tag because the row passed in may have been reused; the
         * bitmap is set as both image and background.
         */
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            ImageView imageView = (ImageView) list.findViewWithTag(url);
            if (result != null && imageView != null) {
                imageView.setImageBitmap(result);
                imageView.setBackgroundDrawable(new BitmapDrawable(result));
            }
        }

    }

}
