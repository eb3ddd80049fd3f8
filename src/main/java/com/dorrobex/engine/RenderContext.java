package com.dorrobex.engine;

/**
 * The rendering pass that a component's view is created in.
 */
public interface RenderContext {
}
