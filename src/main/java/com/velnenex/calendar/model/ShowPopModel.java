/*
 * Describes a popup tip and where tapping it leads: a router URI, a web page or a jump code.
 * isShow depends only on tip, while isRedirect and toRedirect look at the three targets.
 */
package com.velnenex.calendar.model;

import android.content.Context;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.util.WebViewUtils;

import java.io.Serializable;

public class ShowPopModel  implements Serializable {
    private String tip;
    private String uriDirect;
    private String h5Url;
    public static final int TYPE_JUMP_CODE_1 = 1;
    private String rightText;
    /**
     * -1 means no jump code; only values above 0 count as a target.
     */
    private int jumpCode = -1;

    public ShowPopModel() {
    }

    public ShowPopModel(String tip, String uri, int jumpCode) {
        this.tip = tip;
        this.uriDirect = uri;
        this.jumpCode = jumpCode;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUriDirect() {
        return uriDirect;
    }

    public void setUriDirect(String uriDirect) {
        this.uriDirect = uriDirect;
    }

    public int getJumpCode() {
        return jumpCode;
    }

    public void setJumpCode(int jumpCode) {
        this.jumpCode = jumpCode;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isShow(){
        return !StringUtils.isEmpty(tip);
    }

    public void toRedirect(Context context_){
        if(isRedirect()){
            if(!StringUtils.isEmpty(uriDirect)){
                String substring = "MY://" + uriDirect;
                UriRouter.getInstance().navigate(substring);
            }else if(!StringUtils.isEmpty(h5Url)){
                WebViewUtils.openWebView(context_,h5Url);
            } else if(jumpCode > 0) {
                switch (jumpCode) {
                    case TYPE_JUMP_CODE_1:
                        break;
                }
            }
        }

    }

    /**
     * True when any of the three targets is set; rightText plays no part.
     */
    public boolean isRedirect(){
        return !StringUtils.isEmpty(uriDirect) || !StringUtils.isEmpty(h5Url) || jumpCode > 0;
    }


    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
