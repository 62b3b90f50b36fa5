/*
 * Represents one intercourse record, with a time used for ordering and a contraception method
 * code. Static tables map the method codes to display names. When isPre is true a shorter table
 * without the pill is used; getPosition finds a record's index in the chosen table by matching
 * localized names against the table's literals.
 */
package com.velnenex.calendar.model;

import com.oblatia.framework.context.AppContext;
import com.velnenex.calendar.R;

import java.io.Serializable;

/**
 * 性生活
 *
 */
public class LoveModel implements Serializable,Comparable<Object> {

	/**
	 * The codes are distinct powers of two: 1, 2, 4 and 8.
	 */
	public static final int SEX_NONE = 1; //无
	public static final int SEX_CONDOM = 2;//避孕套
	public static final int SEX_ACYETERION = 4;//避孕药
	public static final int SEX_VITRO = 8;//体外射精

	/**
	 * Index i of each int array lines up with index i of its matching name array.
	 */
	private static int[] LOVE_METHOD = {SEX_NONE,SEX_CONDOM,SEX_ACYETERION,SEX_VITRO};

	private static String[] LOVE_METHOD_CNNAME = {"无措施","避孕套","避孕药","体外排精"};

	private static int[] PREGNANCY_LOVE_METHOD = {SEX_NONE,SEX_CONDOM,SEX_VITRO};

	private static String[] PREGNANCY_LOVE_METHOD_CNNAME = {"无措施","避孕套","体外排精"};

	/**
	 * 根据是否处于备孕期，返回对应的性生活方式的中文名
	 */
	public static String[] getLoveMethodCnName(boolean isPre){
		if(isPre){
			return PREGNANCY_LOVE_METHOD_CNNAME;
		}else{
			return LOVE_METHOD_CNNAME;
		}
	}

	/**
	 * 根据是否处于备孕期，返回对应的性生活方式的int值
	 */
	public static int[] getLoveMethod(boolean isPre){
		if(isPre){
			return PREGNANCY_LOVE_METHOD;
		}else{
			return LOVE_METHOD;
		}
	}

	/**
	 * 时间，用作比较
	 */
	public int time = -1;

	/**
	 * 性生活方式
	 */
	public int loveMethod;

	/**
	 * Equal objects or equal times give 0. A null or non-LoveModel argument gives -1. Otherwise
	 * the result is 1 when this time is later and -1 when it is earlier.
	 */
	@Override
	public int compareTo(Object arg0) {
		// The default of -1 covers null and non-LoveModel arguments, and also the case where this
		// record's time is earlier.
		int ret = -1;
		if (this == arg0) {
			ret = 0;
		} else if (arg0 == null || !(arg0 instanceof LoveModel)) {
		} else {
			LoveModel bean = (LoveModel) arg0;
            if (time > bean.time) {  
                ret = 1;  
            } else if (time == bean.time) {
                ret = 0;
            }  
		}
		return ret;
	}

	public String getCnname(){
		return getCnName(loveMethod);
	}

	/**
	 * Resolves the name through the application context's resources. Any code other than the four
	 * constants falls back to the "none" string.
	 */
	public static String getCnName(int loveMethod) {
		int loveMethodResourceId = R.string.sexing_dialog_none;
		switch (loveMethod) {
			case SEX_NONE:
				loveMethodResourceId = R.string.sexing_dialog_none;
				break;
			case SEX_CONDOM:
				loveMethodResourceId = R.string.sexing_dialog_condom;
				break;
			case SEX_ACYETERION:
				loveMethodResourceId = R.string.sexing_dialog_acyeterion;
				break;
			case SEX_VITRO:
				loveMethodResourceId = R.string.sexing_dialog_vitro;
				break;
		}

		return AppContext.getContext().getResources().getString(loveMethodResourceId);
	}

	/**
	 * Compares the localized name from getCnName with the hard-coded names in the table, so a
	 * match happens only when the resource string equals the literal. When nothing matches it
	 * returns 0.
	 */
	public int getPosition(boolean isPre) {
		for(int i = 0;i<getLoveMethodCnName(isPre).length; i++){
			if(getLoveMethodCnName(isPre)[i].equals(getCnname())){
				return i;
			}
		}
		return 0;
	}

	public void setLoveMethod(int loveMethod) {
		this.loveMethod = loveMethod;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
