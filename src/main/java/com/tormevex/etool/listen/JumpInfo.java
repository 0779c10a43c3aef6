/*
 * Carries the index of the page the listening screens should jump to.
 */
package com.tormevex.etool.listen;

/**
 * Event asking the listening screens to jump to a page (by index).
 */
public class JumpInfo {

    public final int index;

    public JumpInfo(int index) {
        this.index = index;
    }
}
