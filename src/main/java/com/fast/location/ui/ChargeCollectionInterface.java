package com.fast.location.ui;

/** The collection row at position asks to uncollect its station (collectId id). */
public interface ChargeCollectionInterface {
    /**
     * position is the adapter row; id is the collectId.
     */
    void delete(int position, int id);
}
