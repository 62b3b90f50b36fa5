/*
 * Base for method-hook receivers that act after the hooked method returns. onMethodEnter defers to
 * the parent unchanged. onMethodExit runs the parent's exit logic first, then passes the receiver
 * object and the argument array to the subclass's handleExit.
 */
package com.quavolix.wukong;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AntiAnna;

@AntiAnna
public abstract class AfterMethodReceiver extends IAnnaReceiver {

    @Override
    public boolean onMethodEnter(String className, Object obj, String methodName, Object[] object, String methodDescriptor) {
        return super.onMethodEnter(className, obj, methodName, object, methodDescriptor);
    }

    @Override
    public void onMethodExit(String className, Object obj, String methodName, Object[] object, String methodDescriptor) {
        super.onMethodExit(className, obj, methodName, object, methodDescriptor);
        handleExit(obj, object);
    }

    public abstract void handleExit(Object obj, Object[] object);
}
