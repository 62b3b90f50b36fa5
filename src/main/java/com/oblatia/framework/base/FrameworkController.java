package com.oblatia.framework.base;

/**
 * Base of the framework's controllers: business logic a screen delegates to.
 */
public class FrameworkController {
}
