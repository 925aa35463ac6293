/*
 * Engine states that EngineStatus matches against the upper-cased first status field.
 */
package unnamed;

public enum EngineState {
    IDLE,
    LOADING,
    STARTING,
    ERR,
    CHECK,
    PREBUF,
    BUF,
    DL,
    WAIT
}
