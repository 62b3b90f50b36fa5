package com.oblatia.common.apm.db;

/** The DAO of one APM table. */
public interface BaseDao {
}
