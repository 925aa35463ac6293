/*
 * Binds to the store's in-app billing service and reports the outcome to one
 * BillingServiceListener. bind stores the listener, checks that some service answers the billing
 * bind intent, and then either reports ERROR_BILLING_UNAVAILABLE or starts binding. The platform
 * then calls onServiceConnected, which wraps the binder in the AIDL interface. unbind and platform
 * disconnects both end in onDisconnected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

public class BillingServiceConnection implements ServiceConnection {
    private BillingServiceListener listener;

    private void notifyDisconnected() {
        if (listener != null)
            listener.onDisconnected();
    }

    private void notifyConnected(IInAppBillingService service) {
        if (listener != null)
            listener.onConnected(service);
    }

    private void notifyError(BillingError error) {
        if (listener != null)
            listener.onError(error);
    }

    public void unbind(Context context) {
        // The listener is notified here because the platform does not call onServiceDisconnected
        // when the client itself unbinds.
        context.unbindService(this);
        notifyDisconnected();
    }

    public void bind(Context context, BillingServiceListener listener) {
        this.listener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Newer Android versions reject service intents that are not explicit, so the intent is
        // pinned to the store package.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // The query runs before binding, so a device with no matching service gets onError at once
        // instead of a bind attempt.
        if (intentServices.isEmpty()) {
            notifyError(BillingError.ERROR_BILLING_UNAVAILABLE);
        } else {
            context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        notifyConnected(IInAppBillingService.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        notifyDisconnected();
    }
}
