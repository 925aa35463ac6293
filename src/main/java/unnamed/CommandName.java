/*
 * Lists the commands exchanged with the service and, for each one, the argument kinds it carries.
 * Constants declared without arguments carry an empty list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum CommandName {
	LAUNCH,
    KILL,
    UPDATE (CommandArg.CONFIRM),
    TORRENT_INFO (CommandArg.FILE),
    TORRENT_START (CommandArg.FILE, CommandArg.INDEX),
    TORRENT_STOP,
    TORRENT_STATUS (CommandArg.STATE_DESCRIPTION),
    TORRENT_DURATION (CommandArg.DURATION),
    TORRENT_PLAYBACK (CommandArg.PERCENT),
    NOTIFY (CommandArg.STATE_DESCRIPTION),
    STATE (CommandArg.STATE_DESCRIPTION),
    SUBSCRIBE,
    UNSUBSCRIBE;

    private final CommandArg [] args;

    private CommandName(CommandArg ... args) {
        this.args = args;
    }

    public List<CommandArg> getArguments() {
        return Arrays.asList(args);
    }

    /**
     * Scans the declared arguments in order. TORRENT_START has FILE and INDEX, so
     * hasArgument(INDEX) is true for it, while KILL returns false for any argument.
     */
    public boolean hasArgument(CommandArg arg) {
        boolean result = false;
        if (hasArgumentList()) {
            for( CommandArg a : args) {
                if (a.equals(arg)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Through varargs, a constant declared without arguments gets an empty array rather than null.
     */
    public boolean hasArgumentList() {
        return args != null;
    }
}
