/*
 * Before each TinkerGAController.onEvent call, builds a PatchBean from the call's arguments and
 * the app version. The bean is posted to ApmEventCenter only when uploads are enabled.
 */
package com.oblatia.common.apm.aspect;

import android.content.Context;

import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.patch.PatchBean;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.common.apm.util.AppUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class TinkerEventAspect {
    @Before("execution(* com.oblatia.framework.tinker.TinkerGAController.onEvent(..))")
    public void beforeTinkerEvent(JoinPoint joinPoint) throws Throwable {
        try {
            if(ApmConfig.getInstance().isUploadEnabled()){
                // Arguments are read by position as context, URL, status and error. A different
                // signature makes a cast or index fail, which is caught and logged as a failed
                // patch report without affecting the intercepted call.
                Context context = (Context) joinPoint.getArgs()[0];
                PatchBean bean = new PatchBean();
                bean.url = (String) joinPoint.getArgs()[1];
                bean.version = AppUtils.getVersionName(context);
                bean.md5 = "";
                bean.status = (Integer) joinPoint.getArgs()[2];
                bean.error = (String) joinPoint.getArgs()[3];
                bean.currentTime = System.currentTimeMillis();
                ApmEventCenter.getInstance().onEvent(bean);
            }
        } catch (Exception e){
            ApmLog.error("热补丁上报失败：" + e);
            e.printStackTrace();
        }
    }
}
