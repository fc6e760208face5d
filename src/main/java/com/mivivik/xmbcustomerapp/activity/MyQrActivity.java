/*
 * Shows a QR code made from CaptureActivity's static url, together with a name label, and closes
 * on any touch.
 */
package com.mivivik.xmbcustomerapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletro.zx_qrcode.CaptureActivity;
import com.mivivik.xmbcustomerapp.R;
import com.zxing.encoding.EncodingHandler;

public class MyQrActivity extends Activity{

    @InjectView(R.id.qr_code_image)
    ImageView codeImage;
    @InjectView(R.id.qr_name)
    TextView qr_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myqr_aty);
        // Needs the layout set above so that both fields can be found, and must run before
        // initData uses codeImage.
        ButterKnife.inject(this);
        //状态栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity closes it.
        finish();
        return true;
    }

    protected void initData() {
        // String.format turns a null url into the text "null", so only an empty url reaches the
        // empty-text toast.
        String contentString =String.format("%s", CaptureActivity.url);
        if (!contentString.equals("")) {
            //根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 350);
            if(qrCodeBitmap!=null){
                codeImage.setImageBitmap(qrCodeBitmap);
            }else{
                Toast.makeText(this,"解析错误",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
        }
    }
}
