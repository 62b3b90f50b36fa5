package com.velnenex.menstrualcycle.ui.mine;

import java.io.Serializable;
import java.util.List;

/**
 * The mine tab model (asset mine.json): sections, and one item group per section.
 */
public class MineModel implements Serializable {
    private List<MineSection> sections;
    private List<List<MineItemModel>> items;

    public List<MineSection> getSections() {
        return sections;
    }

    public void setSections(List<MineSection> sections) {
        this.sections = sections;
    }

    public List<List<MineItemModel>> getItems() {
        return items;
    }

    public void setItems(List<List<MineItemModel>> items) {
        this.items = items;
    }
}
