package com.oblatia.framework.ui.widgets.dialog;

/** The same helper under the name some pages use: {@code ProgressDialogUtil.create}. */
public class ProgressDialogUtil extends ProgressDialogHelper {
}
