package unnamed;

/**
 * Maps player dialog types to switch case indices
 */
public class PlayerActionSwitchMap {
    /**
     * Indexed by PlayerDialogType ordinal; any action not listed stays 0 and matches no case.
     */
    public static final int[] SWITCH_MAP = new int[PlayerDialogType.values().length];

    static {
        // Each entry is guarded so a missing constant leaves its slot at 0 instead of failing
        // class initialisation.
        try {
            SWITCH_MAP[PlayerDialogType.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerDialogType.SELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerDialogType.UNREACHABLE_ELVELIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerDialogType.UNREACHABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerDialogType.SEEK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
