/*
 * Wraps an SSLSocketFactory whose delegate comes from an SSLContext built with an optional trust
 * manager, and limits the enabled protocols on the sockets it creates. The static initializer
 * builds that protocol list once per class load: it probes a default socket's supported protocols
 * and drops each one whose upper-cased name contains a resolved marker. Each createSocket overload
 * delegates, then applies the list when the result is an SSLSocket. Both cipher-suite queries
 * return the static cipherSuites field.
 */
package app.config2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import app.res.StringResolver;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    static String[] protocols;
    static String[] cipherSuites;

    static {
        try {
            // An IOException here is rethrown as a RuntimeException, so the class fails to
            // initialize.
            SSLSocket socket = (SSLSocket) getDefault().createSocket();
            if (socket != null) {
                // Keep the supported protocols that do not contain the excluded marker
                List<String> allowedStrings = new LinkedList<>();
                String[] array = socket.getSupportedProtocols();
                for (String string : array) if (!string.toUpperCase().contains(StringResolver.resolve("", ""))) allowedStrings.add(string);

                // When the probe socket is null, protocols stays null and enableProtocols leaves
                // each socket's defaults in place.
                protocols = allowedStrings.toArray(new String[0]);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance(StringResolver.resolve("", ""));
            // Passing null key managers, null trust managers when none is given, and a null
            // SecureRandom makes the context use the provider defaults.
            context.init(null, trustManager != null ? new X509TrustManager[]{trustManager} : null, null);
            delegate = context.getSocketFactory();
        } catch (Exception ignore) {
            // On failure the delegate stays null and the error is only printed.
            ignore.printStackTrace();
        }
    }

    private void enableProtocols(SSLSocket socket) {
        if (protocols != null) socket.setEnabledProtocols(protocols);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This layered overload wraps an existing socket for the given host and port and passes
        // autoClose through.
        Socket sock = delegate.createSocket(socket, host, port, autoClose);
        if (sock instanceof SSLSocket) enableProtocols((SSLSocket) sock);
        return sock;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return cipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket sock = delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) enableProtocols((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket sock = delegate.createSocket(host, port, localHost, localPort);
        if (sock instanceof SSLSocket) enableProtocols((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket sock = delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) enableProtocols((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sock = delegate.createSocket(address, port, localAddress, localPort);
        if (sock instanceof SSLSocket) enableProtocols((SSLSocket) sock);
        return sock;
    }
}
