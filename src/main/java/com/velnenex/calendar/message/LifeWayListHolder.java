/*
 * Wraps a list of LifeWay models; a null list becomes a new empty list, so the field starts out
 * non-null.
 */
package com.velnenex.calendar.message;

import com.velnenex.calendar.model.LifeWayModel;

import java.util.ArrayList;
import java.util.List;

public class LifeWayListHolder {

    public List<LifeWayModel> lifeWays;

    public LifeWayListHolder(List<LifeWayModel> lifeWays) {
        if(null == lifeWays){
            lifeWays = new ArrayList<>();
        }
        this.lifeWays = lifeWays;
    }
}
