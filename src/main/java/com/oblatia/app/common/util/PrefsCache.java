/*
 * Keeps one MmkvStore per name in a process-wide singleton. The stores are held through soft
 * references, so the garbage collector can reclaim idle ones. The reads are wrapped so that a key
 * missing from a store is read once from PreferenceUtils and copied into it. getCached looks up or
 * rebuilds a store under the instance lock, and callers pass that store to the static getters.
 */
package com.oblatia.app.common.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import com.oblatia.framework.common.AppContext;
import com.oblatia.framework.storage.MmkvStore;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 
 * 包装了一层MmkvStore
 *
 */
@Deprecated
public class PrefsCache {

	/**
	 * Maps each store name to a soft reference. getCached finds cleared references and replaces
	 * them.
	 */
	private HashMap<String, SoftReference<MmkvStore>> cache;
		
	private PrefsCache(){
		this.cache = new HashMap<String, SoftReference<MmkvStore>>();
	}
	
	/**
	 * Class initialization runs once, on the first getInstance call, so every caller gets the same
	 * instance.
	 */
	private static class InstanceHolder{
		static PrefsCache instance = new PrefsCache();
	}
	
	public static PrefsCache getInstance()
	{
		return InstanceHolder.instance;
	}
	
	
	public synchronized MmkvStore getCached(String name){
		MmkvStore pref = null;
		try {
			SoftReference<MmkvStore> cacheRef = this.cache.get(name);
			if(cacheRef != null){
				pref = cacheRef.get();
				// A cleared reference is removed before a new store is built and cached under the
				// same name.
				if(pref == null)
					this.cache.remove(name);
			}
			if(pref == null){
				pref = createPreference(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure a fresh store is built and cached, replacing whatever entry was
			// there.
			pref = createPreference(name);
		}
		return pref;
	}


	private MmkvStore createPreference(String name) {
		MmkvStore pref = new MmkvStore(AppContext.getContext(), name);
		this.putCache(name,pref);
		return pref;
	}
	
	
	/**
	 * 将pref缓存到内存中
	 * @param name
	 * @param pref
	 */
	private void putCache(String name,MmkvStore pref){
		if(pref != null){
			SoftReference<MmkvStore> cacheRef = new SoftReference<MmkvStore>(pref);
			this.cache.put(name, cacheRef);
		}
	}
	
	
	/**
	 * 封装getLong
	 * @param pref 包装过的mmkvStore变量
	 * @param key key
	 * @param defaultValue 默认值
	 * @return 结果
	 */
	public static long getLong(MmkvStore pref, String key, long defaultValue){
		long result = defaultValue;
		if(pref != null){
			// A key missing from the store takes the PreferenceUtils value or the default, which
			// is written back so later reads come from the store.
			if(hasKey(pref, key))
				result = pref.getLong(key, defaultValue);
			else{
				result = PreferenceUtils.getLong(key, AppContext.getContext(), defaultValue);
				pref.putLong(key, result);
			}
		}
		return result;
	}
	
	/**
	 * 封装getInt
	 * @param pref 包装过的mmkvStore变量
	 * @param key key
	 * @param defaultValue 默认值
	 * @return 结果
	 */
	public static int getInt(MmkvStore pref, String key, int defaultValue){
		int result = defaultValue;
		if(pref != null){
			if(hasKey(pref, key))
				result = pref.getInt(key, defaultValue);
			else{
				result = PreferenceUtils.getInt(key, AppContext.getContext(), defaultValue);
				pref.putInt(key, result);
			}
		}
		return result;
	}
	
	/**
	 * 封装getString
	 * @param pref 包装过的mmkvStore变量
	 * @param key key
	 * @return 结果
	 */
	public static String getString(MmkvStore pref, String key){
		return getString(pref, key, "");
	}
	
	/**
	 * 封装getString
	 * @param pref 包装过的mmkvStore变量
	 * @param key key
	 * @param defaultValue 默认值
	 * @return 结果
	 */
	public static String getString(MmkvStore pref, String key, String defaultValue){
		String result = defaultValue;
		if(pref != null){
			if(hasKey(pref, key))
				result = pref.getString(key, defaultValue);
			else{
				result = PreferenceUtils.getString(key, AppContext.getContext());
				// A blank legacy value is replaced by defaultValue before the write-back, so the
				// default itself gets saved.
				if(StringUtils.isBlank(result))
					result = defaultValue;
				pref.putString(key, result);
			}
		}
		return result;
	}
	
	/**
	 * 封装getBoolean
	 * @param pref 包装过的mmkvStore变量
	 * @param key key
	 * @param defaultValue 默认值
	 * @return 结果
	 */
	public static boolean getBoolean(MmkvStore pref, String key, boolean defaultValue){
		boolean result = defaultValue;
		if(pref != null){
			if(hasKey(pref, key))
				result = pref.getBoolean(key, defaultValue);
			else{
				result = PreferenceUtils.getBoolean(AppContext.getContext(), key, defaultValue);
				pref.putBoolean(key, result);
			}
		}
		return result;
	}
	
	
	
	private static boolean hasKey(MmkvStore pref,String key){
		if(pref!= null && pref.contains(AppContext.getContext(),key))
			return true;
		else
			return false;
	}
}
