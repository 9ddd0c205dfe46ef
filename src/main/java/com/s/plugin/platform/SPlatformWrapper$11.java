package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.c.a_2;

/**
 * Click handler that closes the dialog, sets a wrapper flag to false, and passes a failure object
 * built from a message.
 */
class SPlatformWrapper$11 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$11(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag is cleared before the failure is passed on.
        SPlatformWrapper.a(wrapper, false);
        SPlatformWrapper.a(wrapper, a_2.P("初始化失败"));
    }
}
