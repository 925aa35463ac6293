/*
 * Callback that lets an implementer set up a given floating action button.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;

public interface FabConfigurator
{
    void configureFab(FloatingActionButton fab);
}
