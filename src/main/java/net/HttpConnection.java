/*
 * Abstracts one HTTP exchange for the downloader. Callers set or remove request headers, connect,
 * read the code, the headers and the body stream, then disconnect.
 */
package net;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** One HTTP request of a download: headers set before connect, the response read after. */
public interface HttpConnection {
    void connect() throws IOException;

    InputStream openStream() throws IOException;

    Map<String, List<String>> getResponseHeaders();

    Map<String, List<String>> getRequestHeaders();

    boolean isCacheValid(String url, long expectedLength);

    int getResponseCode() throws IOException;

    String getHeader(String name);

    void disconnect();

    void setHeader(String key, String value);

    boolean removeHeader(String key);
}
