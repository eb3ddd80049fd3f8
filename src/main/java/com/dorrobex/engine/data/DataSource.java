package com.dorrobex.engine.data;

/**
 * A view or object that data is bound to.
 */
public interface DataSource {
}
