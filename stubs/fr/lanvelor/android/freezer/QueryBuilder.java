/* Stand-in for the Freezer runtime (fr.lanvelor.android.freezer, not served): the base of the
 * generated *QueryBuilder classes. It collects the where clause, its bound values, the sort order
 * and the limit, and turns a builder into a subquery when it is nested in another one. */
package fr.lanvelor.android.freezer;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are written with plain "?" placeholders; every value is bound, never pasted into the
 * SQL. Selectors, and(), or(), beginGroup() and endGroup() append to queryBuilder in call order,
 * so select().id().equalsTo("a").or().id().equalsTo("b") reads "id = ? or id = ?".
 */
public abstract class QueryBuilder {

    /**
     * true for builders from an entity manager's where(): constructQuery then numbers the
     * placeholders (?1, ?2, ...) instead of leaving them positional.
     */
    protected boolean named;

    /**
     * Sees each query before it runs; null for none.
     */
    protected QueryLogger logger;

    /**
     * The where clause built so far, without the "where" keyword.
     */
    protected final StringBuilder queryBuilder = new StringBuilder();

    /**
     * Values for the placeholders of queryBuilder, in the same order.
     */
    protected final List<String> args = new ArrayList<String>();

    private final List<String> sortOrder = new ArrayList<String>();
    private int limitStart = -1;
    private int limitNumber = -1;

    protected QueryBuilder() {
    }

    protected void appendOr() {
        queryBuilder.append(" or ");
    }

    protected void appendAnd() {
        queryBuilder.append(" and ");
    }

    protected void appendBeginGroup() {
        queryBuilder.append('(');
    }

    protected void appendEndGroup() {
        queryBuilder.append(')');
    }

    /**
     * Skips start rows and returns at most number rows; limitStartNumber(20, 10) gives rows 21 to
     * 30. A later call replaces an earlier one.
     */
    protected void limitStartNumber(int start, int number) {
        limitStart = start;
        limitNumber = number;
    }

    /**
     * tablePrefix is the qualifier the generated code passes, e.g. " PHOTO ."; sorts given
     * earlier take precedence over later ones.
     */
    protected void appendSortAsc(String tablePrefix, String column) {
        sortOrder.add(tablePrefix.replaceAll("\\s", "") + column + " asc");
    }

    protected void appendSortDesc(String tablePrefix, String column) {
        sortOrder.add(tablePrefix.replaceAll("\\s", "") + column + " desc");
    }

    /**
     * A table's name as an SQL identifier, quoted so any table name is safe in the query text.
     */
    protected String getTableId(String tableName) {
        return '"' + tableName.replace("\"", "\"\"") + '"';
    }

    /**
     * This builder as a condition on its parent: parentTable rows that are linked, through
     * linkTable rows carrying fieldName, to a childTable row matching this builder's conditions.
     * For example (Photo.user with a user name):
     * <pre>PHOTO._id in (select "PHOTO_USER".photo_id from "PHOTO_USER" where "PHOTO_USER"._field_name = ?
     *   and "PHOTO_USER".user_id in (select "USER"._id from "USER" where name = ?))</pre>
     * The field name and this builder's values are added to parentArgs, in the order of the text.
     * A builder with no conditions matches every linked row. Sort and limit do not apply here.
     */
    public String query(String parentTable, String linkTable, String parentIdColumn, String childIdColumn,
                        String childTable, String fieldName, List<String> parentArgs) {
        StringBuilder sql = new StringBuilder();
        sql.append(parentTable).append("._id in (select ")
                .append(linkTable).append('.').append(parentIdColumn)
                .append(" from ").append(linkTable)
                .append(" where ").append(linkTable).append("._field_name = ?")
                .append(" and ").append(linkTable).append('.').append(childIdColumn)
                .append(" in (select ").append(childTable).append("._id from ").append(childTable);
        parentArgs.add(fieldName);
        String condition = queryBuilder.toString().trim();
        if (condition.length() > 0) {
            sql.append(" where ").append(condition);
            parentArgs.addAll(args);
        }
        sql.append("))");
        return sql.toString();
    }

    /**
     * What follows "from TABLE" in the builder's select: "where ...", "order by ..." and
     * "limit ... offset ...", each only when set; "" for a builder with nothing set.
     */
    protected String constructQuery() {
        StringBuilder sql = new StringBuilder();
        String condition = queryBuilder.toString().trim();
        if (condition.length() > 0) {
            sql.append("where ").append(named ? numberPlaceholders(condition) : condition);
        }
        if (!sortOrder.isEmpty()) {
            sql.append(" order by ");
            for (int i = 0; i < sortOrder.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(sortOrder.get(i));
            }
        }
        if (limitNumber >= 0) {
            sql.append(" limit ").append(limitNumber).append(" offset ").append(Math.max(limitStart, 0));
        }
        return sql.toString().trim();
    }

    /**
     * The values for constructQuery's placeholders.
     */
    protected String[] constructArgs() {
        return args.toArray(new String[args.size()]);
    }

    /**
     * Appends one condition and the value bound to its placeholder (none when value is null).
     */
    void appendCondition(String condition, String value) {
        queryBuilder.append(condition);
        if (value != null) {
            args.add(value);
        }
    }

    /**
     * "?" becomes "?1", "?2", ... in order; the SQL holds no literals, so every "?" is a
     * placeholder.
     */
    private static String numberPlaceholders(String condition) {
        StringBuilder numbered = new StringBuilder(condition.length() + 8);
        int index = 0;
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            numbered.append(c);
            if (c == '?') {
                numbered.append(++index);
            }
        }
        return numbered.toString();
    }

    /**
     * A column of builder T awaiting its comparison; the comparison returns T to go on chaining.
     */
    public abstract static class Selector<T extends QueryBuilder, V> {
        protected final T builder;
        protected final String column;

        protected Selector(T builder, String column) {
            this.builder = builder;
            this.column = column;
        }

        /**
         * column = value; a null value matches rows where the column is null.
         */
        public T equalsTo(V value) {
            if (value == null) {
                builder.appendCondition(column + " is null", null);
            } else {
                builder.appendCondition(column + " = ?", toArgument(value));
            }
            return builder;
        }

        /**
         * The value as bound to the placeholder.
         */
        protected abstract String toArgument(V value);
    }

    public static class StringSelector<T extends QueryBuilder> extends Selector<T, String> {
        public StringSelector(T builder, String column) {
            super(builder, column);
        }

        @Override
        protected String toArgument(String value) {
            return value;
        }
    }

    /**
     * Numbers are bound as text; SQLite compares them numerically against integer/real columns.
     */
    public static class NumberSelector<T extends QueryBuilder, N extends Number> extends Selector<T, N> {
        public NumberSelector(T builder, String column) {
            super(builder, column);
        }

        @Override
        protected String toArgument(N value) {
            return String.valueOf(value);
        }
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    public static class BooleanSelector<T extends QueryBuilder> extends Selector<T, Boolean> {
        public BooleanSelector(T builder, String column) {
            super(builder, column);
        }

        @Override
        protected String toArgument(Boolean value) {
            return value ? "1" : "0";
        }
    }

    /**
     * A List&lt;String&gt; field kept by PrimitiveCursorHelper: equalsTo(value) matches rows whose
     * list holds value.
     */
    public static class ListStringSelector<T extends QueryBuilder> extends Selector<T, String> {
        public ListStringSelector(T builder, String column) {
            super(builder, column);
        }

        @Override
        public T equalsTo(String value) {
            String valueTest = value == null ? "value is null" : "value = ?";
            builder.appendCondition("_id in (select owner_id from " + PrimitiveCursorHelper.STRING_TABLE
                    + " where _field_name = ? and " + valueTest + ")", column);
            if (value != null) {
                builder.args.add(value);
            }
            return builder;
        }

        @Override
        protected String toArgument(String value) {
            return value;
        }
    }
}
