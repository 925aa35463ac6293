// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served.
package com.microsoft.live;

public class LiveAuthException extends Exception {
    public LiveAuthException(String message) {
        super(message);
    }
}
