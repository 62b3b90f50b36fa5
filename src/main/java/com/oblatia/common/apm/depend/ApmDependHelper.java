/*
 * Static bridge to the host application: each method asks ProtocolInterpreter for an
 * implementation of IApmDepend or IApmDependTcp and calls it. Every exception is printed and
 * replaced by a fallback, so callers get a value instead of an exception. The fallbacks are -1 for
 * sending, a fixed id for the client id, an empty uid, a null context, false and 0.
 */
package com.oblatia.common.apm.depend;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.common.apm.interfaces.IApmDepend;
import com.oblatia.common.apm.interfaces.IApmDependTcp;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class ApmDependHelper
{

    public static int sendTcpMessage(String json)
    {
        int state;
        try
        {
            // 发送tcp
            state = ProtocolInterpreter.getDefault().create(IApmDependTcp.class).sendMessage(json);
        } catch (Exception e)
        {
            e.printStackTrace();
            // -1 is the failure result callers can test for; any success value comes from the
            // host.
            state = -1;
            ApmLog.error("Apm: sendMsgTcp： fail");
        }
        return state;
    }

    /**
     * Caches the client id across calls; it stays empty until getClientId succeeds or falls back.
     */
    private static String clientId = "";

    public static String getClientId()
    {
        if (!TextUtils.isEmpty(clientId))
        {
            return clientId;
        }
        try
        {
            // 拿到主工程的clientId
            clientId = ProtocolInterpreter.getDefault().create(IApmDepend.class).getClient();
        } catch (Exception e)
        {
            e.printStackTrace();
            ApmLog.error("Apm: 获取主工程myClient失败");
        }
        if (TextUtils.isEmpty(clientId))
        {
            // The fallback is cached too, so once it is used, the host is never asked again.
            clientId = "0130620111100000";
        }
        return clientId;
    }

    public static String getUid()
    {
        String uid = "";
        try
        {
            // Appending an empty string turns the host's result into a String.
            uid = ProtocolInterpreter.getDefault().create(IApmDepend.class).getUid() + "";
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return uid;
    }

    public static Context getContext()
    {
        try
        {
            return ProtocolInterpreter.getDefault().create(IApmDepend.class).getContext();
        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return null;
    }

    public static boolean isProduct()
    {
        boolean isProduct = false;
        try
        {
            isProduct = ProtocolInterpreter.getDefault().create(IApmDepend.class).isProduct();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return isProduct;
    }

    public static int getPlatFormAppId()
    {
        int platFormAppId = 0;
        try
        {
            platFormAppId = ProtocolInterpreter.getDefault().create(IApmDepend.class).getPlatFormAppId();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return platFormAppId;
    }

}
