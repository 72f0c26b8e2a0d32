/*
 * Shows one news article as horizontally paged screens, with a header, an optional lead image, and
 * buttons for sharing and for viewing the original page. onCreate reads the launching Intent's
 * extras into a 12-slot string array through getDatas, sets up the header and buttons, then waits
 * for the first global layout so the content frame has real dimensions. It then starts
 * DisplayFlashContentTask when an image URL is present, or DisplayContentTask otherwise. Both
 * tasks turn the article's <p> markup into tab-indented lines, split the lines into pages using
 * measured text width and line height, and fill contentView and its page indicator. ImageTask
 * loads the lead image from a file cache or the network, and every task posts message 1 to the
 * handler to close the loading dialog.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.view.ScrollPageControlView;
import com.lz.activity.langfang.app.entry.view.ScrollViewGroup;
import com.lz.activity.langfang.app.entry.widget.SharePopupWindow;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.weibo.sina.ui.PictureZoomViewActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于显示简短的新闻文章内容
 */
public class ContentActivity extends Activity implements GestureDetector.OnGestureListener {
    /**
     * Set to this activity in onCreate; inner tasks, listeners and the handler use it to build
     * views and start activities.
     */
    private Context context;
    private ImageButton shareBtn;
    private ImageButton seePlateBtn;
    private RelativeLayout adsParent;
    private RelativeLayout contentFrame;
    private PopupWindow contentPropWindow;
    private ScrollViewGroup contentView;
    private ScrollPageControlView contentControl;
    private ProgressDialog mProgressDialog;
    private View titleView;
    private TextView title;
    private TextView paperName;
    private TextView data;
    /**
     * Static, so its value is shared by every instance; both pagination tasks read it to shrink
     * the usable page height, and this class only reads it.
     */
    public static boolean adsFlag = false;
    private ProgressDialog favouriteDialog;
    /**
     * Filled by ImageTask when the lead image decodes; the share popup receives whatever this
     * holds at the moment the popup is first created.
     */
    private Drawable flashBitmap;
    private IWXAPI api;
    /**
     * Makes the global-layout listener start rendering only on its first call, because that
     * listener stays registered and runs on every layout pass.
     */
    public boolean once = true;
    SharedPreferences pres;
    private String wherece;

    /**
     * Pixel size read from the weibotextSize dimension in onCreate; the measuring paint and every
     * page TextView use it so computed line breaks match what is drawn.
     */
    private int textSize = 0;
    /**
     * Horizontal padding of each page; a text row is measured against viewWidth - 2*padding - 10,
     * e.g. a 720 px view gives 670 px per row.
     */
    private int padding = 20;
    private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();
    private PaperHandler paperHandler = PaperHandler.getInstance();
    private boolean isFavourite = false;

    /**
     * All gesture callbacks below return false, so the detector observes touches without consuming
     * any.
     */
    private GestureDetector detector = new GestureDetector(this);
    private ActionHandler actionHandler = ActionHandler.getInstance();
    private Intent fromIntent;
    /**
     * whichpage and isfrompreview are overwritten by every getDatas call and decide the visibility
     * of the plate and share buttons.
     */
    private String whichpage = null;
    private boolean isfrompreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        once = true;
        Logger.debug("create content activity");
        context = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.weibotextSize);
        titleView = View.inflate(context, R.layout.content_title, null);
        contentView = (ScrollViewGroup) findViewById(R.id.contentScrollView);
        contentControl = (ScrollPageControlView) findViewById(R.id.contentScrollControl);
        contentFrame = (RelativeLayout) findViewById(R.id.contentFrame);
        adsParent = (RelativeLayout) findViewById(R.id.contentAds);
        shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        seePlateBtn = (ImageButton) findViewById(R.id.seeplateBtn);

        //初始化标头布局
        RelativeLayout topLayoutLayout = (RelativeLayout) findViewById(R.id.contentTitleLayout);
        // The header is 9.3% of the screen height, e.g. a 1920 px screen gives 178.56, truncated
        // to 178 px.
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093));
        topLayoutLayout.setLayoutParams(topLayoutParams);
        topLayoutLayout.setBackgroundResource(R.drawable.lf_news_headnull);

        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.gc();
                finish();
            }
        });
        fromIntent = getIntent();
        // getDatas must run before any whichpage or isfrompreview check, because it is the call
        // that assigns them; it also updates Global.productId and Global.volumeId.
        final String[] objs = getDatas(fromIntent);
        Log.d("hu", "whichpage = " + whichpage);

        // An article without an "id" extra gets the plate button and no ad area.
        if (objs[0] == null) {
            seePlateBtn.setVisibility(View.VISIBLE);
            adsParent.setVisibility(View.GONE);
        }
        if (null != objs[11] && "yes".equals(objs[11])) {
            seePlateBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.INVISIBLE);
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getSharePopupWindow(fromIntent, arg0);
            }
        });
        seePlateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current Intent again; the original page opens only when paperId, vid
                // and plateId are all present, otherwise the click does nothing, and finish()
                // stops back navigation from returning here.
                String[] datas = getDatas(getIntent());
                if (datas[6] != null && datas[7] != null && datas[8] != null) {
                    Intent intent = new Intent(context, DisplayActivity.class);
                    intent.putExtra("paperId", datas[6]);
                    intent.putExtra("volumelId", datas[7]);
                    intent.putExtra("plateId", datas[8]);
                    context.startActivity(intent);
                    finish();
                }
            }
        });
        title = (TextView) titleView.findViewById(R.id.contentTitle);
        // The title extra must be non-null. Titles of 20 or more characters show their first 18
        // plus "...", so a 25-character title shows 18 characters; a 19-character title is shown
        // whole.
        if (objs[2].length() >= 20) {
            title.setText(objs[2].substring(0, 18).replace("\n", "") + "...");
        } else {
            title.setText(objs[2].replace("\n", ""));
        }
        paperName = (TextView) titleView.findViewById(R.id.paperName);
        paperName.setText(objs[1]);
        data = (TextView) titleView.findViewById(R.id.date);
        // Without a "volumel" extra the date falls back to the global volume publish date.
        if (objs[10] != null) {
            data.setText(objs[10]);
        } else {
            data.setText(Global.volumePublishDate);
        }
        // This reset overrides the earlier id and textHot visibility choices for the plate button,
        // so the whichpage branches below decide it; an unlisted whichpage value leaves it
        // visible.
        seePlateBtn.setVisibility(View.VISIBLE);
        if (null == whichpage) {
            seePlateBtn.setVisibility(View.GONE);
        } else if (whichpage.equals("ContentDisplyer")) {
            seePlateBtn.setVisibility(View.GONE);
            if (isfrompreview) {
                shareBtn.setVisibility(View.INVISIBLE);
            }
        } else if (whichpage.equals("XiangyangTopicTask")) {
            seePlateBtn.setVisibility(View.VISIBLE);
        } else if (whichpage.equals("favourite")) {
            seePlateBtn.setVisibility(View.VISIBLE);
        }
        // Runs after the whichpage rules, so a "paper", "net" or "news" type has the final say on
        // the plate button.
        if (objs[5] != null) {
            controlPaperType(objs[5]);
        }
        Helpers.closeProgress();
        ViewTreeObserver vto = contentFrame.getViewTreeObserver();
        // Rendering waits for layout because both tasks read contentView's width and height, which
        // are 0 before the first layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (once) {
                    once = !once;
                    Logger.debug("on global layout 1");
                    // A non-empty imageUrl selects the paginator with a lead image; otherwise
                    // content is passed alone to the text-only paginator.
                    if(null != objs[9] && !"".equals(objs[9])){
                    	Logger.debug("on global layout 3");
                        String[] params = new String[2];
                        params[0] = objs[3];
                        params[1] = objs[9];
                        new DisplayFlashContentTask().execute(params);
                    }else{
                    	Logger.debug("on global layout 2");
	                	String[] params = new String[1];
	                    params[0] = objs[3];
	                    new DisplayContentTask().execute(params);
                    }
                }
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the Intent used by the share button, so sharing reads the activity's current
        // Intent.
        fromIntent = getIntent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets the detector observe the touch while normal handling still decides the return
        // value.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Takes params[0] as the image URL string and params[1] as the target ImageView; the result is
     * {Bitmap, url} on success or null.
     */
    class ImageTask extends AsyncTask<Object, Integer, Object> {
        String imageURL;
        ImageView imageView;

        @Override
        protected Object doInBackground(Object... params) {
            imageURL = (String) params[0];
            imageView = (ImageView) params[1];
            try {
                // The cache file name is the URL's last path segment, so "…/img/a.jpg" is stored
                // as "a.jpg" in the paper-logo cache directory, and URLs ending in the same name
                // share one file.
                String imgName = imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.length());
                File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
                if (f.exists()) {
                    Bitmap bitmap = HelperPicture.getBtimap(f);
                    // A cached file that fails to decode is deleted and the task falls through to
                    // return null, so the next run downloads the image again.
                    if (bitmap == null && f.exists()) {
                        f.delete();
                    } else {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        // The decoded image is also placed in the shared cache pool as a Drawable
                        // keyed by the full URL.
                        CacheManager cm = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
                        cm.getCachePool().put(imageURL, drawable);
                        return new Object[]{bitmap, imageURL};
                    }
                } else {
                    // No cached file: the image is streamed from the URL into the cache file and
                    // then decoded from disk like a cached copy.
                    InputStream in = new URL(imageURL).openStream();
                    File dest = null;
                    if (!f.exists()) {
                        if (in != null) {
                            dest = new File(f.getPath());
                            Helpers.createNewFile(dest);
                            OutputStream out = new FileOutputStream(dest);
                            byte[] buf = new byte[1024];
                            int i = 0;
                            // Copies in 1024-byte chunks until read returns 0 or -1.
                            while ((i = in.read(buf)) > 0) {
                                out.write(buf, 0, i);
                            }
                            if (in != null)
                                in.close();
                            if (out != null)
                                out.close();
                        }
                    }
                    if (in != null)
                        in.close();
                    // If nothing was written, there is nothing to decode and the task returns
                    // null.
                    if (!f.exists()) {
                        return null;
                    }
                    Bitmap bitmap = HelperPicture.getBtimap(f);
                    if (bitmap == null && f.exists()) {
                        f.delete();
                        return null;
                    } else {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        CacheManager cm = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
                        cm.getCachePool().put(imageURL, drawable);
                        return new Object[]{bitmap, imageURL};
                    }
                }
            } catch (FileNotFoundException ioe) {
                ioe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            final Object[] obj = (Object[]) (Object[]) result;
            // The loading dialog is closed whether or not the image loaded.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
            // On failure the view shows the no-picture drawable instead of staying on the loading
            // placeholder.
            if (obj != null && obj[0] != null) {
                flashBitmap = new BitmapDrawable((Bitmap) obj[0]);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(flashBitmap);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.no_contentpicture);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A "pictures" extra opens the gallery of all pictures; otherwise a successful
                    // load opens a zoom view of that single URL, and a failed load does nothing.
                    if (getIntent().getExtras().containsKey("pictures")) {
                        Intent it = new Intent();
                        it.putExtra("pictures", getIntent().getExtras().getParcelableArrayList("pictures"));
                        it.setClass(context, GalleryPictureActivity.class);
                        startActivity(it);
                    } else if (obj != null) {
                        Intent it = new Intent();
                        it.putExtra("url", obj[1].toString());
                        it.setClass(context, PictureZoomViewActivity.class);
                        startActivity(it);
                    }
                }
            });
            System.gc();
        }
    }

    private SharePopupWindow popupWindow = null;

    /**
     * Builds the share Action from Global ids and names plus the paperName extra. The first click
     * creates the popup with the current flashBitmap, API object, Action and data array; later
     * clicks only show it again, so those values stay as they were at the first click.
     */
    private void getSharePopupWindow(Intent intent, View parent) {
        String[] datas = getDatas(intent);
        Action entity = new Action();
        entity.setActionId("1007");
        entity.setProductId("" + Global.productId);
        entity.setProduct(intent.getStringExtra("paperName"));
        entity.setVolumeId("" + Global.volumeId);
        entity.setVolume(Global.volumeName);
        entity.setPlateId("" + Global.plateId);
        entity.setPlate(Global.plateName);
        entity.setArticleId(Global.articleId);
        entity.setArticle(Global.articleName);
        if (popupWindow == null) {
            popupWindow = new SharePopupWindow(context, flashBitmap, api, entity, datas, parent);
            popupWindow.getSharePopupWindow();
        } else {
            popupWindow.showNotCreate();
        }
    }

    /**
     * Slots: 0 id, 1 paperName, 2 title, 3 content, 4 url, 5 type, 6 paperId, 7 vid, 8 plateId, 9
     * imageUrl, 10 volumel, 11 textHot. Missing extras leave null.
     */
    private String[] getDatas(Intent intent) {
        String[] objs = new String[12];
        objs[0] = intent.getStringExtra("id");
        objs[1] = intent.getStringExtra("paperName");
        objs[2] = intent.getStringExtra("title");
        objs[3] = intent.getStringExtra("content");
        objs[4] = intent.getStringExtra("url");
        objs[5] = intent.getStringExtra("type");
        String str = objs[4];
        objs[6] = intent.getStringExtra("paperId");
        // objs[7] is never assigned before this point, so this runs whenever no "paperId" extra
        // came in or the url mentions productId. For "…productId=12&vid=34&x", each value runs
        // from after its key and "=" up to the next "&" or the end of the url, giving "12" and
        // "34". A key that is missing leaves its slot null.
        if ((objs[6] == null || objs[7] == null) && (str != null && str.contains("productId"))) {
            objs[6] = urlParam(str, "productId");
            objs[7] = urlParam(str, "vid");
        }
        // The literal string "null" is skipped; any other non-empty value must be a decimal
        // integer, or parseInt throws NumberFormatException.
        if (objs[6] != null && objs[6].length() > 0 && !objs[6].equals("null")) Global.productId = Integer.parseInt(objs[6]);
        if (objs[7] != null && objs[7].length() > 0) Global.volumeId = Integer.parseInt(objs[7]);
        objs[8] = intent.getStringExtra("plateId");
        objs[9] = intent.getStringExtra("imageUrl");
        objs[10] = intent.getStringExtra("volumel");
        objs[11] = intent.getStringExtra("textHot");
        // These side effects are why onCreate and seePlate both call getDatas before reading
        // whichpage.
        whichpage = intent.getStringExtra("whichpage");
        isfrompreview = intent.getBooleanExtra("isformpreview", false);
        return objs;
    }

    /**
     * Returns the text between key plus one character and the next "&" after the key, or null when
     * the key is absent; the key is matched anywhere in the string, not only as a whole parameter
     * name.
     */
    private static String urlParam(String str, String key) {
        int start = str.indexOf(key);
        if (start < 0) return null;
        int end = str.indexOf("&", start);
        if (end < 0) end = str.length();
        // The clamp keeps start no greater than end: for "productId&x", start 0 plus 10 exceeds
        // end 9, so start becomes 9 and the result is "".
        start = Math.min(start + key.length() + 1, end);
        return str.substring(start, end);
    }

    /**
     * Returns a label for the type and sets the plate button; "paper" shows it, "net" and "news"
     * hide it.
     */
    private String controlPaperType(String paperType) {
        String actionName = null;
        if (paperType.equals("paper")) {
            seePlateBtn.setVisibility(View.VISIBLE);
            actionName = "查看原版";
        } else if (paperType.equals("net")) {
            seePlateBtn.setVisibility(View.GONE);
            actionName = "查看链接";
        } else if (paperType.equals("news")) {
            seePlateBtn.setVisibility(View.GONE);
            actionName = "来自快讯";
        } else {
            if (null == whichpage) {
                seePlateBtn.setVisibility(View.GONE);
            } else if (whichpage.equals("ContentDisplyer")) {
                seePlateBtn.setVisibility(View.GONE);
                if (isfrompreview) {
                    shareBtn.setVisibility(View.INVISIBLE);
                }
            } else if (whichpage.equals("XiangyangTopicTask")) {
                seePlateBtn.setVisibility(View.VISIBLE);
            }
        }
        return actionName;
    }

    /**
     * The gesture callbacks from here down keep no state and return false, leaving touches to
     * normal handling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only runs once the share popup exists, that is, after the first share click.
        if (popupWindow != null) popupWindow.addListenerWx();
    }

    /**
     * Message codes: 0 creates or reshows the loading dialog, 1 closes it if showing, 4 re-reads
     * the Intent and renders the article again.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mProgressDialog == null) {
                        mProgressDialog = Helpers.showProgressDialog(context,
                                R.string.tip, R.string.loading);
                    } else if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    break;
                case 1:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        Helpers.closeProgressDialog(mProgressDialog, context);
                    }
                    break;
                case 4:
                    // Chooses a task with the same imageUrl rule as onCreate; each task clears
                    // contentView before adding pages, so a re-render replaces the earlier pages.
                    String[] datas = getDatas(getIntent());
                    if (datas[9] != null && !datas[9].equals("")) {
                        String[] params = new String[2];
                        params[0] = datas[3];
                        params[1] = datas[9];
                        new DisplayFlashContentTask().execute(params);
                    } else {
                        String[] params = new String[1];
                        params[0] = datas[3];
                        new DisplayContentTask().execute(params);
                    }
            }
        }
    };

    /**
     * Paginates the article with a lead image on the first page; params[0] is the content and
     * params[1] the image URL.
     */
    class DisplayFlashContentTask extends AsyncTask<String, Integer, Object> {
        String content;
        String imageURL;
        int viewWidth;
        int viewHeight;
        List<View> childs = new ArrayList<View>();
        List<LinearLayout> childLayouts = new ArrayList<LinearLayout>();

        @Override
        protected Object doInBackground(String... params) {
            content = params[0];
            imageURL = params[1];
            if (content != null) {
                // The sizes captured here set the row width and page height used in onPostExecute.
                viewWidth = contentView.getWidth();
                viewHeight = contentView.getHeight();
                // Raw newlines are removed first, so only </p> produces a line break:
                // "<p>甲</p><p>乙</p>" becomes "\t甲\n\t乙\n", and doubled "<p><p>" yields one tab.
                content = content.replaceAll("\n", "");
                content = content.replaceAll("<p><p>", "<p>").replaceAll("<p>", "\t").replaceAll("</p>", "\n");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
            TextView t = new TextView(context);
            t.setLineSpacing(3, (float) 1.5);
            TextPaint p = t.getPaint();
            p.setTextSize(textSize);
            // The tab becomes as many spaces as fit in two CJK characters, e.g. 48 px for "示例" and
            // 12 px per space give 4 spaces.
            float strLength = p.measureText("示例");
            float spaceLength = p.measureText(" ");
            int spaceNum = (int) (strLength / spaceLength);
            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < spaceNum; j++) {
                buf.append(" ");
            }
            content = content.replaceAll("\t", buf.toString());
            p.getFontMetrics();
            // The line height includes the 1.5 multiplier and 3 px extra set above, matching the
            // spacing given to every page TextView.
            float lineHeight = t.getLineHeight();
            Boolean isFirstPage = true;
            int lines = 0;
            StringBuffer buffer = new StringBuffer();
            ImageView imageView = new ImageView(context);
            // The image takes one third of the view height and shows the loading picture until
            // ImageTask replaces it.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, (contentView.getHeight()) / 3));
            imageView.setImageResource(R.drawable.loading_contentpicture);
            Object[] imageTaskDatas = {imageURL, imageView};
            new ImageTask().execute(imageTaskDatas);
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            if (adsFlag) {
                viewHeight = (int) (contentView.getHeight() - context.getResources().getDimension(R.dimen.twentyfive));
            }
            int viewRowCount = 0;
            if (imageView.getVisibility() != View.VISIBLE) {
                viewRowCount = (int) (viewHeight / lineHeight) - 3;
            } else {
                viewRowCount = (int) (((contentView.getHeight() / 3 * 2) - titleView.getHeight()) / lineHeight) - 4;
            }
            // Each pass either closes a full page or moves one measured row from content into
            // buffer.
            while (!content.equals("")) {
                if (lines == viewRowCount) {
                    lines = 0;
                    TextView t1 = new TextView(context);
                    if (isFirstPage) {
                        // The first page gets title, image and text; later pages get the full
                        // height, e.g. 1200/50 = 24 rows without the ad offset.
                        t1.setHeight((int) (viewRowCount * lineHeight));
                        // A view can have only one parent, so the title is detached from any
                        // earlier page before each rebuild.
                        ViewGroup parent = (ViewGroup) titleView.getParent();
                        if (parent != null) parent.removeView(titleView);
                        contentLayout.addView(titleView);
                        t1.getPaint().setTextSize(textSize);
                        t1.setPadding(padding, 0, padding, 10);
                        t1.setLineSpacing(3, (float) 1.5);
                        t1.setTextColor(Color.BLACK);
                        t1.setWidth(viewWidth);
                        contentLayout.addView(imageView);
                        t1.setText(buffer.toString());
                        contentLayout.addView(t1);
                        childs.add(contentLayout);
                        isFirstPage = false;
                        if (adsFlag) {
                            viewHeight = (int) (contentView.getHeight() - context.getResources().getDimension(R.dimen.twentyfive));
                            viewRowCount = (int) (viewHeight / lineHeight);
                        } else {
                            viewRowCount = (int) (contentView.getHeight() / lineHeight);
                        }
                    } else {
                        t1.getPaint().setTextSize(textSize);
                        t1.setPadding(padding, 20, padding, 10);
                        t1.setLineSpacing(3, (float) 1.5);
                        t1.setTextColor(Color.BLACK);
                        t1.setWidth(viewWidth);
                        t1.setHeight(viewHeight);
                        t1.setText(buffer.toString());
                        childs.add(t1);
                    }
                    buffer = buffer.delete(0, buffer.length());
                } else {
                    // breakText returns how many leading characters fit into the row width; that
                    // prefix becomes the candidate row.
                    int len = p.breakText(content, true, viewWidth - padding * 2 - 10, null);
                    String rowStr = content.substring(0, len);
                    String tmp = rowStr;
                    // The row ends just after the first newline, so each paragraph starts on a
                    // fresh row.
                    if (tmp.contains("\n")) {
                        tmp = rowStr.substring(0, tmp.indexOf("\n") + 1);
                    }
                    // A row of more than four characters ending in one of these punctuation marks,
                    // and not ending in a newline, gives back its last two characters: "今天天气很好，"
                    // keeps "今天天气很", and "好，" starts the next row.
                    if (tmp.length() > 4 && (tmp.endsWith("，") || tmp.endsWith("。") || tmp.endsWith("、") ||
                            tmp.endsWith("”") || tmp.endsWith("：") || tmp.endsWith("；")) && !tmp.endsWith("\n") && tmp.length() != 1) {
                        tmp = tmp.substring(0, tmp.length() - 2);
                    }
                    buffer.append(tmp);
                    // Only the characters kept in the row are consumed, so the loop ends once
                    // content is empty.
                    content = content.substring(tmp.length());
                    lines++;
                }
            }
            // Leftover rows form the last page; if no page was ever full, that page is the first
            // one, with title and image.
            if (buffer.capacity() != 0) {
                TextView t2 = new TextView(context);
                t2.getPaint().setTextSize(textSize);
                t2.setPadding(padding, 20, padding, 10);
                t2.setTextColor(Color.BLACK);
                t2.setWidth(viewWidth);
                t2.setHeight(viewHeight);
                t2.setLineSpacing(3, (float) 1.5);
                t2.setText(buffer.toString());
                if (isFirstPage) {
                    ViewGroup parent = (ViewGroup) titleView.getParent();
                    if (parent != null) parent.removeView(titleView);
                    contentLayout.addView(titleView);
                    contentLayout.addView(imageView);
                    contentLayout.addView(t2);
                    childs.add(contentLayout);
                } else {
                    childs.add(t2);
                }
                buffer.delete(0, buffer.length());
            }
            // Old pages are removed so a second render does not append to the first.
            if (contentView.getChildCount() != 0) contentView.removeAllViews();
            for (View view : childs) {
                contentView.addView(view);
            }
            // The page indicator gets the page count, starts at page 0, and is registered as
            // contentView's scroll-to-screen callback.
            contentControl.setCount(contentView.getChildCount());
            contentControl.generatePageControl(0);
            contentView.setScrollToScreenCallback(contentControl);
        }
    }

    /**
     * Text-only paginator: the same row-splitting rules as the image version, but the first page
     * holds only the title and text.
     */
    class DisplayContentTask extends AsyncTask<String, Integer, Object> {
        String content;
        int viewWidth;
        int viewHeight;
        int titleHeight = titleView.getHeight();
        List<View> childs = new ArrayList<View>();

        @Override
        protected Object doInBackground(String... params) {
            content = params[0];
            if (content != null) {
                viewWidth = contentView.getWidth();
                viewHeight = contentView.getHeight();
                content = content.replaceAll("\n", "");
                // Same markup conversion as the image version, and every "|" is removed as well.
                content = content.replaceAll("<p><p>", "<p>").replaceAll("<p>", "\t").replaceAll("</p>", "\n").replace("|", "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
            // Sizes are read again here on the UI thread and replace those taken in
            // doInBackground.
            viewWidth = contentView.getWidth();
            viewHeight = contentView.getHeight();
            TextView t = new TextView(context);
            t.setLineSpacing(3, (float) 1.5);
            TextPaint p = t.getPaint();
            p.setTextSize(textSize);
            float strLength = p.measureText("示例");
            float spaceLength = p.measureText(" ");
            int spaceNum = (int) (strLength / spaceLength);
            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < spaceNum; j++) {
                buf.append(" ");
            }
            if (buf != null) {
                content = content.replaceAll("\t", buf.toString());
            }
            p.getFontMetrics();
            float lineHeight = t.getLineHeight();
            int viewRowCount = 0;
            // With ads, 10% of the screen is reserved: height 1200 on a 1920 px screen gives
            // (1200-192)/50 = 20, minus 3 = 17 rows. Without ads, the title height and the
            // twentyfive dimension are subtracted instead.
            if (adsFlag) {
                viewRowCount = (int) ((viewHeight - (int) (Resolution.getInstance().getScreenHeight() * 0.1)) / lineHeight) - 3;
            } else {
                viewRowCount = (int) ((viewHeight - titleView.getHeight() - context.getResources().getDimension(R.dimen.twentyfive)) / lineHeight) - 3;
            }
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            int lines = 0;
            StringBuffer buffer = new StringBuffer();
            Boolean isFirstPage = true;
            while (!content.equals("")) {
                if (lines == viewRowCount) {
                    lines = 0;
                    TextView t1 = new TextView(context);
                    if (isFirstPage) {
                        ViewGroup parent = (ViewGroup) titleView.getParent();
                        if (parent != null) parent.removeView(titleView);
                        contentLayout.addView(titleView);
                        t1.getPaint().setTextSize(textSize);
                        t1.setPadding(padding, 20, padding, 10);
                        t1.setLineSpacing(3, (float) 1.5);
                        t1.setTextColor(Color.BLACK);
                        t1.setWidth(viewWidth);
                        contentLayout.addView(t1);
                        t1.setText(buffer.toString());
                        childs.add(contentLayout);
                        isFirstPage = false;
                        // Later pages reserve only the twentyfive dimension, so they hold more
                        // rows than the first page.
                        viewRowCount = (int) ((contentView.getHeight() - context.getResources().getDimension(R.dimen.twentyfive)) / lineHeight);
                    } else {
                        t1.getPaint().setTextSize(textSize);
                        t1.setPadding(padding, 20, padding, 10);
                        t1.setLineSpacing(3, (float) 1.5);
                        t1.setTextColor(Color.BLACK);
                        t1.setWidth(viewWidth);
                        t1.setHeight(viewHeight);
                        t1.setText(buffer.toString());
                        childs.add(t1);
                        // Pages added here are cleared by removeAllViews before childs is added,
                        // so each page appears once.
                        contentView.addView(t1);
                    }
                    buffer = buffer.delete(0, buffer.length());
                } else {
                    int len = p.breakText(content, true, viewWidth - padding * 2 - 10, null);
                    String rowStr = content.substring(0, len);
                    String tmp = rowStr;
                    if (tmp.contains("\n")) {
                        tmp = rowStr.substring(0, tmp.indexOf("\n") + 1);
                    }
                    if (tmp.length() > 4 && (tmp.endsWith("，") || tmp.endsWith("。") || tmp.endsWith("、") ||
                            tmp.endsWith("”") || tmp.endsWith("：") || tmp.endsWith("；")) && !tmp.endsWith("\n") && tmp.length() != 1) {
                        tmp = tmp.substring(0, tmp.length() - 2);
                    }
                    buffer.append(tmp);
                    content = content.substring(tmp.length());
                    lines++;
                }
            }
            if (buffer.capacity() != 0) {
                TextView t2 = new TextView(context);
                t2.getPaint().setTextSize(textSize);
                t2.setPadding(padding, 20, padding, 10);
                t2.setTextColor(Color.BLACK);
                t2.setWidth(viewWidth);
                // The last page is 100 px shorter than the others.
                t2.setHeight(viewHeight - 100);
                t2.setLineSpacing(3, (float) 1.5);
                t2.setText(buffer.toString());
                if (isFirstPage) {
                    ViewGroup parent = (ViewGroup) titleView.getParent();
                    if (parent != null) parent.removeView(titleView);
                    contentLayout.addView(titleView);
                    contentLayout.addView(t2);
                    childs.add(contentLayout);
                } else {
                    childs.add(t2);
                }
                buffer.delete(0, buffer.length());
            }
            // Replaces any pages from an earlier render with this page list.
            if (contentView.getChildCount() != 0) contentView.removeAllViews();
            for (View view : childs) {
                contentView.addView(view);
            }
            contentControl.setCount(contentView.getChildCount());
            contentControl.generatePageControl(0);
            contentView.setScrollToScreenCallback(contentControl);
        }
    }
}
