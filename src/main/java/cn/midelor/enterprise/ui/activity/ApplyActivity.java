/*
 * Presents a form for name, phone, city and company, checks it when the submit button is pressed,
 * and sends it as an ApplyInfo through UserManager.addApply, closing the screen when the answer is
 * true. onCreate binds the views in initVew, attaches click handlers in setLister, then, if
 * MainApplication.cityStr holds a city, asks UserManager.getAgentPhone for a number to show in
 * agent_tel. One shared text watcher swaps each field's prompt icon for its clear icon, and each
 * clear icon empties its own field. Both server calls report back through UINotifyListener
 * callbacks that drive the loading indicator and toasts.
 */
package cn.midelor.enterprise.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;
import cn.midelor.enterprise.bussiness.logica.user.UserManager;
import cn.midelor.enterprise.bussiness.model.ApplyInfo;
import cn.midelor.enterprise.utils.EditTextWatcher;
import cn.midelor.enterprise.utils.ToastHelper;
import cn.midelor.enterprise.utils.VerifyUtil;
import cn.midelor.enterprise.wbank.R;

public class ApplyActivity extends TemplateActivity {

    /**
     * Each input has a prompt icon shown while it is empty and a clear icon shown while it has
     * text; the watcher built in initVew keeps the pair in step.
     */
    private ImageView iv_ac_promt, iv_clearAc, iv_city_promt, iv_clearCity, iv_clearPhone, iv_phone_promt, iv_clearUser, iv_user_promt;

    private TextView ac, city, phone, userName, text, agent_tel;

    private Button apple_but;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply);
        // initVew must run before setLister, because the listeners are attached to the fields that
        // initVew assigns; reversing them would call setOnClickListener on null fields.
        initVew();
        setLister();

        // The agent lookup is skipped for both a null and an empty city, leaving agent_tel with
        // whatever the layout defines.
        if (MainApplication.cityStr != null && !MainApplication.cityStr.equals(
                "")) {
            loadAglentTel(MainApplication.cityStr);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void loadAglentTel(String city) {
        // Only onError and onSucceed add behaviour; no loading indicator is shown for this lookup,
        // so the form stays usable while it runs.
        UserManager.getAgentPhone(city, new UINotifyListener<String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onError(final Object object) {
                super.onError(object);
                if (object != null) {
                    showToastInfo(object.toString());
                }
            }

            @Override
            public void onSucceed(String result) {
                super.onSucceed(result);
                // A null result leaves the current agent_tel text unchanged instead of clearing
                // it.
                if (result != null) {
                    agent_tel.setText(result);
                }
            }
        });
    }

    private void setLister() {
        iv_clearAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac.setText("");
            }
        });
        iv_clearCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city.setText("");
            }
        });
        iv_clearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });
        iv_clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        apple_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four values are read once per click, so the checks below and the submitted
                // ApplyInfo see the same snapshot of the form.
                String userVal = userName.getText().toString(), phoneVal =
                        phone.getText().toString(), cityVal =
                        city.getText().toString(), acVal = ac.getText().toString();

                // Checks run in a fixed order and stop at the first failure: name, phone and city
                // must be non-empty, then the trimmed phone must pass verifyValid with mode 0 or
                // mode 2, and only then is the company checked. For example, a filled name, phone
                // "12" and empty company reports the phone-format error, not the missing company.
                if (isAbsoluteNullStr(userVal)) {
                    ToastHelper.showInfo("称呼不能为空!");
                    userName.setFocusable(true);
                } else if (isAbsoluteNullStr(phoneVal)) {
                    ToastHelper.showInfo("电话不能为空!");
                    phone.setFocusable(true);
                } else if (isAbsoluteNullStr(cityVal)) {
                    ToastHelper.showInfo("城市不能为空!");
                    city.setFocusable(true);

                } else if (VerifyUtil.verifyValid(phoneVal.trim(), 0) || VerifyUtil.verifyValid(phoneVal.trim(), 2)) {
                    // Reached only after the phone format passed, so the company is the last field
                    // checked before anything is sent.
                    if (isAbsoluteNullStr(acVal)) {
                        ToastHelper.showInfo("企业名称不能为空!");
                        ac.setFocusable(true);
                    } else {
                        ApplyInfo applyInfo = new ApplyInfo();
                        applyInfo.setCity(cityVal);
                        applyInfo.setName(userVal);
                        applyInfo.setCompany(acVal);
                        // The phone is stored untrimmed, although the format check used the
                        // trimmed value.
                        applyInfo.setPhone(phoneVal);

                        // Each click that passes the checks starts its own addApply call.
                        UserManager.addApply(applyInfo, new UINotifyListener<Boolean>() {
                            @Override
                            public void onPreExecute() {
                                // The loading indicator is shown before the request starts; each
                                // of onError and onSucceed dismisses it, so any new outcome branch
                                // must do the same to avoid leaving it on screen.
                                showLoading(false, "提交中...");
                                super.onPreExecute();
                            }

                            @Override
                            public void onError(final Object object) {
                                super.onError(object);
                                dismissLoading();
                                if (object != null) {
                                    showToastInfo(object.toString());
                                }
                            }

                            @Override
                            public void onSucceed(Boolean result) {
                                super.onSucceed(result);
                                dismissLoading();
                                // True closes the screen after a long toast made from the
                                // application context, so the message outlives the finished
                                // activity; false keeps the form with its entered values for
                                // another try.
                                if (result) {
                                    Toast.makeText(getApplicationContext(), "您提交申请已成功，稍候示例科技工作人员会主动与你联系!",
                                            Toast.LENGTH_LONG)
                                            .show();
                                    finish();
                                } else {
                                    ToastHelper.showInfo("提交申请失败，请稍候再试!");
                                }
                            }
                        });
                    }
                } else {
                    ToastHelper.showInfo("输入手机号码格式不正确!");
                    phone.setFocusable(true);

                }
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Every view lookup is cast to the type used later; a layout whose ids resolve to other widget
     * types would fail here with a ClassCastException.
     */
    private void initVew() {
        userName = (TextView) getViewById(R.id.userName);
        phone = (TextView) getViewById(R.id.phone);
        city = (TextView) getViewById(R.id.city);
        text = (TextView) getViewById(R.id.text);
        ac = (TextView) getViewById(R.id.ac);
        iv_ac_promt = (ImageView) getViewById(R.id.iv_ac_promt);
        iv_clearAc = (ImageView) getViewById(R.id.iv_clearAc);
        iv_city_promt = (ImageView) getViewById(R.id.iv_city_promt);
        iv_clearCity = (ImageView) getViewById(R.id.iv_clearCity);
        iv_clearPhone = (ImageView) getViewById(R.id.iv_clearPhone);
        iv_phone_promt = (ImageView) getViewById(R.id.iv_phone_promt);
        iv_clearUser = (ImageView) getViewById(R.id.iv_clearUser);
        iv_user_promt = (ImageView) getViewById(R.id.iv_user_promt);
        agent_tel = (TextView) getViewById(R.id.agent_tel);
        apple_but = (Button) getViewById(R.id.apple_but);

        // One watcher instance serves all four fields, so it cannot tell which field changed and
        // instead acts on whichever of them has focus.
        EditTextWatcher editTextWatcher = new EditTextWatcher();
        editTextWatcher.setOnTextChanaged(new EditTextWatcher.OnTextChanged() {
            @Override
            public void onExecute(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onAfterTextChanged(Editable s) {
                // The branch chooses icons by focus, not by the changed field: clearing ac from
                // its icon while phone has focus updates phone's icons and leaves ac's clear icon
                // showing.
                if (s != null && s.length() >= 1) { // 有内容时,隐藏提示图标,显示聚焦输入框的清除按钮
                    if (userName.hasFocus()) {
                        iv_user_promt.setVisibility(View.GONE);
                        iv_clearUser.setVisibility(View.VISIBLE);
                    } else if (phone.hasFocus()) {
                        iv_phone_promt.setVisibility(View.GONE);
                        iv_clearPhone.setVisibility(View.VISIBLE);
                    } else if (city.hasFocus()) {
                        iv_city_promt.setVisibility(View.GONE);
                        iv_clearCity.setVisibility(View.VISIBLE);
                    } else if (ac.hasFocus()) {
                        iv_ac_promt.setVisibility(View.GONE);
                        iv_clearAc.setVisibility(View.VISIBLE);
                    }
                } else { // 内容为空时,显示提示图标,隐藏清除按钮
                    if (userName.hasFocus()) {
                        iv_user_promt.setVisibility(View.VISIBLE);
                        iv_clearUser.setVisibility(View.GONE);

                    } else if (phone.hasFocus()) {
                        iv_phone_promt.setVisibility(View.VISIBLE);
                        iv_clearPhone.setVisibility(View.GONE);
                    } else if (city.hasFocus()) {
                        iv_city_promt.setVisibility(View.VISIBLE);
                        iv_clearCity.setVisibility(View.GONE);
                    } else if (ac.hasFocus()) {
                        iv_ac_promt.setVisibility(View.VISIBLE);
                        iv_clearAc.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The watcher is registered only on these four fields; agent_tel and text get no icon
        // handling.
        userName.addTextChangedListener(editTextWatcher);
        phone.addTextChangedListener(editTextWatcher);
        city.addTextChangedListener(editTextWatcher);
        ac.addTextChangedListener(editTextWatcher);
    }

    /**
     * Adds the left title-bar button and the apply title on top of the base title bar set up by
     * TemplateActivity.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_apply);
    }
}
