package com.tormevex.etool.video;

/**
 * Tracker of a video's play events; the events themselves go to the monitor server through
 * VideoConversionTracker.
 */
public class TataConversionTracker {
}
