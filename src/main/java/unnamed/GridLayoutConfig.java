package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid with the default span count in portrait and proportionally more columns on wider views.
 * With square cells each item is made as tall as a column is wide.
 */
public class GridLayoutConfig extends ColumnLayoutConfig<GridLayoutManager> {
    private final boolean squareCells;
    private int cellSize;

    public GridLayoutConfig(Context context) {
        this(context, true);
    }

    public GridLayoutConfig(Context context, boolean squareCells) {
        super(new GridLayoutManager(context, getDefaultSpanCount()));
        this.squareCells = squareCells;
    }

    @Override
    public int getColumnCount() {
        return getLayoutManager().getSpanCount();
    }

    @Override
    public void onSpanChanged(int width, int height) {
        int span = Math.max(1, getDefaultSpanCount() * width / Math.max(1, Math.min(width, height)));
        getLayoutManager().setSpanCount(span);
        cellSize = width / span;
    }

    @Override
    public void bindItem(View itemView, int position) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (squareCells && cellSize > 0 && params != null) {
            params.height = cellSize;
            itemView.setLayoutParams(params);
        }
    }
}
