package com.oblatia.framework.ui.widgets.wheel;

/** A wheel picker's title, values and first selection. */
public class WheelPickerModel extends WheelModel {

    public String[] getValues() {
        return getOptions();
    }

    public void setValues(String[] values) {
        setOptions(values);
    }
}
