/*
 * Implements ViewModeListener by routing its back action to goBack on the fragment passed at
 * construction.
 */
package unnamed;

import tv.elvelin.browser.ui.AbstractViewSwitchFragment;

public class FragmentActionAdapter implements ViewModeListener
{
    final AbstractViewSwitchFragment fragment;

    public FragmentActionAdapter(AbstractViewSwitchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onBack()
    {
        fragment.goBack();
    }
}
