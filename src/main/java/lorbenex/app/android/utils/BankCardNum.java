/*
 * Formats a field's text into groups of four characters as the user types. Every change strips the
 * spaces and rebuilds the text. A flag stops the rebuild from being handled a second time.
 */
package lorbenex.app.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 格式化银行卡号: a card number field shows its digits in groups of four ("6222 0000 1234 5678").
 * Callers strip the spaces before they send the number.
 */
public class BankCardNum {
    /**
     * Created on the first getBankCardNum call and reused afterwards.
     */
    private static BankCardNum bankCardNum;

    public static BankCardNum getBankCardNum() {
        if (bankCardNum == null) {
            bankCardNum = new BankCardNum();
        }
        return bankCardNum;
    }

    /**
     * Each call adds a new watcher, so calling it twice on the same field formats that field twice
     * on every change.
     */
    public void bankCardNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // s.replace below fires afterTextChanged again before it returns. This flag makes that
            // nested call do nothing.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Removes every space, not only the inserted ones. Pasting "62220000 1" gives
                // "622200001", which is rebuilt as "6222 0000 1".
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space is added before index 4, 8, 12 and so on, never before the first
                    // character.
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                // The text is replaced only when it differs, which avoids an extra edit and a
                // cursor move when the text is already grouped.
                if (!sb.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), sb.toString());
                    formatting = false;
                }
            }
        });
    }
}
