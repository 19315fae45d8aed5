/*
 * Dialog with the caller's theme and the progress layout. The back key can still cancel it, since
 * only touches outside are turned off.
 */
package com.kd.android.widget;

import android.app.Dialog;
import android.content.Context;

import com.kd.android.R;

/**
 * Loading dialog showing dialog_progressbar. A touch outside does not close it.
 */
public class CProgressDialog extends Dialog {

    public CProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progressbar);
        setCanceledOnTouchOutside(false);
    }
}
