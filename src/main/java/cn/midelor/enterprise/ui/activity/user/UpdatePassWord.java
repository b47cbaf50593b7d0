/*
 * Lets the user set a new password. Both entries must be non-empty and identical before updatePass
 * sends the password together with MainApplication.userId through UserManager.updatePdw. On
 * success it opens WelcomeActivity and finishes this screen along with every activity registered
 * in MainApplication.updatePwdActivities. A shared text watcher toggles a pair of icons beside
 * each field.
 */
package cn.midelor.enterprise.ui.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.logica.user.UserManager;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.ui.activity.WelcomeActivity;
import cn.midelor.enterprise.utils.EditTextWatcher;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.wbank.R;

/**
 * 忘记密码
 */
public class UpdatePassWord extends TemplateActivity
{
    private Button previous;
    private Button confirm;
    private EditText newPwd;//新密码
    private EditText repeatPwd; //重新输入新密码
    private ImageView iv_repeatPwd;
    private ImageView iv_newPwd;
    private ImageView iv_newPwd_promt;
    private ImageView iv_repeatPwd_promt;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView looks views up, and initView must run before
        // setLister uses the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        initView();
        setLister();
    }

    private void setLister()
    {
        previous.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Checks stop at the first failure: empty new password, empty repeat, then
                // mismatch. The comparison is exact, so "abc" against "abc " counts as a mismatch.
                if (isAbsoluteNullStr(newPwd.getText().toString()))
                {
                    ToastHelper.showInfo("新密码不能为空!!");
                }
                else if (isAbsoluteNullStr(repeatPwd.getText().toString()))
                {
                    ToastHelper.showInfo("重复密码不能为空!!");
                }
                else if (!newPwd.getText().toString().equals(repeatPwd.getText().toString()))
                {
                    ToastHelper.showInfo("两次密码不一致，请从新输入!!");
                    return;
                }
                else
                {
                    updatePass(newPwd.getText().toString());
                }
            }
        });

    }

    /**
     * A userId of 0 fails locally with a toast and sends no request; any other id is sent as its
     * decimal string.
     */
    private void updatePass(String pwd)
    {
        if (MainApplication.userId == 0)
        {
            ToastHelper.showInfo("修改密码失败!!");
        }
        else
        {
            UserManager.updatePdw(pwd, String.valueOf(MainApplication.userId), new UINotifyListener<Boolean>()
            {
                @Override public void onPreExecute()
                {
                    super.onPreExecute();
                    showLoading(false, "数据加载中...");
                }

                // Loading is closed on every error, and text is shown only when an error object is
                // supplied.
                @Override public void onError(Object object)
                {
                    super.onError(object);
                    if (object != null)
                    {
                        showToastInfo(object.toString());
                    }
                    dismissLoading();
                }

                @Override public void onSucceed(Boolean result)
                {
                    super.onSucceed(result);
                    dismissLoading();
                    // A false result leaves the screen open without a message.
                    if (result)
                    {
                        // The welcome screen is started first; this activity is then added to the
                        // shared list so the loop finishes it together with the activities already
                        // registered there.
                        showPage(WelcomeActivity.class);
                        MainApplication.updatePwdActivities.add(UpdatePassWord.this);
                        for (Activity act : MainApplication.updatePwdActivities)
                        {
                            act.finish();
                        }
                    }
                }
            });
        }

    }

    private void initView()
    {
        previous = (Button) getViewById(R.id.previous);
        confirm = (Button) getViewById(R.id.confirm);
        newPwd = (EditText) getViewById(R.id.newPwd);
        repeatPwd = (EditText) getViewById(R.id.repeatPwd);
        iv_repeatPwd = (ImageView) getViewById(R.id.iv_repeatPwd);
        iv_newPwd = (ImageView) getViewById(R.id.iv_newPwd);
        iv_newPwd_promt = (ImageView) getViewById(R.id.iv_newPwd_promt);
        iv_repeatPwd_promt = (ImageView) getViewById(R.id.iv_repeatPwd_promt);
        EditTextWatcher editTextWatcher = new EditTextWatcher();
        editTextWatcher.setOnTextChanaged(new EditTextWatcher.OnTextChanged()
        {
            // hasFocusable is true for any focusable field, not only the one being typed in, so a
            // change in either field re-evaluates both icon pairs.
            @Override public void onExecute(CharSequence s, int start, int before, int count)
            {
                if (newPwd.hasFocusable())
                {
                    if (newPwd.getText().length() > 0)
                    {
                        iv_newPwd.setVisibility(View.VISIBLE);
                        iv_newPwd_promt.setVisibility(View.GONE);
                    }
                    else
                    {
                        iv_newPwd.setVisibility(View.GONE);
                        iv_newPwd_promt.setVisibility(View.VISIBLE);
                    }
                }
                if (repeatPwd.hasFocusable())
                {
                    if (repeatPwd.getText().length() > 0)
                    {
                        iv_repeatPwd.setVisibility(View.VISIBLE);
                        iv_repeatPwd_promt.setVisibility(View.GONE);

                    }
                    else
                    {
                        iv_repeatPwd.setVisibility(View.GONE);
                        iv_repeatPwd_promt.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override public void onAfterTextChanged(Editable s)
            {
            }
        });
        newPwd.addTextChangedListener(editTextWatcher);
        repeatPwd.addTextChangedListener(editTextWatcher);
    }

    @Override protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle("忘记密码");
    }
}
