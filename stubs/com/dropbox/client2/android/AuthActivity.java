// Stand-in for the Dropbox client2 Android SDK (com.dropbox.client2), which is not served: the
// sign-in step. The sign-in page is not rebuilt, so it closes at once; the token it would have
// brought back is read from "result" (null: nothing signed in).
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    public static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
