/*
 * Shows a splash screen with a background image, a progress bar and an ad image area, runs startup
 * work, and then opens WelcomeActivity. On first launch the user must accept a protocol dialog,
 * which stores "accept" = "yes" in the preferences named by the "app_preference" system property,
 * and then answer a desktop-shortcut prompt. On later launches BootTask starts when the fade-in
 * animation ends. BootTask fetches an ad image and registers the database helper, the connection
 * manager and a reflectively created module manager in InstanceFactory, and onPostExecute then
 * checks storage. If every check passes, the handler shows the ad after 3 s and a Timer opens
 * WelcomeActivity 3 s after that.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.ImageFactory;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.module.ModuleManager;
import com.lz.activity.langfang.component.module.os.SystemModule;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.network.SSLSocketFactoryEx;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;

public class BootActivity extends Activity {
    /**
     * BootTask's background thread spins until this flag is true, and nothing in this class sets
     * it, so another component must call setDetected(true) or startup stops at 60%.
     */
    public static boolean detected = false;
    private ImageView bootImage;
    private ProgressBar bootBar;
    private Context context;
    private SharedPreferences preferences;
    private LinearLayout layout;
    /**
     * bitmap holds the ImageFactory background and is recycled in onDestroy. bitmap_adv is the
     * downloaded ad, written on the background thread and read by the handler on the main thread;
     * it stays null if the fetch or the decode failed.
     */
    private Bitmap bitmap, bitmap_adv = null;
    private ModuleManager moduleManager;
    private SystemModule systemModule;
    private DBHelper dbHelper;

    private static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.boot);
        context = this;

        // Screen size goes into the Resolution singleton before any sizing below, because this
        // layout and later screens such as CommentActivity read it from there.
        Resolution.getInstance().setScreenWidth(
                getWindowManager().getDefaultDisplay().getWidth());
        Resolution.getInstance().setScreenHeight(
                getWindowManager().getDefaultDisplay().getHeight());
        layout = (LinearLayout) this.findViewById(R.id.boot);
        // 创建背景
        bitmap = ImageFactory.getInstance().getBootImage();
        // When ImageFactory has no boot image, the bundled "boot.png" asset is used instead.
        if (bitmap != null) {
            layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            SoftReference<Bitmap> drawable = new SoftReference<Bitmap>(
                    HelperPicture.getAssertImage(context, "boot.png"));
            layout.setBackgroundDrawable(new BitmapDrawable(drawable.get()));
        }

        // 创建广告标签
        bootImage = (ImageView) findViewById(R.id.boot_iv);
        // The ad area starts at 70% of screen height, e.g. a 1280 px screen gives (int)(1280 *
        // 0.7) = 896 px; the handler later replaces these params to match the ad's aspect ratio.
        LinearLayout.LayoutParams lpsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (Resolution.getInstance().getScreenHeight() * 0.7));
        bootImage.setLayoutParams(lpsImg);

        bootBar = (ProgressBar) findViewById(R.id.boot_bar);
        // Each side gets 10% of screen width as padding, e.g. a 720 px width gives 72 px left and
        // 72 px right.
        bootBar.setPadding((int) (Resolution.getInstance().getScreenWidth() * 0.1),
                0, (int) (Resolution.getInstance().getScreenWidth() * 0.1), 0);
        bootBar.setMax(100);
        bootBar.setProgress(0);

        // 获取首选项
        preferences = getSharedPreferences(System.getProperty("app_preference"), MODE_PRIVATE);

        // 判断客户是否接受协议
        boolean accept = "yes".equals(preferences.getString("accept", "no"));

        // 接受
        if (accept) {
            // 后台初始化一些变量
            AlphaAnimation al = new AlphaAnimation(0.5f, 1.0f);
            // The "accept" preference defaults to "no", so only a stored exact "yes" takes this
            // branch. BootTask then starts only from onAnimationEnd, after the 3000 ms fade from
            // half to full opacity.
            al.setDuration(3000);
            al.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The property value is the class name that BootTask instantiates by
                    // reflection. If it is null or not a ModuleManager, the exception is caught,
                    // moduleManager stays null and onPostExecute shows the launcher error.
                    String module_manager = System.getProperty("module_manager");
                    new BootTask().execute(module_manager);
                }
            });

            // setAnimation makes the fade run when the layout is next drawn, and its end is what
            // starts BootTask.
            layout.setAnimation(al);
        }
        // 不接受
        else {
            // Before acceptance the same fade runs only for display; BootTask waits for the dialog
            // answers instead.
            AlphaAnimation al = new AlphaAnimation(0.5f, 1.0f);
            al.setDuration(3000);
            layout.setAnimation(al);

            DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 生成快捷方式

                    SharedPreferences.Editor editor = preferences.edit();
                    // Acceptance is committed before the shortcut question, so the protocol dialog
                    // does not return on the next launch whatever the user answers here.
                    editor.putString("accept", "yes");
                    editor.commit();
                    // Both shortcut answers start BootTask; only "yes" installs the shortcut
                    // first.
                    DialogInterface.OnClickListener lShortCut_yes = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Helpers.installShortCut(context);
                            String module_manager = System.getProperty("module_manager");
                            new BootTask().execute(module_manager);
                        }
                    };

                    DialogInterface.OnClickListener lShortCut_no = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String module_manager = System.getProperty("module_manager");
                            new BootTask().execute(module_manager);
                        }
                    };
                    Helpers.showDialog(context, "提示", "生成快捷方式到桌面？",
                            new int[]{R.string.sure, R.string.cancel},
                            new DialogInterface.OnClickListener[]{lShortCut_yes, lShortCut_no});
                }
            };

            DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the protocol ends the process directly.
                    System.exit(0);
                }
            };
            // Button ids and listeners pair by array position: accept goes with acceptListener and
            // exit goes with exit.
            Helpers.showDialog(context, R.string.protocol_title, R.string.protocol,
                    new int[]{R.string.accept, R.string.exit},
                    new DialogInterface.OnClickListener[]{acceptListener, exit});
        }
    }

    /**
     * The setter is static so another component can release BootTask's wait without holding a
     * reference to this activity.
     */
    public static void setDetected(boolean d) {
        detected = d;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * params[0] is the module manager class name and the result is always null. Progress reaches
     * 20, 30, 60 and 80 during the background work and 100 in onPostExecute.
     */
    private class BootTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // This first block only fetches the ad; any failure in it is printed and ignored, so
            // startup continues without an ad.
            try {
                HttpClient client = SSLSocketFactoryEx.getNewHttpClient();
                String urlHttp = "http://boot-server.example:9696/";
                HttpGet get = new HttpGet(urlHttp + "client/syncLoadingAction.action?userId=10&param=2");
                HttpResponse response = client.execute(get);
                InputStream inputStream = response.getEntity().getContent();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "utf-8");
                int eventCode = parser.getEventType();
                String temp = null;
                // Events are read until the document ends or until the first loadingFilePath
                // element is found.
                while (eventCode != parser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if ("loadingFilePath".equals(tagName)) {
                                // nextText returns the element's text, which is appended to the
                                // base URL, e.g. "img/ad1.jpg" becomes urlHttp + "img/ad1.jpg".
                                // Forcing END_DOCUMENT then ends the loop.
                                temp = urlHttp + parser.nextText();
                                eventCode = parser.END_DOCUMENT;
                                break;
                            }
                            break;
                        case XmlPullParser.END_DOCUMENT:

                            break;
                    }
                    // next() is skipped once eventCode has been forced to END_DOCUMENT, so the
                    // loop exits instead of reading on.
                    if (eventCode != parser.END_DOCUMENT) {
                        eventCode = parser.next();
                    }
                }
                if (temp != null) {
                    // The path is saved before the download, so it is stored even if the image
                    // fetch below fails.
                    SharePrefrenceUtil.saveString(context, "loadingFilePath", temp);
                    // The file name is the text after the last '/', e.g. ".../img/ad1.jpg" gives
                    // "ad1.jpg". The image is cached under FileDirProvider.CACHE and downloaded
                    // only when no file with that name exists yet.
                    String imgName = temp.substring(temp.lastIndexOf("/") + 1, temp.length());
                    File f = new File(FileDirProvider.CACHE, imgName);
                    if (!f.exists()) {
                        InputStream in = client.execute(new HttpGet(temp)).getEntity().getContent();
                        Helpers.writeImage(in, f.getPath());
                    }
                    bitmap_adv = HelperPicture.getBtimap(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                onProgressUpdate(20);
                // 获取设备信息
                Device.init(context);

                // 连接数据库
                dbHelper = new DBHelperImpl(context);
                // onPostExecute looks the helper up by DBHelperImpl.class, so this registration is
                // what its database check tests.
                InstanceFactory.getInstance().add(dbHelper);

                // 链接管理器
                InstanceFactory.getInstance().add(
                        DefaultConnectionManager.getInstance());

                onProgressUpdate(30);
                // 模块管理器
                moduleManager = (ModuleManager) Class.forName(params[0])
                        .newInstance();
                // The manager is registered before getModule is used, and the field is set before
                // any later step can throw.
                InstanceFactory.getInstance().add(moduleManager);

                // 设置管理
                SettingModule settingModule = (SettingModule) moduleManager
                        .getModule(SettingModule.class);
                // If SettingModule is missing, the resulting exception goes to the catch below;
                // moduleManager is already set, so onPostExecute still gets past its null check.
                settingModule.initSettings();

                // From here the thread busy-waits on the static detected flag, and
                // Helpers.getFlashProductId runs only after it becomes true.
                onProgressUpdate(60);
                // 等待网络检测完成
                while (!detected) {
                }
                Log.i("BootActivity", "已完成网络检测。");
                // 获取产品编号
                Helpers.getFlashProductId(context);

                onProgressUpdate(80);
            } catch (Exception e) {
                Log.i("BootActivity", "启动模块管理产生错误。");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // 判断数据库连接
            DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
                    .getInstance(DBHelperImpl.class);
            // Checks run in this order: database helper, module manager, SD card, free space and
            // folder creation. Each failure shows a one-button dialog that finishes the activity
            // and exits.
            if (dbHelper == null) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                };
                Helpers.showDialog(context, R.string.tip, R.string.linkDBError,
                        new int[]{R.string.sure}, new DialogInterface.OnClickListener[]{listener});
                return;
            }

            // 判断模块管理器连接
            if (moduleManager == null) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                };
                Helpers.showDialog(context, R.string.tip, R.string.launcherError,
                        new int[]{R.string.sure}, new DialogInterface.OnClickListener[]{listener});
                return;
            }

            // 如果安装过程中出现错误，则显示错误信息。同时退出应用程序
            systemModule = (SystemModule) moduleManager
                    .getModule(SystemModule.class);
            // Only with a SystemModule do the storage checks, the service request and the handoff
            // to WelcomeActivity run.
            if (systemModule != null) {
                if (!systemModule.canUseSDCard()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    };
                    Helpers.showDialog(context, R.string.tip,
                            R.string.mediaMountError, new int[]{R.string.sure},
                            new DialogInterface.OnClickListener[]{listener});
                    return;
                }
                // The threshold is 5 * 1024 * 1024 = 5,242,880 in the units that freeSize reports.
                if (systemModule.freeSize() < 5 * 1024 * 1024) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    };
                    Helpers.showDialog(context, R.string.tip,
                            R.string.mediaIdleError, new int[]{R.string.sure},
                            new DialogInterface.OnClickListener[]{listener});
                    return;
                }
                if (!systemModule.createFS()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    };
                    Helpers.showDialog(context, R.string.tip,
                            R.string.createFolderError, new int[]{R.string.sure},
                            new DialogInterface.OnClickListener[]{listener});
                    return;
                }
                onProgressUpdate(100);

                // 通知服务监听器
                LauncherApplication launcherApplication = (LauncherApplication) getApplication();
                // The cast requires the app's Application class to be LauncherApplication.
                launcherApplication.requestStartService();

                bootBar.setVisibility(View.INVISIBLE);

                // The message is delayed 3000 ms and the handler then schedules the timer for
                // another 3000 ms, so WelcomeActivity opens about 6 s after the checks pass.
                Message msg = handler.obtainMessage();
                handler.sendMessageDelayed(msg, 3000);
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            bootBar.setProgress(values[0]);
        }
    }

    /**
     * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
     * and can touch bootImage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bootImage != null && context != null) {
                if (bitmap_adv != null) {
                    int w = bitmap_adv.getWidth();
                    int h = bitmap_adv.getHeight();
                    int sw = context.getResources().getDisplayMetrics().widthPixels;
                    // Height is scaled to keep the aspect ratio at full screen width, e.g. a
                    // 640x320 ad on a 1080 px screen gives 1080 * 320 / 640 = 540 px.
                    int wwh = (sw * h) / w;
                    bootImage.setLayoutParams(new LinearLayout.LayoutParams(sw, wwh));
                    bootImage.setImageBitmap(bitmap_adv);
                }
                // Timer runs the task on its own thread, not the UI thread.
                Timer timer = new Timer();
                timer.schedule(task, 3000);
            }
        }
    };

    /**
     * A TimerTask can be scheduled only once, so this shared instance supports exactly one handler
     * message per activity.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Intent welcome =
                    new Intent(context, WelcomeActivity.class);
            startActivity(welcome);
            finish();//关闭此Activity
        }
    };
}
