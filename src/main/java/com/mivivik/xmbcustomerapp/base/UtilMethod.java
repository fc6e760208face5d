/*
 * Builds and shows a dialog with the cached store title and a QR code for the cached store sid. It
 * formats the sid into a fixed store-homepage address, encodes that as a 350-pixel QR bitmap
 * through ZXing's EncodingHandler, and wraps the inflated layout in an AlertDialog. With no sid
 * cached, the dialog still opens, but the image stays empty and a toast asks the user to bind a
 * store first.
 */
package com.mivivik.xmbcustomerapp.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.xmbcustomerapp.R;
import com.zxing.encoding.EncodingHandler;

public class UtilMethod {

    /**
     * Created on the first getInstance() call. The null check takes no lock, and the callers shown
     * all run on the main thread.
     */
    private static UtilMethod utilMethod;

    public static UtilMethod getInstance(){
        if(utilMethod==null){
            utilMethod = new UtilMethod();
        }

        return utilMethod;
    }


    /**
     * 初始化带二维码的Dialog
     *
     */
    public void initDialog(final Context context){

        // The context must be an Activity, because the layout inflater is taken from it. The
        // fragments pass getActivity().
        final Activity activity=(Activity)context;

        LayoutInflater factory = activity.getLayoutInflater();
        final View dialog = factory.inflate(R.layout.store_dialog, null);
        final ImageView codeImage = (ImageView) dialog.findViewById(R.id.qr_code_image);
        TextView store_title = (TextView) dialog.findViewById(R.id.store_title);
        // 需要生成二维码的手机地址
        String contentString = String.format("https://wap.koudaitong.com/v2/showcase/homepage?alias=t0rzsnbmsid-%s",Config.getCachedSid(context));
        // The title is only replaced when one is cached; otherwise the layout's own text stays.
        if (Config.getCachedStr(context) != null) {
            store_title.setText(Config.getCachedStr(context));
        }
        // 如果文本不为空
        if (!contentString.equals("")) {
            // 生成二维码图片需要得到一个内容字符串和一个bitmap大小
            Bitmap qrCodeBitmap = Config.getCachedSid(context) == null ? null : EncodingHandler.createQRCode(contentString, 350);
            if (qrCodeBitmap != null) {
                // 设置到imageview中
                codeImage.setImageBitmap(qrCodeBitmap);
            }else{
                Toast.makeText(context,"请先扫描二维码，绑定门店", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "Text can not be empty", Toast.LENGTH_SHORT).show();
        }

        // show() creates and displays the dialog in one call. The dialog is not kept, so only the
        // user can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialog);
        builder.show();

    }
}
