// Stand-in for ShareSDK's WeChat Moments platform (not served here): its name in the share panel.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
