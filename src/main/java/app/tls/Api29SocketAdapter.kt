/*
 * Configures TLS sockets through android.net.ssl.SSLSockets on Android 10 (API 29) and newer,
 * turning on session tickets and setting ALPN protocols. create returns null on older releases or
 * off Android.
 */
package app.tls

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter
import java.io.IOException
import javax.net.ssl.SSLSocket

@SuppressLint("NewApi")
class Api29SocketAdapter : SocketAdapter {

  override fun isSupported() = Companion.isSupported

  override fun matchesSocket(sslSocket: SSLSocket) =
          SSLSockets.isSupportedSocket(sslSocket)

  @SuppressLint("NewApi")
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol
    // The socket reports an empty string when no protocol was negotiated; both that and null come
    // back as null.
    return if (protocol == null || protocol == "") null else protocol
  }

  @SuppressLint("NewApi") override fun configureTlsExtensions(
          sslSocket: SSLSocket,
          hostname: String?,
          protocols: List<Protocol>
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)

      // sslParameters hands back a copy, so the ALPN change takes effect only once it is assigned
      // back below.
      val sslParameters = sslSocket.sslParameters
      sslParameters.applicationProtocols =
              Platform.alpnProtocolNames(protocols).toTypedArray()

      sslSocket.sslParameters = sslParameters
    } catch (iae: IllegalArgumentException) {
      // Rethrown as IOException so callers handle it like any other connection failure.
      throw IOException("Android internal error", iae)
    }
  }

  companion object {
    val isSupported: Boolean
      get() = Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun create(): SocketAdapter? = if (isSupported) Api29SocketAdapter() else null
  }
}
