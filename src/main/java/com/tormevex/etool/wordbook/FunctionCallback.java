package com.tormevex.etool.wordbook;

/**
 * The outcome of a background load: the result, or the exception that stopped it.
 */
public interface FunctionCallback<T> {
    void done(T result, Exception e);
}
