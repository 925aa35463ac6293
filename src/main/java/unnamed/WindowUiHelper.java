/*
 * Static helpers that show, hide and test the system bars. Below Ice Cream Sandwich they use the
 * window fullscreen flag; from Ice Cream Sandwich on they use the decor view's system UI
 * visibility flags.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUiHelper {
    public static void showSystemUi(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Zero clears every system UI visibility flag, bringing back the status and navigation
            // bars.
            window.getDecorView()
                    .setSystemUiVisibility(0);
        }
    }

    public static boolean isUiVisible(int visibility) {
        // Below Jelly Bean visibility is read from the hide-navigation bit, from Jelly Bean on
        // from the fullscreen bit; a cleared bit means the UI is visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        } else {
            return (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        }
    }

    public static void hideSystemUi(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Hides the navigation and status bars, while the LAYOUT flags lay content out as if
            // the bars were absent, so it does not shift when they reappear.
            window.getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
        }
    }
}
