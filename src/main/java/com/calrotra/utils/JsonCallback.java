/*
 * OkGo callback that parses the response body into T with Gson. The target type comes either from
 * an explicit Class or from the generic argument of an anonymous subclass. onSuccess does nothing,
 * so callers override it.
 */
package com.calrotra.utils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用Gson把返回的json解析成T
 */
public class JsonCallback<T> extends AbsCallback<T> {
    private Type type;

    /**
     * T取自匿名子类的泛型参数: new JsonCallback<AddressList>() {..}
     */
    public JsonCallback() {
        // This form needs getClass() to be a direct subclass that fixes T to a concrete type, as
        // in the anonymous-class form.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public JsonCallback(Class<T> clazz) {
        type = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().charStream(), type);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }
}
