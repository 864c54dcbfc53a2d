/*
 * On each tap of the button, encodes the trimmed text as a QR code bitmap with the launcher icon
 * as its logo and shows it in the image view.
 */
package com.qihoo.gypark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.qrcode.core.util.QrCodeEncoder;

/**
 *
 *生成二维码的Acitivity
 */
public class CreateQRCodeActivity extends BaseActivity {

    private EditText qrStringEdit;
    private Button createButton;
    private ImageView qrCodeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qrcode);
        qrStringEdit = (EditText) findViewById(R.id.qr_string);
        createButton = (Button) findViewById(R.id.create_btn);
        qrCodeView = (ImageView) findViewById(R.id.qrcode);
        createButton.setOnClickListener(v -> {
            String contentEtString = qrStringEdit.getText().toString().trim();
            // Because the text is trimmed first, input made only of spaces counts as empty, shows
            // the prompt and produces no image.
            if (TextUtils.isEmpty(contentEtString)) {
                Toast.makeText(this, "请输入要生成二维码图片的字符串", Toast.LENGTH_SHORT).show();
                return;
            }
            // The logo is decoded again on every tap. The output size stays fixed at 400 by 400
            // whatever the text length or view size.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Bitmap bitmap = QrCodeEncoder.createQrCode(contentEtString, 400, 400, logo);
            qrCodeView.setImageBitmap(bitmap);
        });
    }
}
