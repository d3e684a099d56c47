package ir.obrilin.Utils.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;

/**
 * Table cell text in the app's regular face.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
}
