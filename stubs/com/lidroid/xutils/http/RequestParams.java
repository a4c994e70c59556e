// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Body parameters, form-encoded in the given charset. */
public class RequestParams {
    private final String charset;
    private final StringBuilder body = new StringBuilder();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, String value) {
        try {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, charset))
                    .append('=').append(URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getCharset() {
        return charset;
    }

    public String getBody() {
        return body.toString();
    }
}
