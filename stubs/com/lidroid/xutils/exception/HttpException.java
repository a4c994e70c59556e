// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
