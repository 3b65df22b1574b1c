package com.norvivia.spinner.lib.api.generator;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;

import java.util.Map;

/**
 * Construct a request body from a Java Map object
 */
public interface RequestBuilder {

    /**
     * Convert a Map into a object
     * @param params Map parameter set
     * @return Object
     * @throws DinnerSpinnerServiceException
     */
    Object build(Map<String, Object> params) throws DinnerSpinnerServiceException;
}
