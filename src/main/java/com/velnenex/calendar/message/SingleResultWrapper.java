/*
 * Unpacks an HTTP result whose body holds one object into public fields. If the result or its body
 * is null, code becomes -1, success false and message a network-failure text, while value and
 * response stay null.
 */
package com.velnenex.calendar.message;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.period.base.api.ApiResponse;

/**
 *
 * 对应的是res里面的{ data:{}  } data是对象的情况
 * @param <T>
 */
public class SingleResultWrapper<T> extends BaseResult {
    public boolean success;
    public T value;
    public int code;
    public String message;

    public ApiResponse<T> response;

    public SingleResultWrapper(HttpResult<ApiResponse<T>> result){
        if(result != null && result.getResult() != null){
            this.response = result.getResult();
            this.success = response.isSuccess();
            this.value = response.data;
            this.code = response.code;
            this.message = response.getMessage();
        }else{
            this.code = -1;
            this.message = "网络请求失败";
            this.success = false;
        }
    }
}
