// Stand-in for OkGo's AbsCallback (com.lzy.okgo): converts the OkHttp answer and receives the result.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Runs on OkHttp's thread; what it throws reaches onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Main thread. */
    public abstract void onSuccess(Response<T> response);

    /** Main thread: no answer, an HTTP error or a body that did not convert. */
    public void onError(Response<T> response) {
    }
}
