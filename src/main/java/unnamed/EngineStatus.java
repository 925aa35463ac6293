/*
 * Parses an engine status text into a state and a progress number: the "main:" prefix is dropped,
 * the rest split on ';', and the first field picks the state, which in turn picks the progress
 * field.
 */
package unnamed;

import java.util.Locale;

public final class EngineStatus {
    private final EngineState state;
    private final int progress;

    private EngineStatus(String sourceString) {
        String[] statusParts = sourceString.split(";");
        // An empty first field means IDLE; Locale.ROOT keeps upper-casing independent of the
        // device locale, and an unknown name throws IllegalArgumentException.
        state = "".equals(statusParts[0]) ? EngineState.IDLE
                : EngineState.valueOf(statusParts[0].toUpperCase(Locale.ROOT));
        // state must be set first because selectProgressField switches on it.
        progress = Integer.parseInt(selectProgressField(statusParts));
    }

    private String selectProgressField(String[] statusParts) {
        String progressRaw;

        // For example "dl;42" gives 42, "buf;0;0;75" gives 75, and a state without a progress
        // field gives -1.
        switch (state) {
            case DL:
                progressRaw = statusParts[1];
                break;
            case WAIT:
                progressRaw = statusParts[2];
                break;
            case PREBUF:
            case BUF:
                progressRaw = statusParts[3];
                break;
            default:
                progressRaw = "-1";
        }

        return progressRaw;
    }

    public static EngineStatus parse(String message) {
        String statusDescription = message.replaceFirst("main:(.*)\\|?", "$1");
        return new EngineStatus(statusDescription);
    }

    public EngineState getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
