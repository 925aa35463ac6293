/*
 * Callback pair that reports whether a cloud sign-in succeeded or failed.
 */
package unnamed;

public abstract interface AuthCallback
{
  public abstract void onAuthorized();

  public abstract void onAuthFailed();
}
