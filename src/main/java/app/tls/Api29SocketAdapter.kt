package app.tls

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import J8.k_2
import K8.m_2
import z8.z_2
import java.io.IOException
import javax.net.ssl.SSLSocket

@SuppressLint("NewApi")
class Api29SocketAdapter : m_2 {

  override fun a() = Companion.isSupported

  override fun b(sslSocket: SSLSocket) =
          SSLSockets.isSupportedSocket(sslSocket)

  @SuppressLint("NewApi")
  override fun c(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol
    // An empty protocol string is reported as null, the same as no negotiation.
    return if (protocol == null || protocol == "") null else protocol
  }

  @SuppressLint("NewApi") override fun d(
          sslSocket: SSLSocket,
          hostname: String?,
          protocols: List<z_2>
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)

      val sslParameters = sslSocket.sslParameters
      sslParameters.applicationProtocols =
              k_2.a.b(protocols).toTypedArray()

      // The parameters are written back; edits to the fetched object alone do not reach the
      // socket.
      sslSocket.sslParameters = sslParameters
    } catch (iae: IllegalArgumentException) {
      // Rewrapped so callers handle it as an I/O failure on the connection.
      throw IOException("Android internal error", iae)
    }
  }

  companion object {
    val isSupported: Boolean
      get() = k_2.a.h() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun create(): m_2? = if (isSupported) Api29SocketAdapter() else null
  }
}
