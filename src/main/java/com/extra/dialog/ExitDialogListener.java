package com.extra.dialog;

/**
 * The three choices of the exit dialog.
 */
public interface ExitDialogListener {
    void onRate();

    void onCancel();

    void onExit();
}
