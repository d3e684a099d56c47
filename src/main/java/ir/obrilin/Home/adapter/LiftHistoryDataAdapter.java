/*
 * Renders each lift record as four centered text cells. The cells hold the date formatted as
 * dd/MM/yyyy from milliseconds, the vehicle registration, the bin type mapped through
 * DataUtils.getBinType, and the weight. Every cell is a fresh TextViewRegular from renderString
 * with the same padding and size.
 */
package ir.obrilin.Home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.widgets.TextViewRegular;

import java.util.List;

public class LiftHistoryDataAdapter extends TableDataAdapter<LiftPOJO> {
    private static final int TEXT_SIZE = 14;

    public LiftHistoryDataAdapter(final Context context, final List<LiftPOJO> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final LiftPOJO lift = getRowData(rowIndex);
        // Column indexes outside 0–3 match no case and return null.
        View renderedView = null;

        switch (columnIndex) {
            case 0:
                renderedView = renderLiftDate(lift);
                break;
            case 1:
                renderedView = renderString(lift.getVehicleReg());
                break;
            case 2:
                // The stored bin type passes through DataUtils.getBinType to get the text shown.
                renderedView = renderString(DataUtils.getBinType(lift.getBinType()));
                break;

            case 3:
                // Weight is already a String and is shown as stored.
                renderedView = renderString(lift.getWeight());
                break;
        }

        return renderedView;
    }

    private View renderLiftDate(LiftPOJO lift) {
        return renderString(FuncUtils.getDateStringFromMS(lift.getDateMS(), "dd/MM/yyyy"));
    }

    private View renderString(final String value) {
        final TextView textView = new TextViewRegular(getContext());
        textView.setText(value);
        textView.setPadding(10, 15, 10, 15);
        textView.setTextSize(TEXT_SIZE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

}
