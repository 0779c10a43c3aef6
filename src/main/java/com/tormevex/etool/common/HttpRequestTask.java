/*
 * Runs HTTP requests through one shared Apache client that is built on first use, either at once
 * through send or in the background as an AsyncTask. send executes the request and buffers the
 * whole entity into a BufferedHttpResponse. doInBackground calls send on a worker thread and turns
 * any failure into null. onPostExecute then passes the result and the request's URL to the
 * listener on the main thread. SuperDataMan also calls send directly from its own worker threads.
 */
package com.tormevex.etool.common;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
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
import org.apache.http.util.EntityUtils;

/**
 * Sends one request on a worker thread and hands the whole reply, or null when it could not be
 * had, to the listener on the main thread.
 */
public class HttpRequestTask extends AsyncTask<HttpUriRequest, Void, BufferedHttpResponse> {

	public interface HttpResponseListener {
		void onComplete(String url, BufferedHttpResponse response);
	}

	/**
	 * Used as both the connect timeout and the socket timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 15000;
	/**
	 * Shared by every task and every direct send, with a pooling connection manager.
	 */
	private static CloseableHttpClient client;

	private final HttpResponseListener listener;
	private String url;

	public HttpRequestTask(HttpResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Synchronized so that two threads racing on first use build only one client.
	 */
	private static synchronized CloseableHttpClient client() {
		if (client == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build();
			// plain http only: the app's hosts are all http, and the platform's own old
			// org.apache.http.conn.ssl classes clash with httpclient's TLS factory
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			// Because only http is registered, a request for any other scheme throws from execute.
			client = HttpClients.custom().setDefaultRequestConfig(config)
					.setConnectionManager(new PoolingHttpClientConnectionManager(registry)).build();
		}
		return client;
	}

	/** Sends the request on the calling thread and reads the whole reply. */
	public static BufferedHttpResponse send(HttpUriRequest request) throws Exception {
		// This blocks the calling thread until the reply arrives or a timeout fires, so it must
		// not run on the main thread.
		HttpResponse response = client().execute(request);
		HttpEntity entity = response.getEntity();
		// Reading the entity fully also returns the connection to the pool, and a reply with no
		// entity gives an empty body.
		byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
		// The content type is null when there is no entity or no Content-Type header.
		String type = entity == null || entity.getContentType() == null ? null : entity.getContentType().getValue();
		return new BufferedHttpResponse(response.getStatusLine().getStatusCode(), type, body);
	}

	@Override
	protected BufferedHttpResponse doInBackground(HttpUriRequest... requests) {
		// A missing request yields null, which the listener receives with a null url.
		if (requests == null || requests.length == 0 || requests[0] == null) {
			return null;
		}
		// Saved here for onPostExecute, which runs after this on the main thread.
		url = requests[0].getURI().toString();
		try {
			return send(requests[0]);
		} catch (Exception e) {
			// Any failure, such as a timeout or an I/O error, reaches the listener only as a null
			// response.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BufferedHttpResponse response) {
		if (listener != null) {
			listener.onComplete(url, response);
		}
	}
}
