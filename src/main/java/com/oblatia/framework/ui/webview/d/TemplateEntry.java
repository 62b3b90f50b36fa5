/*
 * Plain mutable holder pairing two public strings, with no validation or behavior.
 */
package com.oblatia.framework.ui.webview.d;

public class TemplateEntry {

    public String pattern;
    public String source;

}
