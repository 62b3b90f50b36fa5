/*
 * A Room entity for one patch record, holding a download url, version, md5 checksum, status code,
 * error text and a timestamp, with the id inherited from BaseEntity. toValues calls prepare, which
 * does nothing here, and flattens the six own fields in declaration order; toString prints all
 * six.
 */
package com.oblatia.common.apm.db.patch;

import android.arch.persistence.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;
import java.util.List;

@Entity
@Proguard
public class PatchBean extends BaseEntity {
    public String url = "";
    public String version = "";
    public String md5 = "";
    public int status;
    public String error = "";
    public long currentTime;

    @Override
    public Object[] toValues() {
        // id is not put in the array, so the result always has six entries, in the order url,
        // version, md5, status, error, currentTime.
        List<Object> objectList = new ArrayList<>();
        prepare();
        objectList.add(url);
        objectList.add(version);
        objectList.add(md5);;
        objectList.add(status);
        objectList.add(error);
        objectList.add(currentTime);
        Object[] values = new Object[objectList.size()];
        objectList.toArray(values);
        return values;
    }

    @Override
    protected void prepare() {

    }

    @Override
    public String toString() {
        return "热补丁{" +
                "url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", status=" + status +
                ", error='" + error + '\'' +
                ", currentTime='" + currentTime + '\'' +
                '}';
    }
}
