/*
 * Names the kinds of argument a CommandName may carry, such as a file, an index or a state
 * description.
 */
package unnamed;

public enum CommandArg {
    CONFIRM,
    FILE,
    INDEX,
    DURATION,
    PERCENT,
    STATE_DESCRIPTION
}
