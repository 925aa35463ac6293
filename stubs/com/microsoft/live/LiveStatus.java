// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: sign-in states.
package com.microsoft.live;

public enum LiveStatus {
    CONNECTED, NOT_CONNECTED, UNKNOWN
}
