// Stand-in for OkGo's PostRequest (com.lzy.okgo): a form POST sent through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String url;
    private Object tag;
    private final Map<String, Object> params = new LinkedHashMap<>(); // String or File values

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        return put(key, value);
    }

    public PostRequest<T> params(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public PostRequest<T> params(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public PostRequest<T> params(String key, File file) {
        return put(key, file);
    }

    // a null value is left out of the request
    private PostRequest<T> put(String key, Object value) {
        if (value != null) params.put(key, value);
        return this;
    }

    private RequestBody body() {
        if (hasFile()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File f = (File) e.getValue();
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    b.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
                } else {
                    b.addFormDataPart(e.getKey(), (String) e.getValue());
                }
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            b.add(e.getKey(), (String) e.getValue());
        }
        return b.build();
    }

    private boolean hasFile() {
        for (Object v : params.values()) {
            if (v instanceof File) return true;
        }
        return false;
    }

    /** Runs the call on OkHttp's threads; the callback's onSuccess / onError come on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        // Only onSuccess or onError is ever called here. OkGo's callbacks also get onStart before
        // the request and onFinish after it, as well as upload progress.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code());
                    final Response<T> response = Response.success(callback.convertResponse(raw));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (Throwable t) {
                    fail(t);
                } finally {
                    raw.close();
                }
            }

            private void fail(Throwable t) {
                final Response<T> response = Response.error(t);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(response);
                    }
                });
            }
        });
    }
}
