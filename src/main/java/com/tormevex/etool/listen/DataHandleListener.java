/*
 * The type parameter lets the result reach the caller as T, with no cast.
 */
package com.tormevex.etool.listen;

/**
 * Typed result of a data manager's request: onComplete with the result, or onFail with the reason.
 */
public interface DataHandleListener<T> {

    void onFail(Object key, String msg);

    void onComplete(Object key, T result);
}
