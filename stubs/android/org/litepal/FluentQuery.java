/* Stand-in for the LitePal library (org.litepal): the query built by LitePal.where(..). */
package org.litepal;

import java.util.List;

/**
 * {@code LitePal.where(conditions).order("column asc").find(Model.class)}.
 */
public class FluentQuery {

    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * An SQL ORDER BY term such as {@code "createDate asc"}.
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /**
     * The matching rows as new model objects (a null bound value matches no row).
     */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, conditions, orderBy);
    }
}
