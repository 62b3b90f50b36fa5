/*
 * Holds query conditions as three parallel lists where index i is one condition: field name,
 * value, and an operator string such as "=" or ">=". add appends to all three and keeps them the
 * same length. The getters throw for any index outside 0..size()-1.
 */
package com.velnenex.calendar.db;

import java.util.ArrayList;
import java.util.List;

/**  表示3個String序列:  字段名  字段值 運算符
 */
public class ConditionList {

	/** 字段名 */
	private List<String> fieldNames;
	/** 字段值*/
	private List<String> fieldValues;
	/** 運算符 */
	private List<String> operators;
	
	public ConditionList(){
		fieldNames = new ArrayList<String>();
		fieldValues = new ArrayList<String>();
		operators = new ArrayList<String>();
	}
	public void add(String fieldName,String fieldValue,String operator){
		fieldNames.add(fieldName);
		fieldValues.add(fieldValue);
		operators.add(operator);
	}
	public int size(){		
		return fieldNames.size();
	}
	public String getField(int index){
		return fieldNames.get(index);
	}
	public String getValue(int index){
		return fieldValues.get(index);
	}
	public String getOperator(int index){
		return operators.get(index);
	}
}
