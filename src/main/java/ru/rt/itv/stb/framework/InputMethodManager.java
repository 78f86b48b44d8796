/*
 * Each instance asks a new ImplementationProvider for the platform input-method implementation
 * once, then forwards the show-IME-with-hardware-keyboard setting to it with the Context and flag
 * unchanged.
 */
package ru.rt.itv.stb.framework;

import android.content.Context;

import ru.rt.itv.stb.platform.ImplementationProvider;
import ru.rt.itv.stb.platform.system.IInputMethodManager;

public final class InputMethodManager {

    private final IInputMethodManager mInputMethodManager;

    public InputMethodManager() {
        mInputMethodManager = new ImplementationProvider().getInputMethodManager();
    }

    public void setShowImeWithHardKeyboard(Context context, boolean value) {
        mInputMethodManager.setShowImeWithHardKeyboard(context, value);
    }
}
