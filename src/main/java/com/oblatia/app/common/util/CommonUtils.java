/*
 * Static helpers for an Android app: a blocking HTTP download that streams a file to local storage
 * and reports to a DownloadListener2, URL checks for two shopping-site domains, text measurement
 * with Paint, number and string formatting, and lenient parsing of strings and JSON fields. The
 * parse and JSON helpers catch their own exceptions and return fixed defaults (0, -1, true or
 * null) instead of throwing, so those values can also mean a failure. During the download the
 * listener gets onStart, then onProgress for each chunk with a cancellation check, then
 * onProgress(100) and onFinish.
 */
package com.oblatia.app.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblatia.framework.common.UserInfoProvider;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

public class CommonUtils {

	private static final String TAG = "SDK_Utils";

	public static int getFourDp(Context context) {
		return DeviceUtils.dpToPx(context, 4.0F);
	}

	public static int getTwentyDp(Context context) {
		return DeviceUtils.dpToPx(context, 20.0F);
	}

	/**
	 * Returns true only when the whole body was written. Every early exit returns false, after a
	 * toast when is_show_tips is set. Network I/O runs on the calling thread, so a failure there
	 * lands in the catch below.
	 */
	public static boolean downloadFile(Context context, String downLoadUrl, String localPath, String localFileName,
			boolean is_show_tips, DownloadListener2 downloadListener) {
		boolean flag = true;
		URL url;
		InputStream in = null;
		OutputStream out = null;
		Logger2.log(TAG, "下载文件URL为：" + downLoadUrl);
		Logger2.log(TAG, "本地路径为：" + localPath);
		Logger2.log(TAG, "保存文件名为：" + localFileName);
		try {
			/**
			 * 判断本地SDCARD是否有相应的文件目录，没有的话就自动建立一个文件目录
			 */
			if (FileUtils.isSdCardAvailable()) {
				// The older copy is deleted first so the new bytes never mix with a stale file.
				if (FileUtils.exists(localPath + localFileName)) {// 判断文件是否存在
					Logger2.log(TAG, "该文件已存在，进行删除");
					FileUtils.delete(localPath + localFileName);
				}
				File path = FileUtils.createDir(localPath);
				if (path == null) {
					if (is_show_tips) {
						UserInfoProvider.getInstance()
						.showToastAction(context, "创建目录失败了哦");
					}
					Logger2.log(TAG, "创建目录失败" + localPath);
					return false;
				} else {
					Logger2.log(TAG, "创建目录成功" + localPath);
					File file = FileUtils.createFile(localPath + localFileName);
					if (file != null) {
						Logger2.log(TAG, "创建文件成功" + localPath + localFileName);
						url = new URL(downLoadUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						in = conn.getInputStream();
						// A missing Content-Length header gives -1: the file is read to its end
						// without progress.
						long size = conn.getContentLength();
						out = new FileOutputStream(file);
						// Bytes are copied in 4 KB chunks, and each chunk is flushed as soon as it
						// is written.
						byte[] buffer = new byte[4 * 1024];
						int readLen = 0;
						int readSize = 0; // <-- The total amount of bytes
						// obtained from the file
						int progress = 0;

						if (downloadListener != null) {
							downloadListener.onStart();
						}
						while ((readLen = in.read(buffer)) != -1) {
							out.write(buffer, 0, readLen);
							out.flush();
							if (size > 0) {
								readSize += readLen;
								// The 100L makes the product long, so large files do not overflow
								// int. For example, 2048 bytes of 8192 gives 204800 / 8192 = 25.
								progress = (int) (readSize * 100L / size);

								if (downloadListener != null) {
									downloadListener.onProgress(progress);

									// 取消下载时关闭流
									if (downloadListener.isCancelled()) {
										out.close();
										in.close();
										file.delete();
										return false;
									}
								}
							}
						}
						out.flush();
						if (downloadListener != null) {
							// This is sent even without a Content-Length, so a successful download
							// always ends at 100 for the listener.
							downloadListener.onProgress(100);
							// 下载成功了
							downloadListener.onFinish(downLoadUrl, file);
						}
						out.close();
						in.close();
					} else {
						if (is_show_tips) {
							UserInfoProvider.getInstance()
							.showToastAction(context, "创建文件失败了哦");
						}
						Logger2.log(TAG, "创建文件失败" + localPath + localFileName);
						return false;
					}
				}
			} else {
				if (is_show_tips) {
					UserInfoProvider.getInstance()
					.showToastAction(context, "请先插入SD卡再进行升级");
				}
				return false;
			}
		} catch (Exception e) {
			Logger2.logError(e.getLocalizedMessage());
			flag = false;
			if (is_show_tips) {
				UserInfoProvider.getInstance()
				.showToastAction(context, "下载文件出异常了哦");
			}
			e.printStackTrace();
			// Streams are closed here only on the exception path; the success path closed them
			// above.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception closeException) {
				Logger2.logError(e.getLocalizedMessage());
			}
		}
		return flag;
	}

	/**
	 * This is a plain substring test, so the domain can appear anywhere in the string, including
	 * the query.
	 */
	public static boolean isTmallOrTaobaoUrl(String url) {
		if (!TextUtils.isEmpty(url)
				&& (url.contains(".tmall.com") || url.contains(".taobao.com"))) {
			return true;
		}
		return false;
	}

	public static boolean isTaobaoDetailUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains(".taobao.com")) {
			int index = url.indexOf('?');
			if (index > 0
					&& (url.substring(0, index).contains("/detail.") || url
							.substring(0, index).contains("http://detail."))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same rule as isTaobaoDetailUrl, applied to the tmall.com domain.
	 */
	public static boolean isTmallDetailUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains(".tmall.com")) {
			int index = url.indexOf('?');
			if (index > 0
					&& (url.substring(0, index).contains("/detail.") || url
							.substring(0, index).contains("http://detail."))) {
				return true;
			}
		}
		return false;
	}

	public static int getTextHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// top is negative (above the baseline), so descent - top is the full height. It is rounded
		// up, then padded by 2 px.
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
	}

	public static int getTextWidth(String text, float fontSize) {
		int textWidth = 0;
		if (!StringUtils.isEmpty(text)) {
			Rect bounds = new Rect();
			Paint paint = new Paint();
			paint.setTextSize(fontSize);
			// Gives the tight bounds of the drawn glyphs, not the advance width.
			paint.getTextBounds(text, 0, text.length(), bounds);
			textWidth = bounds.width();
		}
		return textWidth;
	}

	public static String formatCount(int count) {
		if (count >= 10000) {
			// Integer division truncates, so 12345 becomes "12k". Values below 10000 are not
			// abbreviated.
			return count / 1000 + "k";
		} else {
			return StringUtils.intToString(count);
		}
	}
	
	/**
	 * 格式化数字：整数去掉小数部分，否则保留两位小数
	 * 
	 * @param number
	 * @return
	 */
	public static String formatDecimal(String number) {
		String text = number;
		if (StringUtils.isEmpty(number)) {
			text = "0";
		} else {
			try {
				double d = Double.valueOf(number);
				// A zero remainder means a whole number: "3.0" becomes "3" and "3.14159" becomes
				// "3.14". Unparsable input is returned as given. DecimalFormat uses the default
				// locale's decimal separator.
				if (d % 1.0 == 0.0) {
					text = (long) d + "";
				} else {
					DecimalFormat df = new DecimalFormat("0.00");
					text = String.valueOf(df.format(d));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	public static JSONObject optJsonObject(JSONObject jsonObj, String name) {
		JSONObject obj = null;
		if (jsonObj == null || name == null) {
			return obj;
		}
		try {
			if (jsonObj.has(name)) {
				Object objObj = jsonObj.getJSONObject(name);
				// getJSONObject throws for a value that is not an object, and the catch swallows
				// it, so a missing or non-object field gives null.
				if (objObj instanceof JSONObject) {
					obj = (JSONObject) objObj;
				}
			}
		} catch (Exception e) {
		}
		return obj;
	}

	public static boolean equalsSafe(String s1, String s2) {
		boolean equal = false;
		try {
			// null and the empty string count as equal.
			String a = (s1 == null ? "" : s1);
			String b = (s2 == null ? "" : s2);
			equal = a.equals(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equal;
	}

	public static boolean copyToClipboard(Context context, String text) {
		boolean result = false;
		try {
			if (TextUtils.isEmpty(text)) {
				return false;
			}
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static int parseInt(String str) {
		int num = 0;
		try {
			// Null or non-numeric input gives 0, which looks the same as a parsed "0".
			num = Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public static long parseLong(String str) {
		long num = 0;
		try {
			num = Long.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public static Boolean parseBoolean(String str) {
		Boolean flag = false;
		try {
			// Boolean.valueOf is true only for "true" in any letter case. Anything else, including
			// null, gives false.
			flag = Boolean.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static int optInt(JSONObject jsonObj, String name) {
		// -1 is returned for a null argument, an absent key, or a value getInt cannot convert.
		int num = -1;
		if (jsonObj == null || name == null) {
			return num;
		}
		try {
			if (jsonObj.has(name)) {
				num = jsonObj.getInt(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public static boolean optBoolean(JSONObject jsonObj, String name) {
		// The default is true, so a null argument or an absent key reads as true.
		boolean isTrue = true;
		try {
			if (jsonObj == null || name == null) {
				return isTrue;
			}
			if (jsonObj.has(name)) {
				isTrue = jsonObj.getBoolean(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTrue;
	}

    /**
     * 指定位置处截取字符串(一个中文算两字节)
     *
     * @param src   原始串
     * @param bytes 截取长度
     * @return 结果
     */
    public static String truncateByWidth(String src, int bytes) 
{
        String info = "";
        if (src != null && src.length() > bytes) {
            StringBuilder result = new StringBuilder(bytes);
            int nByteLen = 0;
            for (int i = 0; i < src.length(); i++) {
                // A char above U+00FF (nonzero high byte) counts as width 2; any other char counts
                // as 1.
                if ((src.charAt(i) & 0xFF00) != 0) {
                    nByteLen += 2;
                } else {
                    nByteLen += 1;
                }
                // The budget is bytes * 2 units. With bytes = 2, "abcdef" keeps "abcd" and "中文字"
                // keeps "中文". Strings no longer than bytes are returned whole, and null gives "".
                if (nByteLen > bytes * 2) {
                    break;
                }
                result.append(src.charAt(i));
            }
            info = result.toString();
        } else if (src != null) {
            info = src;
        }
        return info;
    }		

	/**
	 * 按哈希值顺序用下划线连接两个字符串，含有"my_"的字符串去掉前三个字符后再计算哈希值
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static String joinSorted(String str1, String str2) {
		String a = str1;
		String b = str2;
		// The first three characters are dropped before hashing whenever "my_" occurs anywhere in
		// the string, not only at the start.
		long aHashValue = StringUtils
				.toHashValue((str1 != null && str1.contains("my_")) ? str1.subSequence(3,
						str1.length()).toString() : str1);
		long bHashValue = StringUtils
				.toHashValue((str2 != null && str2.contains("my_")) ? str2.subSequence(3,
						str2.length()).toString() : str2);
		// The smaller hash goes first, so swapping the arguments gives the same result. If the two
		// hashes are equal, the given order is kept.
		if (aHashValue > bHashValue) {
			// 交换顺序
			a = str2;
			b = str1;
		}
		return a + "_" + b;
	}

	/**
	 * 统计字符串的字符数，其中汉字记为2，其它字符记为1
	 * 
	 * @param str
	 *            字符串
	 * @return 字符串长度
	 */
	public static int countCharsWeighted(String str) {
		int count = 0;
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char ch = str.charAt(i);
			// Each ideograph in U+4E00 to U+9FBB adds one to the full length, so "ab中" gives 1 + 3
			// = 4.
			if (0x4E00 <= ch && ch <= 0X9FBB) {
				count++;
			}
		}
		return count + str.length();
	}
	
	/**
	 * 转换为半角符号
	 * 
	 * @param input
	 * @return
	 */
	public static String toHalfWidth(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		return new String(c);
	}
	
	/**
	 * 文字显示带样式（样式作用于第一个字符）
	 * 
	 * @param text	文本
	 * @param textview textview对象
	 * @param styleID  样式id
	 */
	public static void setStyledText(final Context ctx, String text, TextView textview, int styleID){
		 SpannableStringBuilder span = new SpannableStringBuilder(text);
		 if (span.length() > 0) {
			 // Empty text gets no span, because a 0..1 range would be out of bounds.
			 span.setSpan(new TextAppearanceSpan(ctx, styleID), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
		 textview.setText(span);
	}

    /**
     * This is the callback contract for downloadFile. onStart comes before the first read,
     * onProgress takes 0 to 100, and onFinish gets the saved file. isCancelled is polled after
     * each progress report.
     */
    public interface DownloadListener2
    {
    		public void onStart();
        public void onProgress(int progress);

        public void onFinish(String url, File file);
        
        public boolean isCancelled();
    }
    
	public static JSONObject toJsonObject(TreeMap<String, String> map) {
		JSONObject jobject = new JSONObject();
		// TreeMap iterates in ascending key order, so the keys are inserted sorted.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			try {
				jobject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jobject;
	}
	
	public static String toQueryString(TreeMap<String, String> map) {
		String queryStr = "";
		boolean first = true;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (first) {
				first = false;
			} else {
				queryStr += "&";
			}
			// Pairs are joined as-is in ascending key order: {b=2, a=1} gives "a=1&b=2", and an
			// empty map gives "".
			queryStr += entry.getKey() + "=" + entry.getValue();
		}
		return queryStr;
	}

}
