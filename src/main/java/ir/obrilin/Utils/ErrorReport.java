package ir.obrilin.Utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Collects the errors of one form: each required field left empty shows its error and is
 * recorded, so checkError tells whether the form may be sent.
 */
public class ErrorReport {

    Context context;
    int errors = 0;

    public ErrorReport(Context context) {
        this.context = context;
    }

    public String checkText(EditText editText, TextInputLayout layout, boolean required, String error) {
        String text = editText.getText().toString();
        if (required && TextUtils.isEmpty(text.trim())) {
            layout.setError(error);
            errors++;
        } else {
            layout.setError(null);
        }
        return text;
    }

    /**
     * True only when no field was recorded as missing.
     */
    public boolean checkError() {
        return errors == 0;
    }
}
