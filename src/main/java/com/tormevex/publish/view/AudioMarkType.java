package com.tormevex.publish.view;

/**
 * The kind of mark reported by AudioMarkerListener.onAudioMark.
 */
public enum AudioMarkType {
}
