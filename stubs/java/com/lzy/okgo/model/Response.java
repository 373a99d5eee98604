// Stand-in for OkGo's Response (com.lzy.okgo): the converted body or the failure.
package com.lzy.okgo.model;

/**
 * This holds only the body or the exception. OkGo's Response also carries the HTTP code, the
 * headers and the raw call.
 */
public class Response<T> {
    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> r = new Response<T>();
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> r = new Response<T>();
        r.exception = exception;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
