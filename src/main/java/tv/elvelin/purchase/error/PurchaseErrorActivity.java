/*
 * Shows a billing error dialog in its own activity, so an error can be reported from any context.
 * startIfEnabled checks IapPreferences and passes the error's enum name as "message_key". onCreate
 * turns that name back into a BillingError with valueOf and shows BillingErrorDialogFragment.
 */
package tv.elvelin.purchase.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tv.elvelin.dialogs.purchase.BillingErrorDialogFragment;

import unnamed.BillingError;
import unnamed.IapPreferences;
import unnamed.PrefsRegistry;

public class PurchaseErrorActivity extends AppCompatActivity {

    public static void startIfEnabled(Context context, BillingError purchaseError) {
        PrefsRegistry registry = PrefsRegistry.getInstance(context);
        IapPreferences prefs = registry.get(IapPreferences.class);

        if (prefs.isEnabled()) {
            Intent intent = new Intent(context, PurchaseErrorActivity.class);
            intent.putExtra("message_key", purchaseError.name());
            // NEW_TASK is needed because the caller's context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BillingError purchaseError = BillingError.valueOf(getIntent().getStringExtra("message_key"));

        BillingErrorDialogFragment.show(getSupportFragmentManager(), purchaseError);
    }
}
