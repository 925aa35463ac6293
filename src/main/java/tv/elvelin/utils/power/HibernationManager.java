/*
 * Keeps one process-wide manager that holds the wake and Wi-Fi locks while any LockCustomer is
 * registered. Every addLock cancels a pending idle run and acquires both locks again. When
 * removeLock empties the set, the HibernationTask built around this manager either runs at once or
 * is posted to the main looper 60 seconds later. Customers live in an EnumSet, so each one counts
 * once however often it is added.
 */
package tv.elvelin.utils.power;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

import unnamed.HibernationTask;
import unnamed.WakeLockManager;

public final class HibernationManager {

	private static final Object instanceLock = new Object();
	private static HibernationManager instance;

	public static HibernationManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				// Later calls return this instance and ignore their context. The application
				// context is kept so no Activity is held by the singleton.
				instance = new HibernationManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	public static void releasePower(HibernationManager manager) {
		manager.allowPower();
	}

	private final WakeLockManager powerHelper;
	private final Set<LockCustomer> lockCustomers;
	private final Runnable idleTask;
	private final Handler handler;

	private HibernationManager(Context context) {
		powerHelper = WakeLockManager.getInstance(context);
		// Bound to the main looper: the first caller may be a media server request thread.
		handler = new Handler(Looper.getMainLooper());
		idleTask = createIdleTask();
		lockCustomers = EnumSet.noneOf(LockCustomer.class);
	}

	private Runnable createIdleTask() {
		return new HibernationTask(this);
	}

	private void holdPower() {
		powerHelper.acquireWakeLock();
		powerHelper.acquireWifiLock();
	}

	private void allowPower() {
		powerHelper.releaseWakeLock();
		powerHelper.releaseWifiLock();
	}

	public synchronized void addLock(LockCustomer customer) {
		handler.removeCallbacks(idleTask);
		lockCustomers.add(customer);
		holdPower();
	}

	public synchronized void removeLock(LockCustomer customer, boolean executeImmediately) {
		lockCustomers.remove(customer);
		if (lockCustomers.isEmpty()) {
			if (executeImmediately) {
				// Runs on the caller's thread while this manager's monitor is held.
				idleTask.run();
			} else {
				handler.postDelayed(idleTask, 60000);
			}
		}
	}

	public enum LockCustomer {
		PLAYER_CONTROLLER,
		MEDIA_SERVER
	}
}
