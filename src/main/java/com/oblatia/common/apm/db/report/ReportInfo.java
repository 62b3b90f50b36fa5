/*
 * Plain holder of a label and two string lists, items and extras, all non-null when constructed.
 */
package com.oblatia.common.apm.db.report;

import com.oblatia.common.apm.core.Proguard;

import java.util.ArrayList;

@Proguard
public class ReportInfo {

    public String label = "";
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> extras = new ArrayList<>();
}
