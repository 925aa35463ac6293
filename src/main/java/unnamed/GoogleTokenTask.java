/*
 * Runs a prepared code-for-token request, saves the returned refresh token in GoogleDriveClient,
 * and marks SUCCESS only when the client's blocking refresh then succeeds.
 */
package unnamed;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;

import java.io.IOException;

public class GoogleTokenTask extends AuthTask {

    private final GoogleAuthorizationCodeTokenRequest request;

    public GoogleTokenTask(GoogleAuthorizationCodeTokenRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            GoogleTokenResponse response = request.execute();
            GoogleDriveClient.getInstance().saveToken(response.getRefreshToken());
            if (GoogleDriveClient.getInstance().refreshAndWait()) {
                setState(AuthState.SUCCESS);
            } else {
                setState(AuthState.FAILED);
            }
        } catch (IOException e) {
            setState(AuthState.FAILED);
        }

        postResult();
    }

}
