// Stand-in for ShareSDK's QQ platform (not served here): its name in the share panel.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
