/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A reply read into memory at once, so it stays usable after its client is closed.
 */
public class HttpResult {

    final byte[] body;
    final Charset charset;

    public HttpResult(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        Charset cs = StandardCharsets.UTF_8;
        if (entity != null) {
            body = EntityUtils.toByteArray(entity);
            try {
                org.apache.http.entity.ContentType type = org.apache.http.entity.ContentType.get(entity);
                if (type != null && type.getCharset() != null) {
                    cs = type.getCharset();
                }
            } catch (Exception e) {
                // an unknown charset falls back to UTF-8
            }
        } else {
            body = new byte[0];
        }
        charset = cs;
    }
}
