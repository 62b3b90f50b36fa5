/*
 * Serializable holder for one contact: an id that defaults to "0", a version, a name and its phone
 * numbers.
 */
package com.velnenex.ui.activity.my.binding;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人信息
 */
@Deprecated
public class ContactsInfo implements Serializable {

	public String contactsId = "0";
    public String version = "";
	public String name = "";
    public ArrayList<String> phoneNumbers = new ArrayList<String>();

}
