/*
 * Shows the payment QR code and total carried in a QRcodeInfo extra under the key qrcodeInfo. The
 * image is drawn from uuId with the app logo embedded. The total is formatted by
 * DateUtil.formatMoneyUtils and prefixed with MainApplication.feeFh.
 */
package cn.midelor.enterprise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.model.QRcodeInfo;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.wbank.R;

import com.google.zxing.WriterException;
import com.minevio.pay.qrcode.MaxCardManager;

/**
 * 支付二维码：显示服务端返回的二维码和总金额
 */
public class ShowQRcodeActivity extends TemplateActivity {

    /**
     * The argument order is info first, unlike the other starters here, which take the context
     * first.
     */
    public static void startActivity(QRcodeInfo info, Context context) {
        Intent it = new Intent(context, ShowQRcodeActivity.class);
        it.putExtra("qrcodeInfo", info);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qrcode);
        QRcodeInfo info = (QRcodeInfo) getIntent().getSerializableExtra("qrcodeInfo");
        // Without the extra there is nothing to show, so the screen closes at once.
        if (info == null) {
            finish();
            return;
        }
        ImageView img = getViewById(R.id.img_qrcode);
        // Long.parseLong throws NumberFormatException for a null or non-numeric totalMoney, which
        // would end onCreate with that exception.
        TextView tvTotal = getViewById(R.id.tv_total_money);
        // totalMoney 单位为分
        tvTotal.setText(getString(R.string.tx_qrcode_total,
            MainApplication.feeFh + DateUtil.formatMoneyUtils(Long.parseLong(info.totalMoney))));
        try {
            // A WriterException only leaves the image empty; the total is already set by then.
            img.setImageBitmap(MaxCardManager.getInstance().create2DCode(this, info.uuId, 430, 430,
                R.drawable.icon_app_logo));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_show_qrcode);
    }
}
