/*
 * The fields are package-private, so only code in this package, such as queryInfo, reads them. A
 * field left unset stays null and is passed to the query as null.
 */
package com.tencent.ysdk.shell.framework.database;

/**
 * The parts of one query for BaseDBHelper.queryInfo; selection values go in as arguments.
 */
public class DBQueryParams {

    String table;
    /**
     * Each ? in selection is filled from selectionArgs in order.
     */
    String selection;
    String[] selectionArgs;
    String orderBy;
    /**
     * A string as SQLite takes it, e.g. "10", or "5,10" for an offset and a count.
     */
    String limit;

    public void setTable(String table) {
        this.table = table;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
