package com.norvivia.spinner.free.models;

import java.io.Serializable;

/**
 * A store offered by the store selector; no member of it is read.
 */
public class Store implements Serializable {

    private static final long serialVersionUID = 0L;
}
