package com.velnenex.menstrualcycle.ui.mine;

import java.io.Serializable;

/**
 * One section of the mine tab model. mode is the identity bitmask the section is shown for.
 */
public class MineSection implements Serializable {
    public String title;
    public int mode;
}
