package ru.elrivik.upnpstack.util;

/**
 * Debug output of the stack, printed when the system property "upnp.debug" is true.
 */
public final class Debug {

    private Debug() {
    }

    public static void message(String text) {
        if (Boolean.getBoolean("upnp.debug")) {
            System.out.println("UPnP: " + text);
        }
    }
}
