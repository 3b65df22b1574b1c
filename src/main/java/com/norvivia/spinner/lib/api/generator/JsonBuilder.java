package com.norvivia.spinner.lib.api.generator;

import org.codehaus.jackson.JsonFactory;

/**
 * JSON generation factory
 */
public class JsonBuilder {

    /**
     * Created on the first getFactory() call, then shared by every builder in this package.
     */
    private static JsonFactory factory;

    /**
     * Get the outbound JSON generation factory
     * @return the shared JsonFactory, created on first use
     */
    public static JsonFactory getFactory() {
        if (factory == null) {
            factory = new JsonFactory();
        }

        return factory;
    }
}
