// Stand-in for Google Analytics' Tracker (not served): keeps the screen name and the last hit,
// sends nothing off the machine.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private String screenName;
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        lastHit = new HashMap<String, String>(hit);
        if (screenName != null) {
            lastHit.put("&cd", screenName);
        }
    }

    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
