/*
 * Shows a read-only detail screen for one coupon passed in through the launching Intent.
 * startActivity packs the coupon and a sale/share type value into extras; setupTitleBar reads them
 * back into couponModel and issueReceiveShare; initViews then fills every view from those two
 * fields, so setupTitleBar must have run before initViews. initViews builds the usage-limit text
 * by matching comma-separated id lists in the coupon against id|title tables that initUseDaysData,
 * intUseTimes and initUseExpain load from string-array resources, using StringToStringbufferValue.
 * For sale coupons a WebView loads a server page for the coupon id, and MyWebViewClient shows the
 * mDialog loading view until that page finishes or fails.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.enums.CouponStatusEnum;
import cn.midelor.enterprise.bussiness.enums.CouponType;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.CouponModel;
import cn.midelor.enterprise.bussiness.model.SelectListModel;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.widget.ImageCache.ImageCache;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.utils.Utils;
import cn.midelor.enterprise.wbank.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于优惠卷详情的基本信息
 */

public class CoupondDetailActivity extends TemplateActivity {


    private LinearLayout mDialog;
    private Integer issueReceiveShare;
    private CouponModel couponModel;
    private TextView etAddress;
    private WebView wb;
    private TextView etLinkphone;
    private TextView etDetalminAmounttxt;
    private RelativeLayout llDetalBg;
    private TextView tvOtherLimt;
    private TextView etCouponTitle;
    private TextView etFaceValue;
    private ImageView ivImg;
    private StringBuffer mLimitTxt = new StringBuffer();
    private StringBuffer mMinAmountTxt = new StringBuffer();
    private Context mContext;
    StringBuffer mBuffer;

    /**
     * The coupon id is appended at load time, so the requested address is BASE_URL_PORT +
     * "coupons/CouponsAction_createQRCode.action?couponId=" + couponModel.couponId.
     */
    String url = ApiConstant.BASE_URL_PORT + "coupons/CouponsAction_createQRCode.action?couponId=";

    Set<Integer> couponUseDayIds = new HashSet<>();
    HashSet<SelectListModel> postData = new HashSet<>();
    Set<Integer> useExplainids = new HashSet<>();
    HashSet<SelectListModel> postData1 = new HashSet<>();
    private Set<Integer> useHoursIds = new HashSet<>();
    HashSet<SelectListModel> postData2 = new HashSet<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        initViews();
    }

    @SuppressLint("JavascriptInterface") private void initViews() {

        // The three lookup tables must be built before any limit text, because
        // StringToStringbufferValue iterates its hint list and a null list there would throw.
        initUseDaysData();
        intUseTimes();
        initUseExpain();

        wb = (WebView) findViewById(R.id.wv_code);
        mDialog = getViewById(com.minevio.pay.R.id.dialog);

        // This check reads couponModel.issueReceive, while the picture fallback below reads
        // issueReceiveShare from the Intent; the two values come from different sources.
        if (couponModel.issueReceive.intValue() == CouponType.COUPON_SALE.getValue().intValue()) {
            // 加载数据
            wb.getSettings().setJavaScriptEnabled(true);// 可用JS
            wb.setWebChromeClient(new myWebChromeClien());
            // Constructing MyWebViewClient makes mDialog visible immediately, so mDialog has to be
            // looked up before this line.
            wb.setWebViewClient(new MyWebViewClient());
            Log.i("devtag", "url + couponModel.couponId-->" + url + couponModel.couponId);

            wb.loadUrl(url + couponModel.couponId);
        } else {
            wb.setVisibility(View.GONE);

        }

        llDetalBg = getViewById(R.id.ll_detal_bg);
        tvOtherLimt = getViewById(R.id.tv_detal_explain);
        etFaceValue = getViewById(R.id.tv_detal_face);
        etFaceValue.setText("面值 : " + DateUtil.formatMoneyByInt(couponModel.discount) + " 元");
        // Lines are added in a fixed order: end date, custom days text, day ids, custom
        // other-limit text, other-limit ids, custom hours text, hour ids; each piece ends with a
        // newline.
        mLimitTxt.append("• 截止日期 : " + DateUtil.formatDate(couponModel.endDate, "yyyy-MM-dd") + "\n");

        if (!TextUtils.isEmpty(couponModel.useDaysDefined)) {

            mLimitTxt.append("• " + couponModel.useDaysDefined);
            mLimitTxt.append("\n");
        } else {
            // TextUtils.isEmpty is true for null too, so a null field is normalised to "" here and
            // later readers of the model see an empty string.
            couponModel.useDaysDefined = "";
        }

        if (!TextUtils.isEmpty(couponModel.useDays)) {
            // Example: useDays "1,3" with table ids 1, 2 and 3 appends "• <title 1>\n• <title
            // 3>\n"; the call only happens for non-empty input, so the method's stale-buffer
            // return path is not reached from here.
            mLimitTxt.append(StringToStringbufferValue(couponModel.useDays, useDaysModels));
        }

        if (!TextUtils.isEmpty(couponModel.otherLimtDefined)) {
            Log.i("devtag", "couponModel.otherLimtDefined-->" + couponModel.otherLimtDefined + ",len-->" + couponModel.otherLimtDefined.length());
            mLimitTxt.append("• " + couponModel.otherLimtDefined);
            mLimitTxt.append("\n");
        } else {
            couponModel.otherLimtDefined = "";
        }

        if (!TextUtils.isEmpty(couponModel.otherLimt)) {
            mLimitTxt.append(StringToStringbufferValue(couponModel.otherLimt, useExplainModels));
        }

        if (!TextUtils.isEmpty(couponModel.useHoursDefined)) {
            mLimitTxt.append("• " + couponModel.useHoursDefined);
            mLimitTxt.append("\n");
        } else {
            couponModel.useHoursDefined = "";
        }

        if (!TextUtils.isEmpty(couponModel.useHours)) {

            mLimitTxt.append(StringToStringbufferValue(couponModel.useHours, useHours));
        }

        // The whole limit block goes into one TextView, relying on the "\n" after each bullet for
        // line breaks.
        tvOtherLimt.setText(mLimitTxt.toString());
        ivImg = getViewById(R.id.iv_detal);

        if (couponModel.couponPic != null) {
            try {
                // The bitmap arrives through the callback, so the view is set whenever loading
                // completes; a null bitmap falls back to the same drawables used when couponPic is
                // null.
                imageCache.loadBitmap(couponModel.couponPic, new ImageCache.OnImageLoadCompleteCallback() {
                    @Override public void onImageLoadComplete(Object aKey, Bitmap aBitmap) {
                        if (aBitmap != null) {
                            ivImg.setImageBitmap(aBitmap);
                        } else {
                            // The fallback drawable depends only on whether issueReceiveShare
                            // equals the sale type; every other value gets the second drawable.
                            if (issueReceiveShare.intValue() == CouponType.COUPON_SALE.getValue().intValue()) {
                                ivImg.setBackgroundResource(R.drawable.n_icon_admtission_free);
                            } else {
                                ivImg.setBackgroundResource(R.drawable.n_icon_admtission_);
                            }

                        }

                    }
                }, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (issueReceiveShare.intValue() == CouponType.COUPON_SALE.getValue().intValue()) {
                ivImg.setBackgroundResource(R.drawable.n_icon_admtission_free);
            } else {
                ivImg.setBackgroundResource(R.drawable.n_icon_admtission_);
            }

        }

        etCouponTitle = getViewById(R.id.tv_detal_title);
        etCouponTitle.setText(couponModel.couponName);
        etDetalminAmounttxt = getViewById(R.id.tv_detal_minAmounttxt);
        // For give coupons the label reads "消费满<minAmount>元方可使用一张,消费满<issueX>元赠送<issueY>张"; other
        // types end after "方可使用一张".
        if (couponModel.issueReceive.intValue() == CouponType.COUPON_GIVE.getValue().intValue()) {
            mMinAmountTxt.append(DateUtil.formatMoneyByInt(couponModel.minAmount) + "元方可使用一张,消费满");
            mMinAmountTxt.append(DateUtil.formatMoneyByInt(couponModel.issueX) + "元赠送");
            if (couponModel.issueY != null) {
                mMinAmountTxt.append(couponModel.issueY + "张");
            } else {
                // A missing issueY is shown as zero coupons rather than the text "null".
                mMinAmountTxt.append("0张");
            }

            etDetalminAmounttxt.setText("消费满" + mMinAmountTxt.toString());
        } else {
            mMinAmountTxt.append(DateUtil.formatMoneyByInt(couponModel.minAmount) + "元方可使用一张");
            etDetalminAmounttxt.setText("消费满" + mMinAmountTxt.toString());
        }
        etLinkphone = getViewById(R.id.tv_detal_edit_phone);
        // The phone is shown even when empty, whereas the address line below is filled only when
        // the address is non-null and non-empty.
        etLinkphone.setText("电话 : " + LocalAccountManager.getInstance().shopModel.linkPhone);
        etAddress = getViewById(R.id.tv_detal_edit_add);
        if (!"".equals(LocalAccountManager.getInstance().shopModel.address) && LocalAccountManager.getInstance().shopModel.address != null) {
            etAddress.setText("地址 : " + LocalAccountManager.getInstance().shopModel.address);
        }

    }

    /**
     * Turns a comma list of ids into bullet lines, using titles from hint. Output follows the
     * order of hint, not the order in value. A piece matches only the id it equals, so "12" does
     * not match id 2. For null or empty value, no new buffer is made, and the one from the previous
     * call is returned (null if there was none).
     */
    public StringBuffer StringToStringbufferValue(String value, ArrayList<SelectListModel> hint) {
        if (value != null && value.length() > 0) {
            mBuffer = new StringBuffer();
            // The separator is a plain comma: a piece such as " 3" with a space does not equal
            // "3", and String.split drops trailing empty pieces, so "1,3," behaves like "1,3".
            String[] cArray = value.split("\\,");
            // The outer loop runs over hint, so "3,1" still yields title 1 before title 3, and a
            // repeated id such as "1,1" adds the same line twice.
            for (SelectListModel s : hint) {
                for (String cc : cArray) {
                    if (cc.equals("" + s.id)) {
                        mBuffer.append("• " + s.title);
                        mBuffer.append("\n");

                    }
                }
            }
            if (mBuffer != null && mBuffer.length() > 0) {
            }
        }
        return mBuffer;
    }

    class myWebChromeClien extends WebChromeClient {
        @Override public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    // Http请求错误的时候，会 回调 WebViewClient 类的 onReceiveError 方法。
    final class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {

            // The loading view is shown when the client is created, that is, right before loadUrl.
            mDialog.setVisibility(View.VISIBLE);
        }

        // 页面内跳转时调用。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);

        }

        // 在页面加载完毕时调用。
        @Override public void onPageFinished(WebView view, String url) {

            // Hides the loading view; this also runs after the local error page loads.
            mDialog.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        // 在页面加载错误时回调，这些错误通常都是网络错误.
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            // On a network error the loading view and any inherited dialog are closed, then the
            // packaged asset error page replaces the failed page.
            mDialog.setVisibility(View.GONE);

            if (dialog != null) {
                dialog.dismiss();
            }
            wb.loadUrl("file:///android_asset/error.htm");

        }
    }

    final class InJavaScriptLocalObj {
        public void showSource(String html) {
            Log.d("HTML", html);
        }
    }

    /**
     * The extra keys written here must match the ones setupTitleBar reads, including the spelling
     * "issueReceiveShrae".
     */
    public static void startActivity(Context mContext, CouponModel couponModel, Integer issueReceiveShraeValue) {
        Intent it = new Intent();
        it.setClass(mContext, CoupondDetailActivity.class);
        it.putExtra("couponModel", couponModel);
        it.putExtra("issueReceiveShrae", issueReceiveShraeValue);
        mContext.startActivity(it);

    }

    ArrayList<SelectListModel> useDaysModels;

    private void initUseDaysData() {
        useDaysModels = new ArrayList<SelectListModel>();
        String[] tempPitems = getResources().getStringArray(R.array.arr_time_frame);
        for (int i = 0; i < tempPitems.length; i++) {
            SelectListModel sModel = new SelectListModel();
            String[] s = tempPitems[i].split("\\|");
            // Each resource entry has the form "id|title"; an id that does not parse becomes 0,
            // and an entry without "|" makes s[1] throw ArrayIndexOutOfBoundsException.
            sModel.id = Utils.Integer.tryParse(s[0], 0);
            sModel.title = s[1];
            useDaysModels.add(sModel);
        }

    }

    // 优惠券使用说明数据源
    private ArrayList<SelectListModel> useExplainModels;

    private void initUseExpain() {
        useExplainModels = new ArrayList<SelectListModel>();
        // Same "id|title" parsing as the usage-days table, read from the usage-explanation array.
        String[] tempPitems = getResources().getStringArray(R.array.arr_coupon_use_explain);
        for (int i = 0; i < tempPitems.length; i++) {
            SelectListModel sModel = new SelectListModel();
            String[] s = tempPitems[i].split("\\|");
            sModel.id = Utils.Integer.tryParse(s[0], 0);
            sModel.title = s[1];
            useExplainModels.add(sModel);

        }
    }

    private ArrayList<SelectListModel> useHours;

    private void intUseTimes() {
        useHours = new ArrayList<SelectListModel>();
        // Same "id|title" parsing, read from the usage-time array; these titles describe the
        // coupon's hours.
        String[] tempPitems = getResources().getStringArray(R.array.arr_coupon_use_time);
        for (int i = 0; i < tempPitems.length; i++) {
            SelectListModel sModel = new SelectListModel();
            String[] s = tempPitems[i].split("\\|");
            sModel.id = Utils.Integer.tryParse(s[0], 0);
            sModel.title = s[1];
            useHours.add(sModel);
        }
    }

    @Override protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_edit_coupon);
        // getIntExtra falls back to 0 when the extra is missing, so issueReceiveShare is never
        // null when initViews unboxes it.
        issueReceiveShare = getIntent().getIntExtra("issueReceiveShrae", 0);
        couponModel = (CouponModel) getIntent().getSerializableExtra("couponModel");
        // The share button appears only for sale coupons whose status is not overdue; it also
        // dereferences couponModel.couponStatus, which must be non-null.
        if (issueReceiveShare.intValue() == CouponType.COUPON_SALE.getValue().intValue() && couponModel.couponStatus.intValue() != CouponStatusEnum.OVERDUE.getValue().intValue()) {
            titleBar.setRightButtonShare(1);
        }
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override public void onLeftButtonClick() {
                // The left title-bar button closes the screen.
                finish();
            }

            @Override public void onRightButtonClick() {

            }

            @Override public void onRightLayClick() {

            }

            @Override public void onRightButLayClick() {

            }
        });
    }

}
