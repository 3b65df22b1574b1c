/*
 * Declares a single no-argument callback, onDialogClosing, for implementers to receive.
 */
package com.norvivia.spinner.free.fragments;

public interface IDialogClosing {

    void onDialogClosing();
}
