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

public class ResponseConnection implements HttpConnection {
    final z8.y_2 client;
    private final z8.A_2.a_2 requestBuilder;
    private z8.A_2 call;
    private z8.C_2 response;

    ResponseConnection(z8.A_2.a_2 requestBuilder, z8.y_2 client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public void connect() {
        if (this.call == null) {
            this.call = this.requestBuilder.b();
        }
        this.response = client.b(this.call).a();
    }

    @Override
    public InputStream openStream() throws IOException {
        if (response == null) throw new IOException(StringResolver.decode("", ""));
        final z8.D_2 body = response.a();
        if (body == null) throw new IOException(StringResolver.decode("", ""));
        return body.a();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? null : response.I().e();
    }

    @Override
    public boolean isCacheValid(String url, long expectedlength) {
        return false;
    }

    @Override
    public int getResponseCode() {
        if (response == null) throw new IllegalStateException(StringResolver.decode("", ""));
        return response.m();
    }

    @Override
    public String getHeader(String name) {
        return response == null ? null : response.x(name);
    }

    @Override
    public void disconnect() {
        try {
            this.response.close();
        } catch (Exception e) {}
        this.call = null;
        this.response = null;
    }

    @Override
    public void setHeader(String key, String value) {
        this.requestBuilder.a(key, value);
    }

    @Override
    public boolean removeHeader(String key) {
        this.requestBuilder.h(key, null);
        return true;
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        if (this.call == null) {
            this.call = this.requestBuilder.b();
        }
        return this.call.f().e();
    }

    public ResponseConnection(String url, z8.y_2 client) {
        this(new z8.A_2.a_2().m(url), client);
    }

    public static class ConnectionFactory implements DownloadQueue.Opener {
        private z8.y_2.a_2 clientBuilder;
        private z8.y_2 trustAllClient;
        private z8.y_2 defaultClient;

        public ConnectionFactory() {
        }

        public ConnectionFactory(z8.y_2.a_2 clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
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
                    synchronized (ConnectionFactory.class) {
                        if (this.trustAllClient == null) {
                            try {
                                // Client for filtered URLs using the platform's certificate and host name checks
                                z8.y_2.a_2 builder = new z8.y_2.a_2();
                                builder.e(30000, TimeUnit.MILLISECONDS);
                                builder.O(30000, TimeUnit.MILLISECONDS);
                                builder.R(30000, TimeUnit.MILLISECONDS);
                                builder.P(true);
                                final X509TrustManager trustManager = platformTrustManager();
                                builder.Q(new TlsSocketFactory(trustManager), trustManager);
                                this.trustAllClient = builder.c();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (this.defaultClient == null) {
                synchronized (ConnectionFactory.class) {
                    if (this.defaultClient == null) {
                        z8.y_2.a_2 clientBuilder = this.clientBuilder;
                        z8.y_2 httpClient = clientBuilder != null ? clientBuilder.c() : new z8.y_2();
                        this.defaultClient = httpClient;
                        this.clientBuilder = null;
                    }
                }
            }
            if (KeywordFilter.isAllowed(DownloadQueue.getAppContext(), url)) {
                return new ResponseConnection(url, this.trustAllClient);
            }
            return new ResponseConnection(url, this.defaultClient);
        }
    }

}
