/*
 * Shows tip dialogs whose title and button labels come from string resources, with the caller's
 * listeners handling the button clicks. Both dialogs are made non-cancellable, so back-button
 * presses and outside touches don't dismiss them and the user must press a button.
 */
package com.bralevex.mobile.utils;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.bralevex.mobile.R;

public class DialogUtils
{

    public static void showTipDialog(Context c, String msg, OnClickListener okListener)
    {
        // OK is placed in the negative button slot, the only button this dialog shows.
        Builder builder = new AlertDialog.Builder(c)
                .setTitle(c.getString(R.string.dialog_tip)).setMessage(msg)
                .setNegativeButton(c.getString(R.string.alertdialog_button_ok), okListener);
        builder.setCancelable(false).create().show();
    }

    public static void showTipDialog(Context c, String msg, OnClickListener okListener,
            OnClickListener cancelListener)
    {
        // OK goes in the neutral slot and Cancel in the negative slot, so each listener is bound
        // to the button it was set on.
        Builder builder = new AlertDialog.Builder(c)
                .setTitle(c.getString(R.string.dialog_tip))
                .setMessage(msg)
                .setNeutralButton(c.getString(R.string.alertdialog_button_ok), okListener)
                .setNegativeButton(c.getString(R.string.alertdialog_button_cancel), cancelListener);
        builder.setCancelable(false).create().show();
    }
}
