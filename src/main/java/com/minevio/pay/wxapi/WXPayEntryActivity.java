/*
 * Receives WeChat SDK callbacks for this app and turns a payment result into a message for
 * PayHandlerManager. A failed or cancelled payment is reported at once, with a text chosen by
 * errCode. A reported success is checked by querying the order through OrderService while a
 * progress dialog is shown, and the order status decides whether success or "未支付" is sent. The
 * isFalg field keeps the success message from being sent more than once per activity instance.
 */
package com.minevio.pay.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevio.pay.MainApplication;
import com.minevio.pay.bean.OrderBena;
import com.minevio.pay.handle.PayHandlerManager;
import com.minevio.pay.service.OrderService;
import com.minevio.pay.thread.UINotifyListener;
import com.minevio.pay.utils.ProgressInfoDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
	private IWXAPI api;
	private TextView tvMoney;  //金额
	private TextView tvOrderNo; // 网站订单号
	private TextView tvOrderTime; //订单时间
	private RelativeLayout mLayout;
	private ProgressInfoDialog dialog; //进度对话框
	private AlertDialog dialogInfo;//提示框
	/**
	 * Starts true and is cleared when the first "201" status is reported, so later queries in this
	 * instance send "未支付" instead.
	 */
	boolean isFalg = true;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, MainApplication.APP_ID);
        // handleIntent reads the launch intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: 微信支付结果
		if(resp.getType() == 5)
		{
			Log.i("WXPay", "onResp-->" + resp.errCode);
			
			// Only errCode 0 triggers the server query, so the success path depends on the order
			// status rather than on this callback alone.
			if(resp.errCode==0)
			{
				 queryOrderGetStuts(MainApplication.tokenId, MainApplication.mchId);
			}else
			{
				// Any code other than -1 and -2 keeps this generic text.
				String errorStr = "支付错误";
				if(resp.errCode==-1)
				{
					errorStr = "支付错误,可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等";
				}else if(resp.errCode == -2)
				{
					errorStr = "用户取消,无需处理。发生场景：用户不支付了，点击取消，返回APP";
				}
				PayHandlerManager.notifyMessage(3, 5, errorStr);
			}
			
		} 
	}
	
	/**
	 * 提示对话框
	 * @param message  提示内容
	 * @param dialogs  有进度对话框，主要用于点击确定时dismiss
	 */
	private void showConfirm(String message,final ProgressInfoDialog dialogs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialogs!=null)
				{
				     dialogs.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		  // Kept in dialogInfo so the query callbacks can close it if a result arrives while it is
		  // open.
		  dialogInfo = builder.show();
	}
	/**
	 * 查询支付成功状态
	 */
	private void queryOrderGetStuts(String tokenId,String mchId)
	{
		dialog = new ProgressInfoDialog(this, "请稍候，正在请求微信",new ProgressInfoDialog.HandleBtn() {
			@Override
			public void handleOkBtn() {
				  // Reads the dialog field at click time, which by then holds this progress
				  // dialog.
				  showConfirm("交易进行中，确认是否中断交易？",dialog);
			}
		});
		OrderService.getInstance().queryOrder(tokenId, mchId, new UINotifyListener<OrderBena>(){
			@Override
			public void onError(Object object) {
				super.onError(object);
				dialog.dismiss();
				if(dialogInfo!=null)
				{
					dialogInfo.dismiss();
				}
				// A failed query is reported the same way as an unpaid order.
				PayHandlerManager.notifyMessage(3, -1, "未支付");
			}
			
			@Override
			public void onPreExecute(){
				super.onPreExecute();
				dialog.show();
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				
			}
			@Override
			public void onSucceed(OrderBena result) {
				super.onSucceed(result);
				dialog.dismiss();
				if(result!=null){
					if(dialogInfo!=null)
					{
						dialogInfo.dismiss();
					}
					if(result.getStatus().equals("201") && isFalg)
					{
						isFalg = false;
						PayHandlerManager.notifyMessage(3, 4, "支付成功");
					}else
					{
						PayHandlerManager.notifyMessage(3, -1, "未支付");
					}
				}else{
					PayHandlerManager.notifyMessage(3, -1, "未支付");
				}				
			}
			
		});
	}
    
}
