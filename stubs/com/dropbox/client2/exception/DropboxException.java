// Stand-in for the Dropbox client2 Android SDK (com.dropbox.client2), which is not served.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
