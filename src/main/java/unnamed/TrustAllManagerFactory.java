package unnamed;

import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager factory provider that ignores both init forms and always returns the same
 * one-element array holding a shared TrustAllManager.
 */
public class TrustAllManagerFactory extends TrustManagerFactorySpi {
  static final X509TrustManager trustAllManager = new TrustAllManager();
  public static final TrustManager[] trustManagers = {
    trustAllManager
  };

  @Override
  protected TrustManager[] engineGetTrustManagers() {
    // Returns the public static array itself, so every caller shares it.
    return trustManagers;
  }

  @Override
  protected void engineInit(KeyStore ks) {
  }

  @Override
  protected void engineInit(ManagerFactoryParameters spec) {
  }
}
