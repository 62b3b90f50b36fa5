/*
 * Plain bean describing a tool entry. Every field is a String with a public getter and setter, so
 * codes such as os, uri_type, mode and trace_type are kept as text and left for callers to compare
 * or parse. Nothing here validates, sorts or converts values.
 */
package com.velnenex.calendar.model;

public class ToolItemModel {

	private String id;//id
	private String title;//标题
	private String icon;//图标
	private String nav_id;//父导航
	private String os;//同步平台，1安卓2微信
	private String tips_title;//右上角角标
	private String tips_icon;//右上角角标图标
	/**
	 * Codes such as "0" are strings, so compare them with equals; == compares references.
	 */
	private String uri_type;//跳转类型0原生，1二方h5，2三方h5
	private String attr_id;//跳转参数
    private String attr_text;//参数名
    private String asso_id;//工具标识返回自定义
    private String mode;//跳转场景值，0启动，1push,2菜单
    /**
     * The ordinal values are strings, so comparing them as text puts "10" before "9" unless
     * callers parse them first.
     */
    private String ordinal_0;//排序因子
    private String ordinal_1;
    private String ordinal_2;
    private String ordinal_3;
	/**
	 * is_ad, is_new and new_time have no format set here and are passed through unchanged.
	 */
	private String is_ad;
	private String is_new;
	private String new_time;
	private String trace_type;//0正常，1隐藏

	/**
	 * Accessors store and return values as given, null included.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNav_id() {
		return nav_id;
	}
	public void setNav_id(String nav_id) {
		this.nav_id = nav_id;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTips_title() {
		return tips_title;
	}
	public void setTips_title(String tips_title) {
		this.tips_title = tips_title;
	}
	public String getTips_icon() {
		return tips_icon;
	}
	public void setTips_icon(String tips_icon) {
		this.tips_icon = tips_icon;
	}
	public String getUri_type() {
		return uri_type;
	}
	public void setUri_type(String uri_type) {
		this.uri_type = uri_type;
	}
	public String getAttr_id() {
		return attr_id;
	}
	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}
	public String getAttr_text() {
		return attr_text;
	}
	public void setAttr_text(String attr_text) {
		this.attr_text = attr_text;
	}
	public String getAsso_id() {
		return asso_id;
	}
	public void setAsso_id(String asso_id) {
		this.asso_id = asso_id;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getOrdinal_0() {
		return ordinal_0;
	}
	public void setOrdinal_0(String ordinal_0) {
		this.ordinal_0 = ordinal_0;
	}
	public String getOrdinal_1() {
		return ordinal_1;
	}
	public void setOrdinal_1(String ordinal_1) {
		this.ordinal_1 = ordinal_1;
	}
	public String getOrdinal_2() {
		return ordinal_2;
	}
	public void setOrdinal_2(String ordinal_2) {
		this.ordinal_2 = ordinal_2;
	}
	public String getOrdinal_3() {
		return ordinal_3;
	}
	public void setOrdinal_3(String ordinal_3) {
		this.ordinal_3 = ordinal_3;
	}

	public String getIs_ad() {
		return is_ad;
	}

	public void setIs_ad(String is_ad) {
		this.is_ad = is_ad;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getNew_time() {
		return new_time;
	}

	public void setNew_time(String new_time) {
		this.new_time = new_time;
	}

	public String getTrace_type() {
		return trace_type;
	}

	public void setTrace_type(String trace_type) {
		this.trace_type = trace_type;
	}
}
