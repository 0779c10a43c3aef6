/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import org.apache.http.client.methods.HttpGet;

/**
 * Makes the SDK's HTTP client and requests.
 */
public class HttpClientFactory {

    private static final String USER_AGENT = "TataSdk";

    public static AndroidHttpClient createClient() {
        return AndroidHttpClient.newInstance(USER_AGENT);
    }

    /** A GET for the url; throws IllegalArgumentException when the url is not a valid URI. */
    public static HttpGet createGet(String url, Context context) {
        return new HttpGet(url);
    }
}
