package tv.elvelin.utils.power;

import android.content.Context;
import android.os.Handler;

import java.util.EnumSet;
import java.util.Set;

import unnamed.HibernationTask;
import unnamed.WakeLockManager;

/**
 * Process-wide holder of the wake and wifi locks. The locks are held while any customer is
 * registered. When the last customer leaves, the idle task runs at once or after 60 s.
 */
public final class HibernationManager {

	private static final Object instanceLock = new Object();
	private static HibernationManager instance;

	public static HibernationManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				// The application context is kept so the singleton does not hold on to the
				// Activity that first asked for it.
				instance = new HibernationManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	/**
	 * Releases both locks. This is the static way into the private allowPower.
	 */
	public static void releasePower(HibernationManager manager) {
		manager.allowPower();
	}

	private final WakeLockManager powerHelper;
	private final Set<HibernationManager$LockCustomer> lockCustomers;
	private final Runnable idleTask;
	private final Handler handler;

	private HibernationManager(Context context) {
		powerHelper = WakeLockManager.getInstance(context);
		// Bound to the looper of the thread that first calls getInstance, so that thread must have
		// one.
		handler = new Handler();
		idleTask = createIdleTask();
		// An EnumSet, so adding the same customer twice still counts once and one remove clears
		// it.
		lockCustomers = EnumSet.noneOf(HibernationManager$LockCustomer.class);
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

	public void addLock(HibernationManager$LockCustomer customer) {
		// Cancels a pending idle task, so a lock taken within the 60 s window keeps the device
		// awake.
		handler.removeCallbacks(idleTask);
		lockCustomers.add(customer);
		holdPower();
	}

	public void removeLock(HibernationManager$LockCustomer customer, boolean executeImmediately) {
		lockCustomers.remove(customer);
		// The idle step is only reached when no customer is left. With executeImmediately false it
		// waits 60000 ms = 60 s.
		if (lockCustomers.isEmpty()) {
			if (executeImmediately) {
				idleTask.run();
			} else {
				handler.postDelayed(idleTask, 60000);
			}
		}
	}

}
