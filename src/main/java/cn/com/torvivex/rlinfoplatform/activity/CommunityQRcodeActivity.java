/*
 * Shows the current user's ID, MyConfig.appUserID, as a QR code image. AndroidAnnotations sets the
 * layout, injects mQRcode and calls init after the views exist. createImage encodes the text into
 * a 250×250 module matrix and paints it into an ARGB bitmap, one pixel per module. An empty ID or
 * an encoding failure yields null, which leaves the ImageView without an image. The close button
 * finishes the activity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_community_qrcode)
public class CommunityQRcodeActivity extends AppCompatActivity {
    @ViewById(R.id.iv_community_QRcode)
    ImageView mQRcode;
    private final int QR_WIDTH = 250;
    private final int QR_HEIGHT = 250;

    @AfterViews
    void init() {
        mQRcode.setImageBitmap(createImage(MyConfig.appUserID));
    }

    @Click(R.id.rlib_page_close_rl)
    void finishPage() {
        finish();
    }

    /**
     * 生成二维码图片
     */
    private Bitmap createImage(String content) {
        try {
            // Encoding an empty string is not attempted. A null result clears the image.
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes non-ASCII characters encode correctly.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The array is row-major, so for example x = 3, y = 2 lands at index 2 ×
                        // 250 + 3 = 503. Set modules become opaque black and unset ones opaque
                        // white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout of the pixel array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
