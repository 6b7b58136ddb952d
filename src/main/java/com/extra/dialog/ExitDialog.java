/*
 * Builds an alert dialog whose three buttons share one click handler, which turns the pressed
 * button into a listener call: neutral to onRate, positive to onExit, anything else to onCancel.
 * The listener is attached after construction through setListener and can be replaced at any time,
 * because the handler reads the field on each click.
 */
package com.extra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zf.butterfly.prank.R;

/**
 * Asks before leaving the app: rate, cancel or exit, each handed to the listener.
 */
public class ExitDialog extends AlertDialog {

    private ExitDialogListener listener;

    public ExitDialog(Context context) {
        super(context);
        setTitle(R.string.exit_dialog_title);
        setMessage(context.getString(R.string.exit_dialog_message));
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Until setListener has been called, a press only lets the dialog close, with no
                // callback.
                if (listener == null) {
                    return;
                }
                if (which == BUTTON_NEUTRAL) {
                    listener.onRate();
                } else if (which == BUTTON_POSITIVE) {
                    listener.onExit();
                } else {
                    // The negative button lands here.
                    listener.onCancel();
                }
            }
        };
        setButton(BUTTON_NEUTRAL, context.getString(R.string.exit_dialog_rate), onClick);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.exit_dialog_cancel), onClick);
        setButton(BUTTON_POSITIVE, context.getString(R.string.exit_dialog_exit), onClick);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
