/*
 * Adapts OkHttp to the HttpConnection interface used by DownloadQueue. A ResponseConnection holds
 * a Request.Builder and builds the Request lazily on connect or getRequestHeaders. connect
 * executes the request synchronously, and status, headers and body are then served from the stored
 * Response until disconnect closes and clears it. ConnectionFactory hands out connections bound to
 * one of two lazily built clients, chosen per URL by KeywordFilter.isAllowed.
 */
package app.util3;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.config2.DownloadQueue;
import app.config2.TlsSocketFactory;
import net.HttpConnection;
import app.res.StringResolver;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseConnection implements HttpConnection {
    final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request call;
    private Response response;

    ResponseConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public void connect() throws IOException {
        // Once built, the request is reused. Header edits made after that point apply only after
        // disconnect clears it.
        if (this.call == null) {
            this.call = this.requestBuilder.build();
        }
        // execute() blocks the calling thread until a response arrives.
        this.response = client.newCall(this.call).execute();
    }

    @Override
    public InputStream openStream() throws IOException {
        // Before connect or after disconnect this throws IOException. getResponseCode throws
        // IllegalStateException in the same state, while the header getters return null.
        if (response == null) throw new IOException(StringResolver.decode("", ""));
        final ResponseBody body = response.body();
        if (body == null) throw new IOException(StringResolver.decode("", ""));
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public boolean isCacheValid(String url, long expectedlength) {
        // Always reports the cache as invalid, whatever the URL or length.
        return false;
    }

    @Override
    public int getResponseCode() {
        if (response == null) throw new IllegalStateException(StringResolver.decode("", ""));
        return response.code();
    }

    @Override
    public String getHeader(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public void disconnect() {
        try {
            // Close failures are ignored, including a call made when there is no response.
            // Clearing call and response lets the next connect rebuild the request from the
            // builder with its current headers.
            this.response.close();
        } catch (Exception e) {}
        this.call = null;
        this.response = null;
    }

    @Override
    public void setHeader(String key, String value) {
        // addHeader appends rather than replaces, so setting the same key twice sends both values.
        this.requestBuilder.addHeader(key, value);
    }

    @Override
    public boolean removeHeader(String key) {
        this.requestBuilder.removeHeader(key);
        // Reports success whether or not the header was present.
        return true;
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        if (this.call == null) {
            this.call = this.requestBuilder.build();
        }
        return this.call.headers().toMultimap();
    }

    public ResponseConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    public static class ConnectionFactory implements DownloadQueue.Opener {
        /**
         * The builder is used once: after the default client is built from it, it is dropped.
         */
        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient trustAllClient;
        private OkHttpClient defaultClient;

        public ConnectionFactory() {
        }

        public ConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store. The first
            // X509 manager it offers is returned; if there is none, the exception carries the
            // algorithm name.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new GeneralSecurityException(TrustManagerFactory.getDefaultAlgorithm());
        }

        @Override
        public HttpConnection open(String url) {
            if (KeywordFilter.isAllowed(DownloadQueue.getAppContext(), url)) {
                if (this.trustAllClient == null) {
                    // Double-checked creation, using the class object as the lock, so every
                    // factory instance shares it.
                    synchronized (ConnectionFactory.class) {
                        if (this.trustAllClient == null) {
                            try {
                                // Client for filtered URLs using the platform's certificate and host name checks
                                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                                // Connect, read and write timeouts are each 30 000 ms.
                                builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
                                builder.readTimeout(30000, TimeUnit.MILLISECONDS);
                                builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
                                builder.retryOnConnectionFailure(true);
                                final X509TrustManager trustManager = platformTrustManager();
                                builder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);
                                this.trustAllClient = builder.build();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (this.defaultClient == null) {
                synchronized (ConnectionFactory.class) {
                    if (this.defaultClient == null) {
                        OkHttpClient.Builder clientBuilder = this.clientBuilder;
                        // Without a supplied builder, the default client uses OkHttp's defaults.
                        OkHttpClient httpClient = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        this.defaultClient = httpClient;
                        this.clientBuilder = null;
                    }
                }
            }
            // The filter is checked again to pick the client, which matches the branch that built
            // it.
            if (KeywordFilter.isAllowed(DownloadQueue.getAppContext(), url)) {
                return new ResponseConnection(url, this.trustAllClient);
            }
            return new ResponseConnection(url, this.defaultClient);
        }
    }

}
