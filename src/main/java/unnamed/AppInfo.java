package unnamed;

/**
 * Names the running build in the statistics it sends.
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAssemblyName() {
        return BuildFlavor.getSelected().name();
    }
}
