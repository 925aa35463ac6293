// Stand-in for the Microsoft Live SDK (com.microsoft.live), which is not served: one finished
// API call and its response body.
package com.microsoft.live;

public class LiveOperation {
    private final String rawResult;

    LiveOperation(String rawResult) {
        this.rawResult = rawResult;
    }

    public String getRawResult() {
        return rawResult;
    }
}
