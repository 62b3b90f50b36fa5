package com.velnenex.menstrualcycle.ui.mine;

import java.io.Serializable;

/**
 * One row of the mine tab model. mode is the identity bitmask the row is shown for; rows of a
 * section sort by order.
 */
public class MineItemModel implements Serializable, Comparable<MineItemModel> {
    public String title;
    public int mode;
    public int order;

    @Override
    public int compareTo(MineItemModel other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
