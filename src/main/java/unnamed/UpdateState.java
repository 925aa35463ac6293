/*
 * Stages of an update as reported to UpdateStateListener: loading, in progress and ready to
 * install.
 */
package unnamed;

public enum UpdateState {
    LOAD,
    IN_PROGRESS,
    INSTALL
}
