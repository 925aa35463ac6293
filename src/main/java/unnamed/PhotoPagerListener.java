/*
 * Callback for the pager closing and for selecting a page by position.
 */
package unnamed;

public interface PhotoPagerListener {

    void onPagerClosed();

    void onPageSelected(int position);

}
