/*
 * Collects login request fields both as typed properties and as a sorted key-value map, then turns
 * the map into a URL query string. Each setter stores its value and writes it under a fixed key,
 * so the map holds only keys whose setters have run. Calling a setter again replaces that key's
 * earlier entry. The ResultTask is only carried along for the caller.
 */
package com.velnenex.account.safe.bean;

import com.oblatia.framework.crypto.Encryptor;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.safe.callback.ResultTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {

    /**
     * Charset passed to URLEncoder for both names and values.
     */
    private String charset = "UTF-8";

    /**
     * 存储Key-Value形式的参数
     */
    private TreeMap<String, String> params = new TreeMap<>();

    /**
     * Held for the caller; this class never runs it.
     */
    private ResultTask callback;

    private String account;

    private String platform;

    private String password;

    private String expires;

    private String nationCode;

    private String unionId;

    /**
     * Runs all six field setters, so every key enters the map even when its value is null;
     * buildQuery later skips values that StringUtils.isBlank reports as blank.
     */
    public RequestParams(String account, String platform, String password, String expires, String nationCode, String unionId, ResultTask callback) {
        setAccount(account);
        setPlatform(platform);
        setPassword(password);
        setExpires(expires);
        setNationCode(nationCode);
        setUnionId(unionId);
        this.callback = callback;
    }

    /**
     * Sets only account and platform; password, expires, nation code and union id stay null and
     * never enter the map.
     */
    public RequestParams(String account,String platform,ResultTask callback){
        this.callback = callback;
        setAccount(account);
        setPlatform(platform);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Encrypts with the shared Encryptor before storing, so getPassword returns what encrypt
     * produced rather than the input. If encryption throws, the stack trace is printed and both
     * the field and the map get an empty string.
     */
    public void setPassword(String password) {
        String enpdw = "";
        try {
            enpdw = Encryptor.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.password = enpdw;
        params.put("password",enpdw);
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
        params.put("expires",expires);
    }

    public String getNationCode() {
        return nationCode;
    }

    /**
     * Field name and map key differ: the query uses nation_code here and unionid for the union id.
     */
    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
        params.put("nation_code",nationCode);
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
        params.put("unionid",unionId);
    }

    public ResultTask getCallback() {
        return callback;
    }

    public void setCallback(ResultTask callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
        params.put("account",account);
    }

    public String getAccount() {
        return account;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
        params.put("platform",platform);
    }

    /**
     * 生成URL参数字串，参数名和值都使用UrlEncode编码
     *
     * @param encode 为true时首个参数也以&连接，否则以?开头
     * @return URL参数字串
     */
    public String buildQuery(boolean encode) {
        // An empty map, or one whose values are all blank, yields an empty string with no leading
        // question mark.
        StringBuilder uri = new StringBuilder();
        if (params.size() > 0) {
            // Three states: null before the first non-blank entry, true while that first entry is
            // written, false for every later one.
            Boolean hasParam = null;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 如果参数值非空字符
                String name = entry.getKey(), value = entry.getValue();
                if (StringUtils.isBlank(value))
                    continue;
                if (hasParam == null)
                    hasParam = true;
                // The encode flag only picks the first separator; names and values are always
                // URL-encoded. Example with account=a, expires blank, platform=p and encode false:
                // keys come in order account, expires, platform, giving "?account=a", expires is
                // skipped, then "&platform=p", so the result is "?account=a&platform=p"; with
                // encode true it is "&account=a&platform=p".
                if (encode || hasParam == false)
                    uri.append("&");
                else
                    uri.append("?");
                try {
                    uri.append(URLEncoder.encode(name, charset)).append("=").append(URLEncoder.encode(value, charset));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // hasParam is non-null by this point, so unboxing it cannot throw; it drops to
                // false after the first written pair.
                hasParam = hasParam == true ? false : hasParam;
            }
        }
        return uri.toString();
    }
}
