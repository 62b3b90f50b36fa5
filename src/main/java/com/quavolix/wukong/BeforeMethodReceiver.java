/*
 * Base for method-hook receivers that act when the hooked method is entered. handleEnter gets the
 * receiver object and the arguments, and any exception it throws is printed rather than passed on,
 * so the hook's own flow goes on.
 */
package com.quavolix.wukong;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AntiAnna;

@AntiAnna
public abstract class BeforeMethodReceiver extends IAnnaReceiver {

    @Override
    public boolean onMethodEnter(String className, Object obj, String methodName, Object[] object, String methodDescriptor) {
        try {
            handleEnter(obj, object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While TraceStateManager is suspended, true is returned without calling the parent's
        // onMethodEnter; otherwise the parent's answer is returned.
        return TraceStateManager.getInstance().isSuspended() ? true : super.onMethodEnter(className, obj, methodName, object, methodDescriptor);
    }

    @Override
    public void onMethodExit(String className, Object obj, String methodName, Object[] object, String methodDescriptor) {
        super.onMethodExit(className, obj, methodName, object, methodDescriptor);
    }

    public abstract void handleEnter(Object obj, Object[] object);
}
