/*
 * List-shaped counterpart of ApiResponse: items is typed while data is a plain Object the caller
 * must cast; code starts at -1 and isSuccess accepts only 0.
 */
package com.velnenex.period.base.api;

import java.util.List;

public class ListApiResponse<T> {
    public int code = -1;
    public Object data;
    public String message;
    public List<T> items;

    public List<T> getItems() {
		return items;
	}
	public void setItems(List<T> items) {
		this.items = items;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}


	public boolean isSuccess() {
		return code == 0;
	}


}
