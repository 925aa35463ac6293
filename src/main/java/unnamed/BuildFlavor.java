package unnamed;

/**
 * The product variant this build runs as, chosen once when the application class loads.
 */
public enum BuildFlavor {
    ELVELIN;

    private static BuildFlavor selected = ELVELIN;

    public static void select(BuildFlavor flavor) {
        selected = flavor;
    }

    public static BuildFlavor getSelected() {
        return selected;
    }
}
