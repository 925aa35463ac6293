package unnamed;

/**
 * Low level callbacks that are only concerned about starting and ending a
 * load.
 */
public interface LoaderListener {
    /**
     * Both are called on the thread that runs the load, around the source call.
     */
    void onLoadStart();

    void onLoadEnd();
}
