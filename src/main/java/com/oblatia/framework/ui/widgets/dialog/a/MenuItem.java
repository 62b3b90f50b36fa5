/*
 * One menu row: its shown text and the value reported on tap.
 */
package com.oblatia.framework.ui.widgets.dialog.a;

public class MenuItem {
	public String text;
	public int value;
}
