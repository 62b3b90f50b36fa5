/*
 * Lazily created singleton that forwards experiment queries to whatever IABTest implementation
 * ProtocolInterpreter supplies, resolving it again on each call.
 */
package com.oblatia.framework.abtest;

import com.oblatia.framework.summer.IABTest;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class ABTestManager2 implements IABTest{


    public static ABTestManager2 instance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ABTestManager2 getInstance(){
        if( instance == null ){
            instance = new ABTestManager2();
        }
        return instance;
    }

    @Override
    public String getExp() {
        String exp = null;
        try {
            // Any failure in lookup or in the call is printed and null returned, so callers must
            // handle null.
            IABTest ABTest = ProtocolInterpreter.getDefault().create(IABTest.class);
            exp = ABTest.getExp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exp;
    }

    @Override
    public String getIsol() {
        String isol = null;
        try {
            IABTest ABTest = ProtocolInterpreter.getDefault().create(IABTest.class);
            isol = ABTest.getIsol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isol;
    }
}
