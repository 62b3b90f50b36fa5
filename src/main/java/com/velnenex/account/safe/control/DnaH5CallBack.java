package com.velnenex.account.safe.control;

import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;

/**
 * DESC：h5的回调
 */
public class DnaH5CallBack {

    @MethodProtocol("/account/DNAVerify/login")
    public void dnaVerifySuccess(@MethodParam("data") String msg){

        DnaVerifyManager.getInstance().notifyCallback(msg);
    }
}
