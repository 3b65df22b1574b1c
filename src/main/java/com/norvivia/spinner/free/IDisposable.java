package com.norvivia.spinner.free;

/**
 * Releases the resources held by the implementing object.
 */
public interface IDisposable
{
    /**
     * Releases whatever the implementation holds; the interface places no other rule on callers.
     */
    void dispose();
}
