// Stand-in for android.support.v4.app.NotificationCompat: its Builder makes a real android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/** Helpers for building notifications. */
public class NotificationCompat {

    /** Builds a notification (for the given channel, if any) through the framework's Notification.Builder. */
    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            // The framework's Notification.Builder(Context, String) exists only from API 26 on, so
            // unlike the real compat builder this stub fails on older platforms.
            mBuilder = new Notification.Builder(context, channelId);
        }

        /** @deprecated names no channel; use {@link #Builder(Context, String)}. */
        @Deprecated
        public Builder(Context context) {
            this(context, null);
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        /** The time shown on the notification, in milliseconds since the epoch. */
        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            mBuilder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** What a tap on the notification starts. */
        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        /** Whether a tap on the notification also dismisses it. */
        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
