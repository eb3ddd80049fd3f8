/*
 * Keys are unique, so putting a key twice keeps the last value. The data source is null until set
 * and plays no part in equals or hashCode.
 */
package com.dorrobex.engine.component.value;

import com.dorrobex.engine.data.DataSource;

import java.util.HashMap;

/**
 * An event's payload: string values by key, and the data source of the view it came from.
 */
public class ValueMap extends HashMap<String, String> {

    private DataSource dataSource;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
