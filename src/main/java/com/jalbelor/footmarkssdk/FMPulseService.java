/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalbelor.footmarkssdk;

public class FMPulseService {
}
