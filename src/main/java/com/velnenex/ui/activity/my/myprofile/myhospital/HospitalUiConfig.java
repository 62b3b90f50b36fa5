/*
 * Two display flags for HospitalActivity: fromCircle keeps it open until the sync reports a join,
 * and isSameCity adds a change-city action.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import java.io.Serializable;

public class HospitalUiConfig implements Serializable{
    public boolean fromCircle = false;
    public boolean isSameCity = false;
}
