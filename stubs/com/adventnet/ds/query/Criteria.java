/*
 * Stand-in for the persistence framework's Criteria. Comparators: 0 equal, 1 not equal, 2 like, 3 not like, 8 in,
 * 9 not in; "*" is the wildcard of like, and a null value with equal or not equal means IS NULL or IS NOT NULL.
 * It renders itself as SQL with its values as parameters, and can also test a row in memory against equal conditions
 * joined by AND.
 */
package com.adventnet.ds.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class Criteria {
    private Column column;
    private Object value;
    private int comparator;
    private boolean caseSensitive;
    private Criteria left;
    private Criteria right;
    private String operator;

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
    }

    private Criteria(Criteria left, String operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria and(Criteria criteria) {
        return new Criteria(this, "AND", criteria);
    }

    public Criteria or(Criteria criteria) {
        return new Criteria(this, "OR", criteria);
    }

    /** The column of the first condition; its table is the one a delete by criteria works on. */
    public Column getColumn() {
        return operator == null ? column : left.getColumn();
    }

    private List<Object> values() {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            values.addAll((Collection) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else {
            values.add(value);
        }
        return values;
    }

    private boolean ignoreCase() {
        return !caseSensitive && (value instanceof String || comparator == 2 || comparator == 3);
    }

    public String toSQL(List<Object> params) {
        if (operator != null) {
            return "(" + left.toSQL(params) + " " + operator + " " + right.toSQL(params) + ")";
        }
        String col = column.toSQL();
        if (value == null && comparator <= 1) {
            return col + (comparator == 0 ? " IS NULL" : " IS NOT NULL");
        }
        if (comparator == 8 || comparator == 9) {
            List<Object> values = values();
            params.addAll(values);
            return col + (comparator == 9 ? " NOT IN (" : " IN (") + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ")";
        }
        Object param = comparator == 2 || comparator == 3 ? String.valueOf(value).replace('*', '%') : value;
        if (ignoreCase()) {
            col = "LOWER(CAST(" + col + " AS VARCHAR))";
            param = String.valueOf(param).toLowerCase();
        }
        params.add(param);
        return col + new String[]{" = ?", " <> ?", " LIKE ?", " NOT LIKE ?"}[comparator];
    }

    /** Tests a row in memory (equal conditions joined by AND): the function gives the value of a column name in that row. */
    public boolean matches(Function<String, Object> row) {
        if (operator != null) {
            return left.matches(row) && right.matches(row);
        }
        Object actual = row.apply(column.getColumnName());
        if (value == null) {
            return actual == null;
        }
        if (actual == null) {
            return false;
        }
        return String.valueOf(actual).equals(String.valueOf(value));
    }
}
