package tv.elvelin.browser;

import android.os.Bundle;
import android.view.View;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;

/** Base class for content activities. Shows the BaseActivity content views on create */
public abstract class AbstractContentActivity extends BaseActivity {
    protected abstract void setContentLayout();

    /** Sets the layout and shows the default content views */
    private void setupViews() {
        // The subclass layout must be set first, because initContentView and the findViewById
        // calls below look up views inside it.
        setContentLayout();
        initContentView(R.id.content_root);
        showContentViews();
        findViewById(R.id.browser).setVisibility(View.VISIBLE);
    }

    /** Makes the default content views visible */
    private void showContentViews() {
        findViewById(R.id.cast).setVisibility(View.VISIBLE);
        findViewById(R.id.task_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.backdrop).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are in place before any subclass onCreate body runs after its super call.
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
