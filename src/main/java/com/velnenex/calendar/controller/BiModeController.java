/*
 * Singleton that packs a mode change into a string map: the current mode always goes in, and the
 * previous mode goes in either as its number or, when the caller passes -1, as a null value.
 */
package com.velnenex.calendar.controller;

import android.content.Context;

import com.velnenex.period.base.controller.SyController;

import java.util.HashMap;

/**
 * 模式类型控制器
 */
public class BiModeController extends SyController {

	private static final String TAG = "BiModeController";

	// 静态内部类的单例化
	static class InstanceHolder {
		static BiModeController instance = new BiModeController();
	}

	/**
	 * 懒加载，获取实例
	 * 
	 * @return
	 */
	public static BiModeController getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 组装模式精确类型参数
	 * 
	 * @param context
	 * @param previousExMode 之前的模式，-1 时不设置
	 * @param exMode 当前的模式
	 */
	public void reportMode(Context context,int previousExMode, int exMode) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mode ", String.valueOf(exMode));// 模式类型
			// HashMap accepts null values, so the previous-mode key is present in both branches.
			if (previousExMode == -1) {
				map.put("exmode ", null);
			} else {
				map.put("exmode ", String.valueOf(previousExMode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
