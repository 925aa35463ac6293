/*
 * Declares only a private boolean lock flag that starts out false.
 */
package ru.elrivik.upnpstack.util;

public class Mutex {

    private boolean syncLock = false;

}
