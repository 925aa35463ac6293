/*
 * Runnable, created with a DriveLinkProcessor, that shows a long toast with a fixed string
 * resource from the application context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;

class ToastRunnable implements Runnable
    {
        final DriveLinkProcessor owner;

        ToastRunnable(DriveLinkProcessor dl)
        {
            owner = dl;
        }

        public void run()
        {
            Context ct = ElveLinApplication.getInstance().getApplicationContext();
            Toast.makeText(ct, ct.getResources().getString(2131558623), Toast.LENGTH_LONG).show();
        }
    }
