/* Stand-in for android.net.http.AndroidHttpClient, which Android dropped after API 22 (it is not in android-all 15): an Apache HttpClient 4.5 client with the same calls. */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * An HTTP client with a given user agent and 60-second timeouts. Close it when done.
 */
public final class AndroidHttpClient {

    private static final int TIMEOUT_MILLIS = 60 * 1000;

    private final CloseableHttpClient client;

    private AndroidHttpClient(CloseableHttpClient client) {
        this.client = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS)
                .build();
        // plain http only: the platform's own old org.apache.http.conn.ssl classes clash with
        // httpclient's TLS factory, so an https request fails as an unsupported scheme
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        return new AndroidHttpClient(HttpClients.custom()
                .setUserAgent(userAgent)
                .setDefaultRequestConfig(config)
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .build());
    }

    /**
     * Unlike the platform class, which throws when a request is sent from the main thread, this
     * stub sends it from any thread.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
