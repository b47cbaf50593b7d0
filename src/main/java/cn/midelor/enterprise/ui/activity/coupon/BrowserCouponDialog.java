/*
 * Builds a read-only coupon preview dialog from a CouponModel, and fills every view once, in the
 * constructor, so the dialog does not change if the model changes later. The constructor inflates
 * the layout and copies the amount, count, name, dates, weekday limits, detail and other-shop text
 * into the views. initView then loads the cached picture and applies one of four text colour
 * schemes. Only the OK button reports back, through ConfirmListener.ok(), after the dialog has
 * closed.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.utils.AppHelper;
import cn.midelor.enterprise.utils.ImageUtil;
import cn.midelor.enterprise.utils.Utils;
import cn.midelor.enterprise.wbank.R;

import java.io.File;
import java.text.DecimalFormat;

//优惠劵弹窗
public class BrowserCouponDialog extends Dialog implements
    android.view.View.OnClickListener {

  private View mRootView;

  private ConfirmListener btnListener;

  private TextView tvMoney, tvInfo, tvInfo2, tvInfo3, tvInfo4, tvDateTime;

  private LinearLayout llBg;

  private ImageView ivLogo;

  /**
   * Callback for the dialog's buttons; this class calls only ok(), never cancel().
   */
  public interface ConfirmListener {
    void ok();

    void cancel();
  }

  public BrowserCouponDialog(Context context, CouponModel couponModel, ConfirmListener btnListener) {
    super(context);
    // Must run before setContentView below, because Android rejects window feature requests once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.btnListener = btnListener;
    mRootView = getLayoutInflater().inflate(R.layout.dialog_browser_coupon, null);
    setContentView(mRootView);
    Window window = getWindow();
    // A transparent window background means only the layout's own drawn shape shows, without the
    // default dialog frame.
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    // Touching outside does not close the dialog, but the back key still can, since setCancelable
    // is left at its default.
    this.setCanceledOnTouchOutside(false);
    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.ok).setOnClickListener(this);
    tvMoney = (TextView) findViewById(R.id.tv_money);
    DecimalFormat df = new DecimalFormat("0");
    // discount is held in hundredths. Dividing by 100.0 and formatting with pattern "0" drops
    // decimals using DecimalFormat's default half-even rounding, e.g. 2000 shows "20" and 1250
    // shows "12".
    tvMoney.setText("" + df.format(couponModel.discount / 100.0));
    TextView tvNumber = (TextView) findViewById(R.id.tv_number);
    // The claimed part is always shown as 0 here, e.g. couponCount 50 gives "0/50".
    tvNumber.setText("0/" + couponModel.couponCount);
    tvInfo = (TextView) findViewById(R.id.tv_info1);
    tvInfo2 = (TextView) findViewById(R.id.tv_info2);
    tvInfo3 = (TextView) findViewById(R.id.tv_info3);
    tvInfo4 = (TextView) findViewById(R.id.tv_info4);
    llBg = (LinearLayout) findViewById(R.id.ll_content);
    tvInfo.setText(couponModel.couponName);
    tvDateTime = (TextView) findViewById(R.id.tv_datetime);
    tvDateTime.setText(couponModel.strStartDate + "至" + couponModel.strEndDate);
    String week = initWeek(couponModel);
    tvInfo2.setText(" 使用期限：" + week);
    tvInfo3.setText(couponModel.couponDetail);
    // The other-shop line is removed from the layout when it is empty or null, so it takes no
    // space.
    if (!TextUtils.isEmpty(couponModel.otherShop)) {
      tvInfo4.setText(couponModel.otherShop);
    } else {
      tvInfo4.setVisibility(View.GONE);
    }
    if (couponModel.couponDetail == null) {

    }
    ivLogo = (ImageView) findViewById(R.id.iv_logo);
    initView(couponModel);
  }

  //初始化星期时间
  private String initWeek(CouponModel couponModel) {
    // 没有星期限制时为空，不显示 null
    String s = "";
    // Maps a comma-separated list of day numbers, 1 for Monday to 7 for Sunday, to day names, each
    // followed by a space, e.g. "1,3,7" gives "星期一 星期三 星期日 ". Entries that parse to anything
    // outside 1..7 add nothing, and neither does the -1 default passed to tryParse.
    if (couponModel.weekDays != null) {
      String weekDays[] = couponModel.weekDays.split(",");
      StringBuffer sb = new StringBuffer();
      if (weekDays.length > 0) {
        for (String str : weekDays) {
          Integer i = Utils.Integer.tryParse(str, -1);
          switch (i) {
            case 1:
              sb.append("星期一 ");
              break;
            case 2:
              sb.append("星期二 ");
              break;
            case 3:
              sb.append("星期三 ");
              break;
            case 4:
              sb.append("星期四 ");
              break;
            case 5:
              sb.append("星期五 ");
              break;
            case 6:
              sb.append("星期六 ");
              break;
            case 7:
              sb.append("星期日 ");
              break;
          }
        }
      }
      s = sb.toString();
    }
    return s;
  }

  /**
   * The picture comes only from the local image cache: the path is the cache directory string with
   * couponPic appended, and if no such file exists the layout's default image stays. The color
   * code picks one of four text colours for the info lines, and any other value keeps the layout
   * colours. In cases 2 and 4 the date line gets a different shade from the info lines.
   */
  private void initView(CouponModel couponModel) {
    File file = null;
    // Any exception while building the File is printed and leaves file null, which skips the
    // picture.
    try {
      file = new File(AppHelper.getImgCacheDir() + couponModel.couponPic);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (file != null && file.exists()) {
      ivLogo.setImageBitmap(ImageUtil.decodeFile(file, false, 0));
    }
    switch (couponModel.color) {
      case 1:
        int color = android.graphics.Color.parseColor("#b2872b");
        tvInfo.setTextColor(color);
        tvInfo2.setTextColor(color);
        tvInfo3.setTextColor(color);
        tvInfo4.setTextColor(color);
        tvDateTime.setTextColor(android.graphics.Color.parseColor("#b2872b"));
        break;
      case 2:
        int color2 = android.graphics.Color.parseColor("#336600");
        tvInfo.setTextColor(color2);
        tvInfo2.setTextColor(color2);
        tvInfo3.setTextColor(color2);
        tvInfo4.setTextColor(color2);
        tvDateTime.setTextColor(android.graphics.Color.parseColor("#428400"));
        break;
      case 3:
        int color3 = android.graphics.Color.parseColor("#003973");
        tvInfo.setTextColor(color3);
        tvInfo2.setTextColor(color3);
        tvInfo3.setTextColor(color3);
        tvInfo4.setTextColor(color3);
        tvDateTime.setTextColor(android.graphics.Color.parseColor("#003973"));
        break;
      case 4:
        int color4 = android.graphics.Color.parseColor("#A60F56");
        tvInfo.setTextColor(color4);
        tvInfo2.setTextColor(color4);
        tvInfo3.setTextColor(color4);
        tvInfo4.setTextColor(color4);
        tvDateTime.setTextColor(android.graphics.Color.parseColor("#C3236E"));
        break;
    }
  }

  /**
   * Convenience entry point that builds the dialog and shows it at once; the caller gets no
   * reference to it.
   */
  public static void show(Context context, CouponModel couponModel,
      ConfirmListener btnListener) {
    BrowserCouponDialog dia = new BrowserCouponDialog(context, couponModel,
        btnListener);
    dia.show();
  }

  @Override
  public void onClick(View v) {
    // Cancel only dismisses. OK dismisses first and then calls ok(), so the listener runs with the
    // dialog already closed.
    if (v.getId() == R.id.cancel) {
      dismiss();
    } else if (v.getId() == R.id.ok) {
      this.dismiss();
      btnListener.ok();
    }
  }
}
