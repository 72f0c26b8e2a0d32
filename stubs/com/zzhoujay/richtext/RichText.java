// Stand-in for RichText (com.zzhoujay.richtext): renders HTML into a TextView with android.text.Html.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Renders HTML into a TextView: the text with android.text.Html, links clickable, and the
 * pictures loaded in the background (web pictures are kept in the cache folder) and put in place
 * as they arrive.
 */
public class RichText {

    private static final List<RichText> BOUND = new ArrayList<>();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RichText-image");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static File cacheDir;

    private final RichTextConfig config;
    private final TextView textView;
    private volatile boolean recycled;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    /** The folder where downloaded pictures are kept. */
    public static void initCacheDir(File dir) {
        dir.mkdirs();
        cacheDir = dir;
    }

    public static RichTextConfig fromHtml(String html) {
        return new RichTextConfig(html);
    }

    /** Stops the picture loading of every bound render; their TextViews keep what they show. */
    public static void recycle() {
        synchronized (BOUND) {
            for (RichText richText : BOUND) {
                richText.recycled = true;
            }
            BOUND.clear();
        }
    }

    void render() {
        if (config.tag != null) {
            synchronized (BOUND) {
                BOUND.add(this);
            }
        }
        String html = config.source == null ? "" : config.source;
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                ImageHolder holder = new ImageHolder();
                load(source, holder);
                return holder;
            }
        };
        Spanned text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
                : Html.fromHtml(html, imageGetter, null);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void load(final String source, final ImageHolder holder) {
        if (source == null || source.isEmpty()) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                if (recycled) {
                    return;
                }
                final Bitmap bitmap = decode(source);
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!recycled) {
                            show(holder, bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Sizes the picture (to the text width with autoFix) and lays the text out again. */
    private void show(ImageHolder holder, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (config.autoFix && available > 0 && width > 0) {
            height = height * available / width;
            width = available;
        }
        holder.setBitmap(bitmap, width, height);
        textView.setText(textView.getText());
    }

    private Bitmap decode(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                return BitmapFactory.decodeFile(download(source).getAbsolutePath());
            }
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The cached copy of a web picture, fetched first if it is not there yet. */
    private File download(String url) throws IOException {
        File dir = cacheDir != null ? cacheDir : new File(textView.getContext().getCacheDir(), "richText");
        dir.mkdirs();
        File file = new File(dir, md5(url));
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("Server answered " + connection.getResponseCode());
            }
            File temp = new File(dir, file.getName() + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename to " + file);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /** Stands in the text for a picture; empty until the picture has arrived. */
    private static class ImageHolder extends Drawable {

        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap bitmap;

        void setBitmap(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            setBounds(0, 0, width, height);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, getBounds(), paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
