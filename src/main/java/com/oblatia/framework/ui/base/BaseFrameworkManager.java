/*
 * Abstract, empty subclass of FrameworkManager that serves as a base type here.
 */
package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkManager;

public abstract class BaseFrameworkManager extends FrameworkManager {

}
