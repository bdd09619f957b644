/*
 * Generic callback that delivers a result code, an exception and typed data.
 */
package com.elraro.charge.interfaces;

public interface ResultCallback<T> {
    void onResult(int code, Exception exception, T data);
}
