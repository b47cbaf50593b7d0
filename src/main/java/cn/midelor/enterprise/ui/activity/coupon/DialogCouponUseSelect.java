/*
 * Shows a two-row dialog for choosing between allowing and refusing coupon use and reports the
 * choice to a ConfirmListener. The constructor sets the initial radio state from ret, and tapping
 * a row checks its radio button, calls onSelectRet with 1 or 2 and that row's title text, then
 * dismisses the dialog.
 */
package cn.midelor.enterprise.ui.activity.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.midelor.enterprise.wbank.R;

/**
 * 优惠券使用选择对话框
 */

public class DialogCouponUseSelect extends Dialog implements View.OnClickListener {
	private View mRootView;
	private LinearLayout llContent1, llContent2;
	private ConfirmListener btnListener;
	private TextView tvTitle1, tvTitle2;
	private RadioButton rbAllowUse,rbRefuseUse;
	private RadioGroup rg;
	
	public DialogCouponUseSelect(Context context, ConfirmListener btnListener, int ret) {
		super(context);
		this.btnListener = btnListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = getLayoutInflater().inflate(R.layout.dialog_coupon_use_counts, null);
		setContentView(mRootView);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Only a row tap closes the dialog; a touch outside it does not.
		setCanceledOnTouchOutside(false);
		llContent1 = (LinearLayout) findViewById(R.id.ll_content1);
		llContent1.setOnClickListener(this);
		llContent2 = (LinearLayout) findViewById(R.id.ll_content2);
		llContent2.setOnClickListener(this);
		tvTitle1 = (TextView) findViewById(R.id.title1);
		tvTitle2 = (TextView) findViewById(R.id.title2);
	    rbAllowUse=(RadioButton) findViewById(R.id.rb_allow_use);
	    rbRefuseUse=(RadioButton) findViewById(R.id.rb_refuse_use);
	     // Both 0 and 1 preselect the allow option; any other value preselects refuse.
	     if(ret==1 ||ret==0){
	    	 rbAllowUse.setChecked(true);
	    	 rbRefuseUse.setChecked(false);
	     }else{
	    	 rbAllowUse.setChecked(false);
	    	 rbRefuseUse.setChecked(true);
	     }
		rg = (RadioGroup) findViewById(R.id.radioGroup);
		
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				
				switch (radioGroup.getId()){
				case R.id.rb_allow_use:
					
					break;
				case R.id.rb_refuse_use:
					
					break;
				}
				
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The row containers are the click targets, so a choice is reported only when a row is
		// tapped, not when the radio group's checked state changes.
		case R.id.ll_content1:
			rbAllowUse.setChecked(true);
			rbRefuseUse.setChecked(false);
			// Reports 1 with the first row's title; the dialog then closes, so the radio state set
			// here is not seen again.
			btnListener.onSelectRet(1, tvTitle1.getText().toString());
			
			
			
			dismiss();
			break;
		case R.id.ll_content2:
			// Reports 2 with the second row's title, matching the value that preselects refuse
			// when passed back as ret.
			btnListener.onSelectRet(2, tvTitle2.getText().toString());
			rbAllowUse.setChecked(false);
			rbRefuseUse.setChecked(true);
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Creates and shows a new dialog on each call; the caller keeps no reference to it.
	 */
	public static void show(Context context, ConfirmListener btnListener, int ret) {
		DialogCouponUseSelect dialog = new DialogCouponUseSelect(context, btnListener, ret);
		dialog.show();
	}

	/**
	 * Callers receive 1 for the first row or 2 for the second, plus that row's displayed title.
	 */
	public interface ConfirmListener {
		public void onSelectRet(int ret, String value);
	}

}
