// Stand-in for Google Play services' Status (not served here): 0 is success.
package com.google.android.gms.common.api;

public class Status implements Result {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
