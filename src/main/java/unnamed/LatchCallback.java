/*
 * Adapts AuthCallback to a CountDownLatch so refreshAndWait can block until a refresh task
 * finishes, counting down on either outcome.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

class LatchCallback
  implements AuthCallback
{
  final GoogleDriveClient client;
  final CountDownLatch latch;

  LatchCallback(GoogleDriveClient client, CountDownLatch latch)
  {
    this.client = client;
    this.latch = latch;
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
