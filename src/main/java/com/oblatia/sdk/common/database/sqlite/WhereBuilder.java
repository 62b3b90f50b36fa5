/*
 * Builds a WHERE clause text together with a parallel list of argument values. Each condition adds
 * a quoted column, an operator and a ? placeholder, so a value never enters the SQL text, and
 * getArgs returns the values in placeholder order.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause of column conditions, their values bound as arguments. */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder create(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public static WhereBuilder build(String column, String op, Object value) {
        return create(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        // The first condition gets no joiner, so and/or on an empty clause just start it.
        if (joiner != null && clause.length() > 0) {
            clause.append(' ').append(joiner).append(' ');
        }
        clause.append('"').append(column).append("\" ");
        if (value == null) {
            // A null value can't be bound, so = becomes IS NULL and any other operator becomes IS
            // NOT NULL; for example, ("name", "<", null) gives "name" IS NOT NULL.
            clause.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            clause.append(op).append(" ?");
            // Booleans bind as 1 or 0, matching how SqlBuilder stores them.
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            // Every argument is sent as text. Null never reaches here, because a null value adds
            // no argument.
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    @Override
    public String toString() {
        return getClause();
    }
}
