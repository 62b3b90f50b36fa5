/*
 * Collects a query as a fluent chain. from(type) starts it, where/and/or build a single
 * WhereBuilder, orderBy appends sort terms in call order, and limit/offset store numbers. The
 * getters hand these parts to the code that turns them into SQL.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A query on an entity's table: conditions, order, limit and offset. */
public class Selector {

    public static class OrderBy {
        private final String column;
        private final boolean desc;

        public OrderBy(String column, boolean desc) {
            this.column = column;
            this.desc = desc;
        }

        @Override
        public String toString() {
            // The column is quoted; for example, OrderBy("age", true) gives "age" DESC.
            return "\"" + column + "\" " + (desc ? "DESC" : "ASC");
        }
    }

    private final Class<?> entityType;
    private WhereBuilder where;
    private List<OrderBy> orderByList;
    /**
     * Both default to 0; what 0 means is left to the code that reads the getters.
     */
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.create(column, op, value);
        return this;
    }

    /**
     * The builder is kept by reference, so later and/or calls on this Selector change the caller's
     * builder too.
     */
    public Selector where(WhereBuilder builder) {
        where = builder;
        return this;
    }

    public Selector and(String column, String op, Object value) {
        // With no condition yet, and() starts the clause instead of calling a null builder.
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        // As with and(), a first condition starts the clause with no OR joiner.
        if (where == null) {
            return where(column, op, value);
        }
        where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        if (orderByList == null) {
            orderByList = new ArrayList<OrderBy>();
        }
        orderByList.add(new OrderBy(column, desc));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public List<OrderBy> getOrderByList() {
        // Null until the first orderBy call.
        return orderByList;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
