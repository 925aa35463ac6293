package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import tv.elvelin.ElveLinApplication;

/**
 * A one-column list whose layout does not change with the view size.
 */
public class FixedLayoutConfig extends ColumnLayoutConfig<LinearLayoutManager> {

    public FixedLayoutConfig() {
        super(new LinearLayoutManager(ElveLinApplication.getInstance()));
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public void onSpanChanged(int width, int height) {
    }

    @Override
    public void bindItem(View itemView, int position) {
    }
}
