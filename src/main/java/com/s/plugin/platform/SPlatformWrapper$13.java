package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.c.a_2;

/**
 * Click handler that closes the dialog and hands the object from a_2.aT() to the wrapper.
 */
class SPlatformWrapper$13 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$13(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the result is handed on.
        dialog.dismiss();
        SPlatformWrapper.b(wrapper, a_2.aT());
    }
}
