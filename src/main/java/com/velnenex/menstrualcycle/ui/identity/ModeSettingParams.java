package com.velnenex.menstrualcycle.ui.identity;

/**
 * The launch flags of ModeSettingActivity, passed on as its intent extras.
 */
public class ModeSettingParams {
    public boolean fromModeChange;
    public boolean fromPregnancy2Mother;
    public boolean toPregnancyOrMother;
    public boolean isModeChange;

    public ModeSettingParams(boolean isModeChange, boolean fromPregnancy2Mother, boolean toPregnancyOrMother) {
        this.isModeChange = isModeChange;
        this.fromPregnancy2Mother = fromPregnancy2Mother;
        this.toPregnancyOrMother = toPregnancyOrMother;
    }
}
