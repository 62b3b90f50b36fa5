/*
 * Hook given a trace type, a view and its data map that returns a boolean; TraceStateManager
 * stores one.
 */
package com.quavolix.wukong;

import android.view.View;

import java.util.HashMap;

public interface TraceInterceptor {

    boolean intercept(String type, View obj, HashMap<String, Object> data);
}
