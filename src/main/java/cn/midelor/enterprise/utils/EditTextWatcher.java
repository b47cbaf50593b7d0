/*
 * A TextWatcher that forwards onTextChanged and afterTextChanged to one OnTextChanged callback set
 * through setOnTextChanaged; beforeTextChanged is ignored. The caller attaches the watcher to an
 * input field, and until a callback is set every event is dropped.
 */
package cn.midelor.enterprise.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容监听: 把文本变化转给 OnTextChanged (onTextChanged -> onExecute, afterTextChanged -> onAfterTextChanged)
 */
public class EditTextWatcher implements TextWatcher {

    private OnTextChanged onTextChanged;

    public void setOnTextChanaged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The null check lets the watcher be attached before its callback is set; a replaced
        // callback takes effect on the next event.
        if (onTextChanged != null) {
            onTextChanged.onExecute(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onTextChanged != null) {
            onTextChanged.onAfterTextChanged(s);
        }
    }

    public interface OnTextChanged {
        void onExecute(CharSequence s, int start, int before, int count);

        void onAfterTextChanged(Editable s);
    }
}
