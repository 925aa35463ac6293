package unnamed;

/**
 * Maps player actions to switch case indices
 */
public class PlayerActionSwitchMap {
    /**
     * Indexed by PlayerAction ordinal; any action not listed stays 0 and matches no case.
     */
    public static final int[] SWITCH_MAP = new int[PlayerAction.values().length];

    static {
        // Each entry is guarded so a missing constant leaves its slot at 0 instead of failing
        // class initialisation.
        try {
            SWITCH_MAP[PlayerAction.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerAction.SELECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerAction.UNREACHABLE_ELVELIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerAction.UNREACHABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[PlayerAction.SEEK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
