/*
 * Holds a code and platform identifiers as public fields without behavior.
 */
package com.velnenex.account.http.model;

public class AccountInfo {
    public String code;
    public String dualPlatformId;//双平台ID
    public String platformName;
    public String platformKey;//以平台标识开头
}
