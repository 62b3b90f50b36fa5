/*
 * Carries a decoded reply's code, typed data and message; code starts at -1, so isSuccess, which
 * accepts only 0, is false until a code is set.
 */
package com.velnenex.period.base.api;

public class ApiResponse<T> {
    public int code = -1;
    public T data;
    public String message;
    public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return code == 0 ;
	}


}
