/*
 * Groups MilestoneSingleItemModel items in a public list that addItem appends to in call order and
 * clear empties.
 */
package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class MilestoneDoubleItemModel {
    public List<MilestoneSingleItemModel> doubleItem = new ArrayList<MilestoneSingleItemModel>();

    public void addItem(MilestoneSingleItemModel item){
        doubleItem.add(item);
    }

    public void clear() {
        doubleItem.clear();
    }
}
