/*
 * Shows a merchant's payment QR code. On creation it signs and renders an open-amount code with no
 * fixed amount, and keeps its bitmap and sign. An amount message arriving through the handler
 * registered under key 9 replaces it with a signed fixed-amount code. The title bar's right button
 * either opens the set-amount page or clears the amount and restores the kept code and sign.
 * saveToSdcard captures the layout to a file keyed by the current sign on a worker thread.
 * TimeCount polls order status while outTradeNo is set, and on expiry shows a timeout dialog that
 * counts down and then closes the activity.
 */
package cn.midelor.enterprise.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.order.OrderManager;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.model.Order;
import cn.midelor.enterprise.io.net.ApiConstant;
import cn.midelor.enterprise.ui.widget.DialogInfo;
import cn.midelor.enterprise.ui.widget.TitleBar;
import cn.midelor.enterprise.utils.DateUtil;
import cn.midelor.enterprise.utils.DialogHelper;
import cn.midelor.enterprise.utils.HandlerManager;
import cn.midelor.enterprise.utils.ImageUtil;
import cn.midelor.enterprise.utils.PreferenceUtil;
import cn.midelor.enterprise.utils.SignUtil;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

import com.google.zxing.WriterException;
import com.minevio.pay.lib.Resourcemap;
import com.minevio.pay.qrcode.MaxCardManager;
import com.minevio.pay.utils.DialogInfoSdk;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 静态码
 */
public class StaticCodeActivity extends TemplateActivity {
    /**
     * Shows whichever code is current: the open-amount bitmap from initView or a fixed-amount
     * bitmap from createCode.
     */
    private ImageView img;

    /**
     * Made visible only when the amount message carries a remark after "|"; clearing the amount
     * hides it again.
     */
    private TextView tx_reMark;

    /**
     * Hidden and shown together with tv_scan by the tv_scan_but toggle.
     */
    private LinearLayout lay_scan;

    private TextView tv_scan;

    /**
     * Toggles the scan area; it is hidden while saving so it does not appear in the captured
     * image.
     */
    private TextView tv_scan_but;

    /**
     * Whether tx_money's text is empty decides what the right title button does and which label it
     * gets back after a save.
     */
    private TextView tx_money, tx_company;

    /**
     * Set visible again once the save has finished.
     */
    private LinearLayout tv_content;

    /**
     * Schedules myRunnable, both for the first post in TimeCount.onFinish and for each one-second
     * repeat.
     */
    private Handler mHandler;

    /**
     * Base pay URL for the open-amount code. It is built when the instance is created, so it holds
     * the merchant and user ids that MainApplication had at that moment.
     */
    private String codeStr = ApiConstant.BASE_URL_PORT + "spay/payMoneyNew" + "?mchId=" + MainApplication.merchantId
        + "&userId=" + MainApplication.userId;

    /**
     * Order number polled on each TimeCount tick; ticks skip the query while it is null or empty.
     */
    private String outTradeNo;

    /**
     * Current timer, cancelled in onDestroy and when a paid result is found so no further ticks
     * run.
     */
    private TimeCount time;

    /**
     * Timeout dialog, shared with myRunnable, which rewrites its OK label and dismisses it.
     */
    private DialogInfoSdk dialogInfo;

    private boolean isbussFinsh;

    /**
     * Open-amount code kept from initView so clearing an amount can restore it without encoding
     * again.
     */
    Bitmap bitmap;

    /**
     * Receives the set-amount message, what 9, with obj as "12.5" or "12.5|Lunch". The pipe is
     * escaped because split takes a regex, so "12.5|Lunch" gives "12.5" and "Lunch". In both
     * branches createCode gets the raw amount string, not the formatted one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                if (msg.obj != null) {
                    // The right button now reads as clear-amount, because tx_money will be
                    // non-empty.
                    titleBar.setRightButLayVisibleForTotal(true, getString(R.string.tv_code_clean_moeny));
                    String coneten = (String) msg.obj;
                    if (coneten.contains("|")) {
                        tx_reMark.setVisibility(View.VISIBLE);
                        tx_money.setVisibility(View.VISIBLE);
                        String[] str = coneten.split("\\|");
                        double money = Double.parseDouble(str[0]);
                        tx_money.setText(MainApplication.feeFh + DateUtil.formatMoneyUtil(money));
                        tx_reMark.setText(str[1]);
                        createCode(str[0]);
                    } else {
                        tx_money.setVisibility(View.VISIBLE);
                        double money = Double.parseDouble(coneten);
                        tx_money.setText(MainApplication.feeFh + DateUtil.formatMoneyUtil(money));
                        createCode(coneten);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_qrcode);
        initView();
        // Routes messages posted to key 9 into this activity's handler until onDestroy registers
        // null in its place.
        HandlerManager.registerHandler(9, handler);

    }

    private void initDate() {
        // Requests an order number. Errors are shown in a dialog, while success only checks the
        // result for null and calls the Resourcemap logo getter.
        OrderManager.getInstance().getOrderNo(new UINotifyListener<String>() {
            @Override
            public void onError(final Object object) {
                super.onError(object);
                titleBar.setRightLodingVisible(false, false);
                // The dialog is built inside runOnUiThread so it is shown on the main thread
                // whatever thread reports the error.
                StaticCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            DialogInfo dialogInfo =
                                new DialogInfo(StaticCodeActivity.this, getStringById(R.string.public_cozy_prompt), ""
                                    + object.toString(), getStringById(R.string.btnOk), 0, null, null);

                            DialogHelper.resize(StaticCodeActivity.this, dialogInfo);
                            dialogInfo.show();
                        }
                    }
                });

            }

            @Override
            public void onPreExecute() {
                titleBar.setRightLodingVisible(true);
                super.onPreExecute();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                dismissLoading();
            }

            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                titleBar.setRightLodingVisible(false, false);
                if (result != null)
                {
                    Resourcemap.getDrawable_wxscan_logo();
                }
            }
        });
    }

    /**
     * 开始定时状态查询
     */
    private void Countdown() {
        // 总共3分钟, 间隔2秒
        time = new TimeCount(3 * 60 * 1000, 2000);
        // 180000 ms at 2000 ms steps gives about 90 ticks, and each tick queries the order when
        // outTradeNo is set.
        time.start();
    }

    /**
     * 定时获取订单状态
     */
    private void queryOrderGetStuts(String orderNo) {
        // Looks up the order using the PAY_ZFB_QUERY type. Only onSucceed acts; the other
        // callbacks just defer to the base listener.
        OrderManager.getInstance().queryOrderByOrderNo(orderNo, MainApplication.PAY_ZFB_QUERY,
            new UINotifyListener<Order>() {

                @Override
                public void onError(Object object) {
                    super.onError(object);
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();

                }

                @Override
                public void onSucceed(Order result) {
                    super.onSucceed(result);
                    if (result != null)
                    {
                        // Navigation needs both isMark and a state string equal to "2"; any other
                        // state leaves the timer polling.
                        if (isMark && result.state.equals("2"))
                        {
                            isMark = true;
                            if (time != null)
                            {
                                // The timer is cancelled before leaving so no further queries
                                // start after the result page opens.
                                time.cancel();
                                time = null;
                            }
                            // finish() follows so the back button does not return to this code
                            // screen.
                            PayResultActivity.startActivity(StaticCodeActivity.this, result);
                            finish();
                        }
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks and the timeout dialog from firing on a destroyed activity.
        if (time != null)
        {
            time.cancel();
        }
        // 关闭后不再接收设置金额的消息
        HandlerManager.registerHandler(9, null);
    }

    /**
     * Same base URL as codeStr; createCode uses it to build fixed-amount codes.
     */
    private String codeStrM = ApiConstant.BASE_URL_PORT + "spay/payMoneyNew" + "?mchId=" + MainApplication.merchantId
        + "&userId=" + MainApplication.userId;

    //生成二维码
    private void createCode(String money) {

        //获取签名
        Map<String, String> params = new HashMap<String, String>();
        // Signs mchId, userId, client, body and fixedMoney, then puts the same values into the URL
        // so the sign matches its query. fp-lang is appended to the URL but not signed.
        params.put("mchId", MainApplication.merchantId);
        params.put("userId", "" + MainApplication.userId);
        params.put("client", MainApplication.CLIENT);
        // An empty body falls back to a localized default that is written back to
        // MainApplication.body. This happens before the map and URL are filled, so both carry the
        // same body.
        if (MainApplication.body == null || "".equals(MainApplication.body))
        {
            MainApplication.body = ToastHelper.toStr(R.string.tx_mobile_pay);
        }
        params.put("body", MainApplication.body);
        long mon;
        // 判断输入金额是否有小数点 
        if (money.contains("."))
        {
            // A decimal string such as "12.5" is parsed and passed through
            // DateUtil.formatMoneyInt, whose output must parse as a long.
            double m = Double.parseDouble(money);
            mon = Long.parseLong(DateUtil.formatMoneyInt(m));
            params.put("fixedMoney", String.valueOf(mon));
        }
        else
        {
            // A whole amount is scaled by 100; for example, "12" becomes 1200.
            mon = Long.parseLong(money) * 100;
            params.put("fixedMoney", String.valueOf(mon));
        }

        // Overwrites sign, so a later save or duplicate check refers to this fixed-amount code
        // until the amount is cleared.
        sign = SignUtil.getInstance().createSign(params, MainApplication.signKey);

        try
        {
            //生成二维码
            int wxhigh = 430;
            int wxwith = 430;
            Bitmap amountBitmap = null;
            // A stored "zh_tw" gives zh_tw and any other non-empty value gives zh_cn. The default
            // is "zh_cn" when the key is absent; only an empty stored value falls back to the
            // device country, where CN gives zh_cn and anything else gives zh_tw.
            String language = PreferenceUtil.getString("language", "zh_cn");
            String fp_lan = null;
            Locale locale = getResources().getConfiguration().locale;
            String country = locale.getCountry();

            if (!TextUtils.isEmpty(language))
            {
                if (language.equals("zh_tw"))
                {
                    fp_lan = "zh_tw";
                }
                else
                {
                    fp_lan = "zh_cn";
                }
            }
            else
            {
                if (country.equalsIgnoreCase("CN"))
                {
                    fp_lan = "zh_cn";
                }
                else
                {
                    fp_lan = "zh_tw";
                }
            }
            // Values are concatenated as they stand, with no URL encoding.
            String urlString =
                codeStrM + "&sign=" + sign + "&client=" + MainApplication.CLIENT + "&body=" + MainApplication.body
                    + "&fixedMoney=" + mon + "&fp-lang=" + fp_lan;

            // The URL goes through URLDecoder.decode before encoding, so any percent escapes
            // become literal characters in the QR content.
            amountBitmap =
                MaxCardManager.getInstance().create2DCode(this, URLDecoder.decode(urlString), wxwith, wxhigh,
                    R.drawable.icon_app_logo);
            img.setImageBitmap(amountBitmap);
        }
        catch (WriterException e)
        {
            // On an encoding failure the image view keeps its previous bitmap.
            e.printStackTrace();
        }
    }

    private void initView() {
        // Binds the views, then builds the open-amount code, whose signed map and URL both omit
        // fixedMoney.
        tx_money = (TextView) getViewById(R.id.tx_money);
        tx_reMark = (TextView) getViewById(R.id.tx_reMark);
        lay_scan = (LinearLayout) getViewById(R.id.lay_scan);
        tv_scan = (TextView) getViewById(R.id.tv_scan);
        tv_scan_but = (TextView) getViewById(R.id.tv_scan_but);
        tv_content = (LinearLayout) getViewById(R.id.tv_content);

        img = (ImageView) getViewById(R.id.img);
        tx_company = (TextView) getViewById(R.id.tx_company);
        tx_company.setText(MainApplication.mchName);
        //获取签名
        Map<String, String> params = new HashMap<String, String>();
        params.put("mchId", MainApplication.merchantId);
        params.put("userId", "" + MainApplication.userId);
        params.put("client", MainApplication.CLIENT);

        if (MainApplication.body == null || "".equals(MainApplication.body))
        {
            MainApplication.body = ToastHelper.toStr(R.string.tx_mobile_pay);
        }
        params.put("body", MainApplication.body);

        sign = SignUtil.getInstance().createSign(params, MainApplication.signKey);
        // Keeps this sign apart from sign, which createCode later overwrites, so clearing an
        // amount can restore the matching pair.
        openSign = sign;
        //生成二维码
        int wxhigh = 430;
        int wxwith = 430;

        Resourcemap.getDrawable_wxscan_logo();
        try
        {
            String language = PreferenceUtil.getString("language", "zh_cn");
            String fp_lan = null;
            Locale locale = getResources().getConfiguration().locale;
            String country = locale.getCountry();

            if (!TextUtils.isEmpty(language))
            {
                if (language.equals("zh_tw"))
                {
                    fp_lan = "zh_tw";
                }
                else
                {
                    fp_lan = "zh_cn";
                }
            }
            else
            {
                if (country.equalsIgnoreCase("CN"))
                {
                    fp_lan = "zh_cn";
                }
                else
                {
                    fp_lan = "zh_tw";
                }
            }

            String urlimag =
                codeStr + "&sign=" + sign + "&client=" + MainApplication.CLIENT + "&body=" + MainApplication.body
                    + "&fp-lang=" + fp_lan;
            // If encoding throws, bitmap stays null and the clear-amount branch will not restore
            // anything.
            bitmap =
                MaxCardManager.getInstance().create2DCode(this, URLDecoder.decode(urlimag), wxwith, wxhigh,
                    R.drawable.icon_app_logo);
            img.setImageBitmap(bitmap);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }

        //切换

        tv_scan_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips isScanHidden and swaps the button text.
                if (!isScanHidden)
                {//查看扫码控件
                    // Hides the scan area and switches the button text to the label for showing it
                    // again.
                    lay_scan.setVisibility(View.GONE);
                    tv_scan.setVisibility(View.GONE);
                    isScanHidden = true;
                    tv_scan_but.setText(R.string.tx_stacit_switch_scan);
                }
                else
                {
                    // The flag is set first, then the views and text return to their initial
                    // state.
                    isScanHidden = false;
                    lay_scan.setVisibility(View.VISIBLE);
                    tv_scan.setVisibility(View.VISIBLE);
                    tv_scan_but.setText(R.string.tx_stacit_switch_pay);
                }

            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Starts with the right button in set-amount mode, matching the empty tx_money.
        titleBar.setTitle(R.string.tx_stict_code_pay);

        titleBar.setRightButLayVisible(false, null);

        titleBar.setLeftButtonVisible(true);
        titleBar.setRightButLayVisibleForTotal(true, getString(R.string.tv_code_set_moeny));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
            }

            @Override
            public void onRightLayClick() {

            }

            @Override
            public void onRightButLayClick() {
                // A non-empty tx_money means a fixed amount is shown, so this click clears it.
                // Otherwise the click opens SetCodeMoneyActivity to choose one.
                if (!TextUtils.isEmpty(tx_money.getText().toString()))
                {
                    tx_reMark.setVisibility(View.GONE);
                    tx_money.setVisibility(View.GONE);
                    // Emptying the text is what makes the next click open the set-amount page
                    // again.
                    tx_money.setText("");
                    titleBar.setRightButLayVisibleForTotal(true, getString(R.string.tv_code_set_moeny));
                    if (bitmap != null)
                    {
                        // Puts back the open-amount code kept from initView, and its sign for
                        // saveToSdcard.
                        img.setImageBitmap(bitmap);
                        sign = openSign;
                    }
                }
                else
                {
                    showPage(SetCodeMoneyActivity.class);
                }
            }
        });
    }

    /**
     * Path of the last saved image, written on the worker thread and compared against sign to skip
     * a repeat save.
     */
    String viewPicSavePath;

    //保存二维码到SD卡中
    public void saveToSdcard(View v) {
        // Without a sign nothing is saved. A save is skipped only when the last saved file still
        // exists and its path contains the current sign.
        if (!TextUtils.isEmpty(sign))
        {
            if (!TextUtils.isEmpty(viewPicSavePath) && new File(viewPicSavePath).exists()
                && viewPicSavePath.contains(sign))
            {
                showToastInfo("此收款二维码图片已存在");
            }
            else
            {
                ScrollView scrollView = (ScrollView) getViewById(R.id.static_qrcode_sv);
                // Scrolls to the top so the capture starts from the top of the content.
                scrollView.scrollTo(0, 0);
                final View view = getViewById(R.id.template_layout);
                final View leftView = view.findViewById(R.id.leftButtonLay);
                // The confirm view, the toggle, the title buttons and the back button are all
                // hidden so they are left out of the captured image.
                final View confirmView = getViewById(R.id.confirm);
                confirmView.setVisibility(View.GONE);
                tv_scan_but.setVisibility(View.GONE);
                titleBar.setRightButLayVisibleForTotal(false, getString(R.string.tv_code_set_moeny));
                showLoading(false, "正在保存...");
                leftView.setVisibility(View.GONE);
                titleBar.setLeftButtonVisible(false);
                // A single-thread executor runs the file write off the main thread.
                final ExecutorService exec = Executors.newSingleThreadExecutor();

                exec.submit(new Runnable() {
                    @Override
                    public void run() {

                        // An empty or null result is reported below as a failed save.
                        viewPicSavePath = ImageUtil.saveViewBitmapFile(sign, view);

                        // Views are restored on the main thread after the write, whether it
                        // succeeded or not.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissMyLoading();
                                tx_company.setVisibility(View.VISIBLE);
                                tv_content.setVisibility(View.VISIBLE);
                                tv_scan_but.setVisibility(View.VISIBLE);
                                leftView.setVisibility(View.VISIBLE);
                                confirmView.setVisibility(View.VISIBLE);
                                // The right button gets the label that matches whether a fixed
                                // amount is shown.
                                if (!TextUtils.isEmpty(tx_money.getText().toString()))
                                {
                                    titleBar.setRightButLayVisibleForTotal(true,
                                        getString(R.string.tv_code_clean_moeny));
                                }
                                else
                                {
                                    titleBar.setRightButLayVisibleForTotal(true,
                                        getString(R.string.tv_code_set_moeny));
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(viewPicSavePath))
                        {
                            showToastInfo("保存成功," + "保存路径为" + viewPicSavePath);
                        }
                        else
                        {
                            showToastInfo("保存失败");
                        }
                    }
                });
                // 保存完成后线程随之结束
                exec.shutdown();
            }
        }
    }

    /**
     * 自定义倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down on the main looper. onTick polls the order and onFinish shows the timeout
         * dialog.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            StaticCodeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String mmsg = "支付请求已超时，请重新生成二维码";
                    dialogInfo =
                        new DialogInfoSdk(StaticCodeActivity.this,
                            getResources().getString(Resourcemap.getById_title_prompt()), mmsg,
                            "确定", 6, null);
                    DialogHelper.resize(StaticCodeActivity.this, dialogInfo);
                    dialogInfo.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
                            // Back is consumed so the dialog cannot be dismissed that way;
                            // myRunnable closes it.
                            if (keycode == KeyEvent.KEYCODE_BACK)
                            {
                                return true;
                            }
                            return false;
                        }
                    });
                    dialogInfo.show();
                    // Starts the per-second countdown shown on the dialog's OK button.
                    mHandler.post(myRunnable);
                }
            });

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // No query runs until an order number has been set.
            if (outTradeNo != null && !"".equals(outTradeNo))
            {
                queryOrderGetStuts(outTradeNo);
                // 查询状态
            }
        }
    }

    /**
     * 定义dialog上的OK显示5秒钟之后关闭dialog
     */
    private long timeCount = 5;//5秒
    /**
     * Each run while timeCount > 0 shows the remaining seconds, decrements the count and reposts
     * after one second. From 5 it shows 5, 4, 3, 2, 1, and the sixth run dismisses the dialog and
     * finishes. timeCount is never reset.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeCount > 0 && dialogInfo != null)
            {
                dialogInfo.setBtnOkText("确定(" + timeCount + "秒后关闭)");
                --timeCount;
                mHandler.postDelayed(this, 1000);
            }
            else
            {
                mHandler.removeCallbacks(myRunnable);
                if (dialogInfo != null && dialogInfo.isShowing())
                {
                    dialogInfo.dismiss();
                }
                dialogInfo.setBtnOkText("确定(关闭)");
                finish();
            }
        }
    };

    /**
     * Sign of the code currently shown. It is passed to ImageUtil.saveViewBitmapFile and matched
     * against viewPicSavePath.
     */
    String sign = null;

    /**
     * The open-amount code's sign, put back with its bitmap when the amount is cleared.
     */
    String openSign;

    /**
     * Must be true before a paid result opens PayResultActivity.
     */
    boolean isMark = false;

    /**
     * True while the scan area is hidden; only the toggle button changes it.
     */
    boolean isScanHidden = false;
}
