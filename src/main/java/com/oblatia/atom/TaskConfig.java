package com.oblatia.atom;

/** A task's config ("taskName;x;delay;100;mode;y"): its name, delay in ms and run mode. */
public class TaskConfig {
    public String taskName;
    public long delay;
    public String mode;
}
