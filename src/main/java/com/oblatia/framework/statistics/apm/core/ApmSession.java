package com.oblatia.framework.statistics.apm.core;

/**
 * The statistics session of {@link com.oblatia.framework.statistics.apm.session.ApmSession},
 * under the name its callers use.
 */
public class ApmSession extends com.oblatia.framework.statistics.apm.session.ApmSession {
}
