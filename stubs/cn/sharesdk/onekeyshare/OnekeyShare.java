// Stand-in for ShareSDK's one-key share panel (not served by any registry reachable here):
// a list of the platforms not hidden; choosing one hands the share to Android's share sheet.
// No network, no sign-in.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnekeyShare {

    private final List<String> platforms =
            new ArrayList<String>(Arrays.asList("Wechat", WechatMoments.NAME, QQ.NAME, QZone.NAME));
    private String title;
    private String text;
    private String imageUrl;
    private String url;

    public void addHiddenPlatform(String name) {
        platforms.remove(name);
    }

    /**
     * This stub ignores the call, while in ShareSDK it makes authorization go through a web page
     * instead of the platform's installed app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.url = titleUrl;
    }

    /**
     * Unlike ShareSDK's panel, which shares straight to the chosen platform, choosing an item here
     * only opens Android's share chooser, and the image URL goes into the text as a link.
     */
    public void show(final Context context) {
        final String[] names = platforms.toArray(new String[0]);
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, title);
                        String body = text + "\n" + url;
                        if (imageUrl != null) {
                            body += "\n" + imageUrl;
                        }
                        send.putExtra(Intent.EXTRA_TEXT, body);
                        context.startActivity(Intent.createChooser(send, names[which]));
                    }
                }).show();
    }
}
