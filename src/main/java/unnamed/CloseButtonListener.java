/*
 * Click handler that closes the ads activity it was built with by calling finish().
 */
package unnamed;

import android.view.View;

import tv.elvelin.utils.ads.internal.ElveLinAdsActivity;

public class CloseButtonListener implements View.OnClickListener {

    final ElveLinAdsActivity activity;

    public CloseButtonListener(ElveLinAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
