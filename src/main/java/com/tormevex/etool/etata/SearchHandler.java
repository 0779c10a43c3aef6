/*
 * The event is a plain string, so subscribers must compare it by value.
 */
package com.tormevex.etool.etata;

/**
 * Search requests sent over EToolEventBus: TYPE_OPEN asks the hosting screen to open search.
 */
public class SearchHandler {
    public static final String TYPE_OPEN = "search_open";
}
