package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A one-column list. The column count doubles as the adapters' view type: 1 selects the
 * two-line (or file) row layout, 0 the single-line one.
 */
public class ListLayoutConfig extends ColumnLayoutConfig<LinearLayoutManager> {
    private final boolean twoLineRows;

    public ListLayoutConfig(Context context) {
        this(context, true);
    }

    public ListLayoutConfig(Context context, boolean twoLineRows) {
        super(new LinearLayoutManager(context));
        this.twoLineRows = twoLineRows;
    }

    @Override
    public int getColumnCount() {
        return twoLineRows ? 1 : 0;
    }

    @Override
    public void onSpanChanged(int width, int height) {
    }

    @Override
    public void bindItem(View itemView, int position) {
    }
}
