/*
 * One serialized row of the cached country list: type 1 rows are letter titles that use only the
 * name, and type 2 rows are countries.
 */
package com.velnenex.ui.activity.user.countrycode;

import java.io.Serializable;

/**
 * 国家区号的实体类
 *
 */
public class MyCountryCodeModel implements Serializable{

    public static final long serialVersionUID = 1121551522L;

    //国家中文名字拼音的首字母
    public String country_code_initial_name;
    //国家中文名字的拼音
    public String country_code_py_name;
    //国家中文名字
    public String country_code_zh_name;
    //国家对应的区号
    public String country_code;
    //国家对应的类型
    public int country_code_type;
}
