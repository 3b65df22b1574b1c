package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One element of /v1/users/me/made-counts; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MadeCount implements Serializable {

    private static final long serialVersionUID = 0L;
}
