/* Stand-in for the Tata native-ad SDK, whose sources are not in the repo and which no registry serves: it serves no ads. */
package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where ads go in a list: fixed row positions chosen by the app.
 */
public class TataNativeAdPositioning {

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The positions of one list, in the order they were added. */
    public static class TataClientPositioning {
        private final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = Collections.unmodifiableList(new ArrayList<Integer>(fixedPositions));
        }
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            positions.add(position);
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(positions);
        }
    }
}
