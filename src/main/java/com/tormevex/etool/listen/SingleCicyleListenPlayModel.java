/*
 * prev and next both return the current article held by ListenPlayModel, so skipping either way
 * replays it; the list is never consulted.
 */
package com.tormevex.etool.listen;

import java.util.List;

/**
 * Single-track repeat: the current article is both the previous and the next one.
 */
public class SingleCicyleListenPlayModel extends ListenPlayModel {

    public SingleCicyleListenPlayModel(ListenActicle current, List<ListenActicle> acticles) {
        super(current, acticles);
    }

    @Override
    public ListenActicle prev() {
        return current;
    }

    @Override
    public ListenActicle next() {
        return current;
    }
}
