/*
 * Lets OkHttp's certificate pinning run on the chain that Android's platform trust manager
 * actually verified, through X509TrustManagerExtensions.
 */
package app.tls

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

class AndroidCertificateChainCleaner(
  private val trustManager: X509TrustManager,
  private val x509TrustManagerExtensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

  override fun clean(
    chain: List<Certificate>,
    hostname: String
  ): List<Certificate> {
    val cleanedChain = (chain as List<X509Certificate>).toTypedArray()

    return try {
      // checkServerTrusted with the hostname returns the verified, ordered chain, which becomes
      // the cleaned result; the auth type is fixed to RSA.
      x509TrustManagerExtensions.checkServerTrusted(cleanedChain, "RSA", hostname)
    } catch (ce: CertificateException) {
      // A rejected chain surfaces as SSLPeerUnverifiedException, keeping the original exception as
      // its cause.
      throw SSLPeerUnverifiedException(ce.message).apply { initCause(ce) }
    }
  }

  /**
   * Equality and the identity hash both depend only on the trust manager instance, so two cleaners
   * over the same manager are interchangeable.
   */
  override fun equals(other: Any?) =
          other is AndroidCertificateChainCleaner && other.trustManager === trustManager

  override fun hashCode(): Int {
    return System.identityHashCode(trustManager)
  }

  companion object {
    fun createOrNull(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
      val extensions = try {
        X509TrustManagerExtensions(trustManager)
      } catch (_: IllegalArgumentException) {
        null
      }
      return extensions?.let { AndroidCertificateChainCleaner(trustManager, it) }
    }
  }
}
