/*
 * Percent-encodes only the runs of CJK ideographs (U+4E00 to U+9FA5) in a string and leaves every
 * other character as it was. An unsupported charset name returns the input unchanged.
 */
package com.oblatia.app.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * URL中文编码
 *
 */
@Deprecated
public class ChineseUrlEncoder {
	private static String chinesePattern="[\u4e00-\u9fa5]+";		

	  
	/**
	 * 将字符串中的中文字转编码
	 * @param url		需要转编码的字符串
	 * @param encode	编码
	 * @return			转编码后的字符串
	 */
	public static String urlEncodeChinese(String url, String encode){
		try {
			Pattern pattern=Pattern.compile(chinesePattern);
			Matcher m=pattern.matcher(url);
			StringBuffer b=new StringBuffer();
			while(m.find()){
				// Each run is encoded as a whole, so adjacent ideographs become one continuous
				// percent sequence.
				m.appendReplacement(b, URLEncoder.encode(m.group(0),encode));
			}
			m.appendTail(b);
		    url=b.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
}
