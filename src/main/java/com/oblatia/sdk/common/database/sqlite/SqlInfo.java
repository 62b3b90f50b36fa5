/*
 * Holds a SQL string and an argument list that stays null until the first addBindArg. Both array
 * getters return null, not an empty array, while no argument is set.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A SQL statement with its bind arguments. */
public class SqlInfo {
    private final String sql;
    private List<Object> bindArgs;

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public SqlInfo(String sql, List<Object> bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    public void addBindArg(Object arg) {
        if (bindArgs == null) {
            bindArgs = new ArrayList<Object>();
        }
        bindArgs.add(arg);
    }

    public Object[] getBindArgsAsArray() {
        // The Object array keeps each argument's own type.
        return bindArgs == null ? null : bindArgs.toArray();
    }

    public String[] getBindArgsAsStrArray() {
        if (bindArgs == null) {
            return null;
        }
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = bindArgs.get(i);
            // A null argument stays null, and any other becomes its String.valueOf text; for
            // example, 5 gives "5".
            args[i] = arg == null ? null : String.valueOf(arg);
        }
        return args;
    }
}
