/*
 * Holds the DEBUG switch as a compile-time constant set to false.
 */
package com.calmetra.tingge;

public final class AppFlags {

	public static final boolean DEBUG = false;
}
