/*
 * Marks list entries that may be category headers rather than ordinary rows.
 */
package com.norvivia.spinner.free.models;

public interface CategorizedListItem {
    boolean isCategory();
}
