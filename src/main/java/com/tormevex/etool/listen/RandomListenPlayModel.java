/*
 * prev and next both draw a random article from the same list, skipping the current one whenever
 * another exists.
 */
package com.tormevex.etool.listen;

import java.util.List;
import java.util.Random;

/**
 * Random play: any other article of the list, picked at random; the current one when it is alone.
 */
public class RandomListenPlayModel extends ListenPlayModel {

    private static final Random RANDOM = new Random();

    public RandomListenPlayModel(ListenActicle current, List<ListenActicle> acticles) {
        super(current, acticles);
    }

    @Override
    public ListenActicle prev() {
        return pick();
    }

    @Override
    public ListenActicle next() {
        return pick();
    }

    private ListenActicle pick() {
        // A null or empty list gives null.
        if (acticles == null || acticles.isEmpty()) {
            return null;
        }
        int index = indexOfCurrent();
        if (acticles.size() == 1) {
            return acticles.get(0);
        }
        // Draws among the slots other than the current one, then shifts past it. Example: four
        // articles with current at 1: nextInt(3) gives 0 to 2, and 1 or 2 become 2 or 3, so the
        // result is 0, 2 or 3. When current is not in the list (index -1), every slot can be
        // drawn.
        int pick = RANDOM.nextInt(acticles.size() - (index < 0 ? 0 : 1));
        if (index >= 0 && pick >= index) {
            pick++;
        }
        return acticles.get(pick);
    }
}
