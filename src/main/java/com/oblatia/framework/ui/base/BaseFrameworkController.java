/*
 * Empty subclass that offers FrameworkController under this package for UI code.
 */
package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkController;

public class BaseFrameworkController extends FrameworkController {
}
