package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Releases a thread waiting in refreshAndWait whichever way the refresh ends.
 */
class LatchCallback
  implements AuthCallback
{
  final GoogleDriveClient client;
  final CountDownLatch latch;

  LatchCallback(GoogleDriveClient paramGoogleDriveClient, CountDownLatch paramCountDownLatch)
  {
    this.client = paramGoogleDriveClient;
    this.latch = paramCountDownLatch;
  }

  @Override
  public void onAuthorized()
  {
    this.latch.countDown();
  }

  @Override
  public void onAuthFailed()
  {
    this.latch.countDown();
  }
}
