package com.game.sdk.utils;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the SDK's resources are looked up through.
 */
public class ProxyContextImpl extends ContextWrapper {
    /**
     * Nothing is overridden, so every call reaches base unchanged.
     */
    public ProxyContextImpl(Context base) {
        super(base);
    }
}
