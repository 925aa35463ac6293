package unnamed;

/**
 * Told when the banner has been hidden and laid out.
 */
public interface BannerListener {
    void onBannerClosed();
}
