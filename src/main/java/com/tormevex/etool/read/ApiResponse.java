/*
 * Wraps an untyped list so that DataCallback can hand the rows on in one object.
 */
package com.tormevex.etool.read;

import java.util.List;

/**
 * The rows of a list reply.
 */
public class ApiResponse {

    private final List datas;

    public ApiResponse(List datas) {
        this.datas = datas;
    }

    public List getDatas() {
        return datas;
    }
}
