/*
 * Unpacks an HTTP result whose body holds a list into public fields. When the result or its body
 * is null nothing is set, which leaves success false, code 0, and list, message and response null.
 * Otherwise a null item list is replaced by an empty one.
 */
package com.velnenex.calendar.message;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.api.ListApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应的是res里面的{ data:[] } 这里是数组的情况
 * @param <T>
 */
public class ListResultWrapper<T> extends BaseResult {
    public boolean success;
    public List<T> list;
    public int code;
    public String message;
    public ListApiResponse<T> response;

    public ListResultWrapper(HttpResult<ListApiResponse<T>> result){
        if(result != null && result.getResult() != null){
            this.response = result.getResult();
            this.success = response.isSuccess();
            this.list = response.getItems();
            this.code = response.code;
            this.message = response.getMessage();
            if(this.list == null){
                this.list = new ArrayList<T>();
            }
        }
    }



}
