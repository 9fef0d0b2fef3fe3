/*
 * Links an input field to its clear icon. A text watcher shows or hides the icon as the text
 * changes, and a tap on the icon clears the field.
 */
package lorbenex.app.android.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The clear icon of an input field: shown while the field holds text, a tap empties the field.
 */
public class DeleteclearContent {

    public static void clearContent(final EditText editText, final ImageView clearView) {
        // This sets the starting state, because the watcher only fires on later edits.
        clearView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Covers all edits, including clearing the text from code.
                clearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon.
                editText.setText("");
            }
        });
    }
}
