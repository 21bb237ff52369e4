package com.melraren.homeworkoutsuite.model;

import java.util.List;

/**
 * The session table of the bundled data, one row per session.
 */
public class Table {
    private List<TableRow> rows;

    public List<TableRow> getRows() {
        return rows;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
    }
}
