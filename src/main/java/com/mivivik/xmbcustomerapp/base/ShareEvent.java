/*
 * Handles a share request from a Youzan web page by filling a ShareSDK one-key share panel with
 * the page's title, description, image and link, then showing it. The flag decides whether QQ,
 * QZone and Moments are hidden, and an optional link replaces the page's own link. The fragments
 * register it on their bridge with flag 1 and no link, so their panels list every platform.
 */
package com.mivivik.xmbcustomerapp.base;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

/**
 * 有赞页面的分享事件，调出ShareSDK一键分享面板
 */
public final class ShareEvent extends ShareDataEvent {
    /**
     * Only 0 is tested: 0 hides three platforms, and any other value leaves the list whole.
     */
    private int flag;
    private String link;//有赞微提现的分销链接

    private Context context;

    public ShareEvent(Context context, int flag) {
        this.context=context;
        this.flag=flag;
    }

    public ShareEvent(Context context, int flag, String link) {
        this.context = context;
        this.flag = flag;
        this.link = link;
    }

    /**
     * Runs when the bridge delivers the page's share data. initSDK is called each time, before the
     * panel is built.
     */
    @Override
    public void call(IBridgeEnv iBridgeEnv, GoodsShareModel goodsShareModel) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        if(flag==0){

            // 隐藏分享列表中的平台
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            oks.addHiddenPlatform(WechatMoments.NAME);
        }
        //禁用SSO授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(goodsShareModel.getTitle());
        // text 是分享文本
        oks.setText(goodsShareModel.getDesc());
        //分享网络图片
        oks.setImageUrl(goodsShareModel.getImgUrl());
        //分享链接，有提现链接时分享提现链接
        if(link==null){
            oks.setUrl(goodsShareModel.getLink());
            // titleUrl 点击分享的信息后跳转URL
            oks.setTitleUrl(goodsShareModel.getLink());
        }else{
            // With a link given, the user is told by toast to share into WeChat, and both the card
            // URL and the title URL point at that link instead of the page.
            Toast.makeText(context, "请分享到微信中提现！", Toast.LENGTH_SHORT).show();
            oks.setUrl(link);
            // titleUrl 点击分享的信息后跳转URL
            oks.setTitleUrl(link);
        }
        oks.show(context);
    }

}
