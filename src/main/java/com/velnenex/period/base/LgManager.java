/*
 * Abstract app-level base type for managers, adding nothing to FrameworkManager.
 */
package com.velnenex.period.base;

import com.oblatia.framework.base.FrameworkManager;

public abstract class LgManager extends FrameworkManager {
}
