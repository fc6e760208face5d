// Stand-in for ShareSDK's QZone platform (not served here): its name in the share panel.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
