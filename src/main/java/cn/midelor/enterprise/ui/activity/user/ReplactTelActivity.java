/*
 * Lets the logged-in user move the account to a new phone number. The prompt shows the current
 * number from MainApplication.phone. An SMS code is requested for the new number, then
 * UserManager.replasePhone receives the old number, new number, password and code. Requesting a
 * code starts a 60-second TimeCount that keeps the request button locked and counts down its
 * label; onDestroy cancels that timer. One text watcher is shared by the phone and password fields
 * and swaps each field's clear and prompt icons.
 */
package cn.midelor.enterprise.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.logica.user.UserManager;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.utils.DialogHelper;
import cn.midelor.enterprise.utils.EditTextWatcher;
import cn.midelor.enterprise.utils.VerifyUtil;
import cn.midelor.enterprise.wbank.R;

import com.minevio.pay.lib.Resourcemap;
import com.minevio.pay.utils.DialogInfoSdk;

/**
 * 更换手机号
 */
public class ReplactTelActivity extends TemplateActivity
{
    private EditText userPhone;//手机号码
    private EditText password_id;// 密码
    private ImageView iv_clearPwd; // 清除密码
    private ImageView iv_pwd_promt; // 密码提示
    private ImageView iv_phone_promt;// 电话号码提示

    private ImageView iv_clearPhone; // 清除电话
    private Button confirm;
    private TextView replaceTitle;
    private EditText code;
    private Button getCode;
    /**
     * Order matters: the layout must be set before initView looks views up, and initView must fill
     * the fields before setLister dereferences them.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replace_phone);
        initView();
        setLister();
    }

    /**
     * The timer is kept in the time field so onDestroy can cancel it; 60000 ms total with 1000 ms
     * ticks gives roughly one label update per second.
     */
    private void Countdown()
    {
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        time.start();
    }

    /**
     * 设置事件
     */
    private void setLister()
    {
        /**
         * 清除密码
         */
        iv_clearPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                password_id.setText("");
            }
        });
        /**
         * 清除电话号码
         */
        iv_clearPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                userPhone.setText("");
            }
        });
        /**
         * 确定
         */
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Only the first empty field, checked in the order phone, code, password, is
                // reported; the request is sent only when none of the three checks fires.
                if (isAbsoluteNullStr(userPhone.getText().toString()))
                    showToastInfo("手机号码不能为空");
                else if (isAbsoluteNullStr(code.getText().toString()))
                    showToastInfo("验证码不能为空");
                else if  (isAbsoluteNullStr(password_id.getText().toString()))
                    showToastInfo("密码不能为空");
                else
                    UserManager.replasePhone(MainApplication.phone, userPhone.getText().toString(),
                        password_id.getText().toString(),code.getText().toString(),new UINotifyListener<Boolean>()
                    {
                        @Override public void onPreExecute()
                        {
                            super.onPreExecute();
                            showLoading(false, "确认中...");
                        }

                        // Loading is dismissed on every error, but the dialog appears only when an
                        // error object is supplied; building it inside runOnUiThread keeps dialog
                        // creation on the UI thread whichever thread delivers the callback.
                        @Override public void onError(final Object object)
                        {
                            super.onError(object);
                            dismissLoading();
                            if (object != null)
                            {
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        // The title comes from the SDK resource map and the body
                                        // is the error object's text.
                                        DialogInfoSdk dialog =
                                            new DialogInfoSdk(ReplactTelActivity.this, getResources().getString(
                                                Resourcemap.getById_title_prompt()), object.toString() + "", "确定", 8,
                                                null);
                                        DialogHelper.resize(ReplactTelActivity.this, dialog);
                                        dialog.show();
                                    }
                                });
                            }
                        }

                        @Override public void onSucceed(Boolean result)
                        {
                            super.onSucceed(result);
                            dismissLoading();
                            // A false result only removes the loading indicator and leaves the
                            // screen open without a message; true shows a toast and closes the
                            // screen.
                            if (result)
                            {
                                showToastInfo("手机号码切换成功");
                                finish();
                            }
                        }
                    });
            }
        });
        getCode.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                String telNumber = userPhone.getText().toString();
                if ("".equals(telNumber) || telNumber == null)
                {
                    showToastInfo("手机号码不能为空");
                    userPhone.setFocusable(true);
                }
                else
                {
                    // A bad format returns before Countdown runs, so the button stays usable and
                    // no request is made.
                    if (!VerifyUtil.verifyValid(userPhone.getText().toString(), 0))
                    {
                        showToastInfo("输入手机号码格式不正确");
                        userPhone.setFocusable(true);
                        return;
                    }
                    // The button is locked before the request goes out, and onTick keeps relocking
                    // it every second, so repeated taps cannot start another request during the
                    // countdown.
                    Countdown();
                    getCode.setEnabled(false);
                    UserManager.getRegisterCode(telNumber, "phoneCode", new UINotifyListener<Integer>()
                    {
                        @Override public void onPreExecute()
                        {
                            super.onPreExecute();
                            titleBar.setRightLodingVisible(true);
                        }

                        // The button is re-enabled here, but while the countdown runs its next
                        // onTick disables it again until the 60 seconds end.
                        @Override public void onError(Object object)
                        {
                            super.onError(object);
                            if (object != null)
                            {
                                showToastInfo(object.toString());
                            }
                            titleBar.setRightLodingVisible(false, false);
                            getCode.setEnabled(true);
                        }

                        @Override public void onSucceed(Integer result)
                        {
                            super.onSucceed(result);
                            titleBar.setRightLodingVisible(false, false);
                            getCode.setEnabled(true);
                            getCode.setClickable(true);
                            // Only 0, 2 and -4 produce a toast; any other code finishes silently
                            // apart from hiding the title-bar spinner.
                            switch (result)
                            {
                                case 0:
                                    showToastInfo("获取验证码成功,请注意查收短信!");
                                    break;
                                case 2:
                                    showToastInfo("服务器错误，请稍后在试!");
                                    break;
                                case -4:
                                    showToastInfo("连接超时，请稍微再试!");
                                    break;
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        replaceTitle =(TextView)getViewById(R.id.replaceTitle);
        // The prompt is built once at creation, so it reflects MainApplication.phone as it stood
        // when the screen opened.
        replaceTitle.setText("温馨提示：您当前登陆的手机号码为"+ MainApplication.phone+",更换后，登陆时需使用新手机号码");
        userPhone = (EditText) getViewById(R.id.userPhone);
        password_id = (EditText) getViewById(R.id.password_id);
        iv_clearPwd = (ImageView) getViewById(R.id.iv_clearPwd);
        iv_pwd_promt = (ImageView) getViewById(R.id.iv_pwd_promt);
        iv_phone_promt = (ImageView) getViewById(R.id.iv_phone_promt);
        iv_clearPhone = (ImageView) getViewById(R.id.iv_clearPhone);
        confirm = (Button) getViewById(R.id.confirm);
        code=(EditText)getViewById(R.id.code);
        getCode=(Button)getViewById(R.id.getCode);
        // Because one watcher serves both fields, the callback cannot tell from its arguments
        // which field changed, so it uses focus: the field being edited holds focus. A non-empty
        // field shows its clear icon and hides its prompt icon; an empty one does the reverse.
        EditTextWatcher editTextWatcher = new EditTextWatcher();
        editTextWatcher.setOnTextChanaged(new EditTextWatcher.OnTextChanged()
        {
            @Override public void onExecute(CharSequence s, int start, int before, int count)
            {
                if (userPhone.hasFocus())
                {// 处理手机号码
                    if (userPhone.getText().length() > 0)
                    {
                        iv_clearPhone.setVisibility(View.VISIBLE);
                        iv_phone_promt.setVisibility(View.GONE);

                    }
                    else
                    {
                        iv_clearPhone.setVisibility(View.GONE);
                        iv_phone_promt.setVisibility(View.VISIBLE);
                    }
                }

                if (password_id.hasFocus())
                {// 处理密码
                    if (password_id.getText().toString().length() > 0)
                    {
                        iv_clearPwd.setVisibility(View.VISIBLE);
                        iv_pwd_promt.setVisibility(View.GONE);
                    }
                    else
                    {
                        iv_clearPwd.setVisibility(View.GONE);
                        iv_pwd_promt.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override public void onAfterTextChanged(Editable s)
            {
            }
        });
        userPhone.addTextChangedListener(editTextWatcher);
        password_id.addTextChangedListener(editTextWatcher);
    }

    /**
     * An inner class, so its callbacks can reach the activity's getCode button directly.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {

            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        /**
         * After the full countdown the button is usable again and its label drops the seconds.
         */
        @Override public void onFinish()
        {// 计时完毕时触发
            getCode.setEnabled(true);
            getCode.setClickable(true);
            getCode.setText("重新获取验证码");

        }

        /**
         * The label uses whole seconds by integer division, e.g. 45999 ms left gives 45.
         */
        @Override public void onTick(long millisUntilFinished)
        {// 计时过程显示
            getCode.setEnabled(false);
            getCode.setClickable(false);
            getCode.setText("重新获取验证码" + millisUntilFinished / 1000 + "秒");

        }
    }

    private TimeCount time;

    /**
     * Cancelling stops ticks from updating the button after the screen is gone; time stays null if
     * no code was ever requested.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        // 界面关闭后不再倒计时
        if (time != null)
        {
            time.cancel();
        }
    }

    /**
     * titleBar is the inherited bar whose right-side spinner is also toggled during the code
     * request.
     */
    @Override protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle("更换手机");
    }
}
