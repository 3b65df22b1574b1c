/*
 * Declares a package-private class that has no fields or methods.
 */
package com.jalbelor.footmarkssdk;

class CommandQueue
{
}
