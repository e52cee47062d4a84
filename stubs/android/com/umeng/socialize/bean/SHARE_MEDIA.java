// Stand-in for the Umeng share SDK (com.umeng.socialize): not served in a form this app can use;
// sharing is a service we do not rebuild. The share targets the app names. Constants of a plain
// class, not an enum: the callers' `when (share_media)` statements list only some targets, which
// Kotlin accepts for a class but rejects as non-exhaustive for an enum.
package com.umeng.socialize.bean;

public final class SHARE_MEDIA {

    public static final SHARE_MEDIA WEIXIN = new SHARE_MEDIA("WEIXIN");
    public static final SHARE_MEDIA WEIXIN_CIRCLE = new SHARE_MEDIA("WEIXIN_CIRCLE");
    public static final SHARE_MEDIA QQ = new SHARE_MEDIA("QQ");
    public static final SHARE_MEDIA QZONE = new SHARE_MEDIA("QZONE");
    public static final SHARE_MEDIA SINA = new SHARE_MEDIA("SINA");
    public static final SHARE_MEDIA SMS = new SHARE_MEDIA("SMS");

    private final String name;

    private SHARE_MEDIA(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
