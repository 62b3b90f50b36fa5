package com.velnenex.framework.biz.ui.traveler;

/**
 * The apps of the series that may share a login, by the hash of their signing certificate
 * (PackageInfo.signatures[0].hashCode() as text). The certificates are not part of this source,
 * so no hash is known and no other app's broadcast is trusted.
 */
public enum IDentify {
    Mc_JINGQI(""),
    Mc_BABY(""),
    Mc_PREGNANCY(""),
    Mc_YZJ("");

    private final String signature;

    IDentify(String signature) {
        this.signature = signature;
    }

    public String value() {
        return signature;
    }
}
