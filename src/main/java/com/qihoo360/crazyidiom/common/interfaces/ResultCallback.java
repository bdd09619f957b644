/*
 * Generic callback that delivers a status code, an exception and a result of type T in a single
 * call.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface ResultCallback<T> {

  void onResult(int code, Exception e, T obj);
}
