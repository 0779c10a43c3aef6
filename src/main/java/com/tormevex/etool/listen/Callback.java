/*
 * Two-way result of an asynchronous call; both methods take an untyped Object.
 */
package com.tormevex.etool.listen;

/**
 * Result of a look-up: onSucess with the result, or onError with the reason.
 */
public interface Callback {

    void onSucess(Object result);

    void onError(Object error);
}
