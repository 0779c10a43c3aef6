/*
 * A ListenPlayModel that wraps at both ends by modulo arithmetic over the list held by the
 * superclass.
 */
package com.tormevex.etool.listen;

import java.util.List;

/**
 * List repeat: steps through the list and wraps round at both ends. An article that is not in the
 * list has no neighbours.
 */
public class CicyleListenPlayModel extends ListenPlayModel {

    public CicyleListenPlayModel(ListenActicle current, List<ListenActicle> acticles) {
        super(current, acticles);
    }

    @Override
    public ListenActicle prev() {
        int index = indexOfCurrent();
        if (index < 0) {
            return null;
        }
        // Adding size before the modulo keeps the index non-negative: at index 0 of 5 items,
        // (0-1+5)%5 = 4, the last article.
        return acticles.get((index - 1 + acticles.size()) % acticles.size());
    }

    @Override
    public ListenActicle next() {
        int index = indexOfCurrent();
        if (index < 0) {
            return null;
        }
        return acticles.get((index + 1) % acticles.size());
    }
}
