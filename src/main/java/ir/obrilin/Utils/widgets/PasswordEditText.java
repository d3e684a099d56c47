/*
 * Two flags drive the field: iconVisible decides whether the eye drawable is drawn at the right,
 * and passwordShown decides whether the text is unmasked. updateState applies both after each
 * change, and onTouchEvent flips passwordShown only for touches on the drawn icon.
 */
package ir.obrilin.Utils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ir.obrilin.R;

/**
 * PIN field, masked until a tap on its eye icon shows it; a second tap masks it again.
 */
public class PasswordEditText extends AppCompatEditText {

    private boolean iconVisible = false;
    private boolean passwordShown = false;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        updateState();
    }

    /**
     * Shows the eye icon when it is hidden, and hides it when it is shown.
     */
    public void togglePasswordIconVisibility() {
        iconVisible = !iconVisible;
        updateState();
    }

    private void updateState() {
        setTransformationMethod(passwordShown ? null : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end after the transformation changes.
        setSelection(length());
        Drawable icon = iconVisible ? ContextCompat.getDrawable(getContext(), passwordShown ? R.drawable.eye_open : R.drawable.eye_closed) : null;
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        // Index 2 is the right-hand drawable, and the hit zone is the icon's width inside the
        // right padding; for example, width 300, padding 16 and icon 24 give x from 260.
        if (icon != null && event.getX() >= getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                passwordShown = !passwordShown;
                updateState();
            }
            // Down and move events in the zone are consumed as well, so the tap never reaches
            // normal text handling; only the up event toggles.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
