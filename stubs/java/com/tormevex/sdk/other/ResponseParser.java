/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

/**
 * Reads replies of the SDK's requests.
 */
public class ResponseParser {

    /** The body as text, decoded with the reply's charset (UTF-8 when none is given). */
    public static String getBody(HttpResult result) {
        if (result == null) {
            return null;
        }
        return new String(result.body, result.charset);
    }
}
