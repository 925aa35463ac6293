/*
 * X509 trust manager that passes every client check, server check and accepted-issuer query to the
 * platform's default trust manager. That manager is loaded once in the constructor from a
 * TrustManagerFactory built on the default algorithm. Construction fails with
 * IllegalStateException if the factory cannot be set up or returns no X509 manager.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.loopj.android.http.MySSLSocketFactory;

public final class TrustAllCertificates implements X509TrustManager
{
  final MySSLSocketFactory factory;
  private final X509TrustManager platformTrustManager;

  public TrustAllCertificates(MySSLSocketFactory factory)
  {
    this.factory = factory;
    this.platformTrustManager = loadPlatformTrustManager();
  }

  private static X509TrustManager loadPlatformTrustManager()
  {
    try
    {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Passing a null KeyStore makes the factory use the platform's default set of trusted
      // certificates.
      tmf.init((KeyStore) null);
      // The first X509TrustManager found is used, and trust managers of any other kind are
      // skipped.
      for (TrustManager tm : tmf.getTrustManagers())
      {
        if (tm instanceof X509TrustManager)
          return (X509TrustManager) tm;
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException("No X509TrustManager available");
  }

  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    platformTrustManager.checkClientTrusted(chain, authType);
  }

  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    // The platform manager throws CertificateException when it rejects the chain, and that
    // exception reaches the caller unchanged, so the handshake fails.
    platformTrustManager.checkServerTrusted(chain, authType);
  }

  public final X509Certificate[] getAcceptedIssuers()
  {
    return platformTrustManager.getAcceptedIssuers();
  }
}
