package com.norvivia.spinner.free.models;

import java.io.Serializable;

/**
 * An ingredient line as the shopping-list adapter's click listeners hand it on; no member of it
 * is read.
 */
public class ShoppingListIngredient implements Serializable {

    private static final long serialVersionUID = 0L;
}
