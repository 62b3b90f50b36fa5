/*
 * Describes a panel by numeric type, name and class name. fastjson serializes type and name under
 * the keys id and val; className has no annotation.
 */
package com.velnenex.calendar.util.panel.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.velnenex.calendar.util.panel.PanelManager;

import java.io.Serializable;

public class PanelBean implements Serializable {
    @JSONField(name = "id")
    public int type = 0;
    @JSONField(name = "val")
    public String name = "";
    public String className = "";

    /**
     * Copies name and className from the first PanelManager entry whose type matches. With no
     * match both keep their current values.
     */
    public void init(){
        for(PanelBean bean: PanelManager.getInstance().allPanels){
            if (bean.type == this.type){
                this.name=  bean.name;
                this.className = bean.className;
                break;
            }
        }
    }

}
