/*
 * A marker event with no data, posted after a hospital is picked; the province and city screens
 * finish when it reaches them.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import com.oblatia.app.common.event.EventMessage;

public class HospitalSelectedEvent extends EventMessage {
}
