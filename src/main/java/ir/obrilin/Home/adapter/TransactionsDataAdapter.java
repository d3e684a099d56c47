/*
 * Renders transaction rows over seven columns: type, date, amount, balance, reference, debit and
 * credit. Each cell is a TextView whose alignment and left padding depend on the column. A
 * transaction with a non-empty URL reference has blue text, and each of its cells is wrapped in a
 * vertical layout with a 3 px blue line under the text. Other transactions get grey text returned
 * bare. renderString builds every text cell and checks the URL reference again to pick the color,
 * so color and underline always agree.
 */
package ir.obrilin.Home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.widgets.TextViewRegular;

import java.util.List;

public class TransactionsDataAdapter extends TableDataAdapter<TransactionPOJO> {
    private static final int TEXT_SIZE = 14;
    /**
     * Top and bottom padding used by every column; changing either changes all cells.
     */
    int paddingTop = 15;
    int paddingBottom = 15;

    public TransactionsDataAdapter(final Context context, final List<TransactionPOJO> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final TransactionPOJO transaction = getRowData(rowIndex);
        final int startPadding = 10;
        // A column index outside 0–6 leaves this null.
        View viewValue = null;

        switch (columnIndex) {
            case 0:
                // The type column indents by 20 px instead of 10 and aligns text to the start,
                // centered vertically.
                viewValue = renderString(transaction.getTransaction(), Gravity.CENTER_VERTICAL, 20, 10, paddingTop, paddingBottom, transaction);
                break;
            case 1:
                viewValue = renderDate(transaction);
                break;
            case 2:
                // Amount is numeric (the comparators test it with < and >) and becomes text
                // through string concatenation; debit and credit are handled the same way.
                viewValue = renderString(transaction.getAmount() + "", Gravity.CENTER, startPadding, 10, paddingTop, paddingBottom, transaction);
                break;
            case 3:
                viewValue = renderString(transaction.getBalance(), Gravity.CENTER, startPadding, 10, paddingTop, paddingBottom, transaction);
                break;
            case 4:
                viewValue = renderString(transaction.getRef(), Gravity.CENTER_VERTICAL, startPadding, 10, paddingTop, paddingBottom, transaction);
                break;
            case 5:
                viewValue = renderString(transaction.getDebit() + "", Gravity.CENTER_VERTICAL, startPadding, 10, paddingTop, paddingBottom, transaction);
                break;
            case 6:
                viewValue = renderString(transaction.getCredit() + "", Gravity.CENTER_VERTICAL, startPadding, 10, paddingTop, paddingBottom, transaction);
                break;
        }

        LinearLayout hRootLayout = null;
        // TextUtils.isEmpty treats null and "" alike, so both give the bare, grey cell.
        if (!TextUtils.isEmpty(transaction.getURLREF())) {
            hRootLayout = new LinearLayout(getContext());
            hRootLayout.setOrientation(LinearLayout.VERTICAL);
            View view = new View(getContext());
            // The line spans the parent's width, is 3 px tall and has a 5 px bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
            params.setMargins(0, 0, 0, 5);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#1D6FF7"));
            // Text is added before the line, so in the vertical layout the line sits underneath
            // it.
            hRootLayout.addView(viewValue);
            hRootLayout.addView(view);

            return hRootLayout;
        } else
            return viewValue;

    }

    private View renderDate(TransactionPOJO transaction) {
        return renderString(FuncUtils.getDateStringFromMS(transaction.getDateMS(), "dd/MM/yyyy"), Gravity.CENTER_VERTICAL, 10, 10, paddingTop, paddingBottom, transaction);
    }


    /**
     * The transaction argument is used only to choose the text color from its URL reference.
     */
    private View renderString(final String value, final int gravity, int startPadding, int endPadding, int paddingTop, int paddingBottom, TransactionPOJO transaction) {
        final TextView textView = new TextViewRegular(getContext());
        textView.setText(value);
        textView.setPadding(startPadding, paddingTop, endPadding, paddingBottom);
        textView.setTextSize(TEXT_SIZE);
        textView.setGravity(gravity);
        // Same emptiness test as getCellView; e.g. a row with a URL reference gets blue text and
        // the blue underline together.
        if (TextUtils.isEmpty(transaction.getURLREF())) {
            textView.setTextColor(Color.parseColor("#757577"));
        } else
            textView.setTextColor(Color.parseColor("#1D6FF7"));

        return textView;
    }
}
