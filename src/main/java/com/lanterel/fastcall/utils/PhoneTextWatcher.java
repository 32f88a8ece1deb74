/*
 * TextWatcher that deletes every regex match of pattern from the watched field after each edit and
 * trims the result. With the button constructor it also enables the button only while the watched
 * field and every extra field hold non-blank text. The two single-field constructors leave the
 * list null, so only filtering happens. afterTextChanged detaches itself from editText while
 * rewriting the text, so the rewrite does not call it again.
 */
package com.lanterel.fastcall.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class PhoneTextWatcher implements TextWatcher {
    private EditText editText = null;
    // 输入的特定规则的模式
    // 例如,只能输入中文和空格: [^\\u4E00-\\u9FA5 ]
    // 只能输入数字:[^0-9]
    // 只能输入英文和数字:[^A-Za-z0-9]
    private String defaultPattern = "[\u4E00-\u9FA5 ]";
    private String pattern;
    private View button;
    private ArrayList<EditText> editTexts;

    /**
     * @param button   添加按钮，当editText有值时，设置为可点击
     * @param editText 输入框
     */
    public PhoneTextWatcher(View button, EditText editText, EditText... editTexts) {
        this.editText = editText;// 记住editText对象
        // 设置模式,根据自己需求修改
        this.pattern = this.defaultPattern;
        this.button = button;
        this.editTexts = new ArrayList<>();
        this.editTexts.add(editText);
        // Extra fields are optional; with none, only the main field decides the button state.
        for (int i = 0; i < editTexts.length; i++)

        {
            this.editTexts.add(editTexts[i]);
        }

    }

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;// 记住editText对象
        // 设置模式,根据自己需求修改
        this.pattern = this.defaultPattern;
    }

    public PhoneTextWatcher(EditText editText, String pattern) {
        this.editText = editText;// 记住editText对象
        // 设置模式,根据自己需求修改
        this.pattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOTHING
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NOTHING
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String editable_str = editable.toString();
        // 过滤掉特定的输入
        String temp = removeMatches(pattern, editable_str);

        editText.removeTextChangedListener(this);// 先取消注册监听，否则会形成死循环
        // Example: with the default pattern, " 12 34 " becomes "1234"; with [^0-9], "a1b2" becomes
        // "12".
        editable.replace(0, editable.length(), temp.trim());// 设置组合之前去掉空格

        editText.addTextChangedListener(this);// 重新注册监听

        // 只传入输入框的构造方法没有按钮需要更新
        if (editTexts == null) {
            return;
        }
        boolean enabled = true;
        for (EditText editText : editTexts) {
            // Any blank field disables the button, and whitespace-only text counts as blank.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                enabled = false;
            }

        }
        button.setEnabled(enabled);
    }

    // 移除掉输入的特定模式
    private String removeMatches(String pattern, String source) {
        return source.replaceAll(pattern, "");// 以正则表达式为基础
    }

}
