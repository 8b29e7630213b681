/*
 * Shows the about screen as a dialog with no title bar, built from the dialog_about layout, and
 * closes it when the close image button is tapped.
 */
package com.synevio.synevio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class AboutDialog extends Dialog implements View.OnClickListener {

    ImageButton btnClose;

    AboutDialog(Context context) {
        super(context);

        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_about);

        btnClose = findViewById(R.id.imgCloseAbout);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        }
    }
}
