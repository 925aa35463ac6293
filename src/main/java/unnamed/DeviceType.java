/*
 * Device kinds the wrappers derive from a wrapped object's class.
 */
package unnamed;

public enum DeviceType {
    DUNE, DLNA, ANDROID, CHROME_CAST, IP_CAMERA
}
