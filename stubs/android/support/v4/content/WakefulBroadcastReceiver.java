// Stand-in for android.support.v4.content.WakefulBroadcastReceiver: starts a service under a partial wake lock.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * A receiver that starts its work in a service while holding the device awake. The service
 * calls completeWakefulIntent with its intent when done; a lock it never releases ends by
 * itself after a minute.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    private static final SparseArray<PowerManager.WakeLock> ACTIVE_WAKE_LOCKS = new SparseArray<>();
    private static int nextId = 1;

    /**
     * Starts the service and keeps the device awake for it.
     *
     * @return the started service, or null if there is none
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (ACTIVE_WAKE_LOCKS) {
            int id = nextId++;
            if (nextId <= 0) {
                nextId = 1;
            }
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName component = context.startService(intent);
            if (component == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wake:" + component.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            ACTIVE_WAKE_LOCKS.put(id, wakeLock);
            return component;
        }
    }

    /**
     * Releases the wake lock that startWakefulService took for this intent.
     *
     * @return false if the intent came from no startWakefulService or its lock has gone
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (ACTIVE_WAKE_LOCKS) {
            PowerManager.WakeLock wakeLock = ACTIVE_WAKE_LOCKS.get(id);
            // A lock that is no longer held gives false here. The library logs a warning and
            // returns true, because the intent did carry an id.
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            ACTIVE_WAKE_LOCKS.remove(id);
            return true;
        }
    }
}
