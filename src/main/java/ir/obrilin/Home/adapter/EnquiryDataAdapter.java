/*
 * Renders each enquiry as a three-cell table row: type text, the date formatted as dd/MM/yyyy from
 * milliseconds, and a status cell inflated from a layout. An enquiry with a non-blank response
 * gets a full-opacity, enabled view area. Clicking that area passes the row's enquiry to the
 * EnquiryCommunicator given at construction. Other rows show the area dimmed and disabled. Plain
 * text cells share one centered style built in renderString.
 */
package ir.obrilin.Home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.widgets.TextViewRegular;

import java.util.List;

public class EnquiryDataAdapter extends TableDataAdapter<EnquiryPOJO> {
    private static final int TEXT_SIZE = 14;
    /**
     * Receives the enquiry of an answered row when its view area is clicked; unanswered rows never
     * call it.
     */
    EnquiryCommunicator enquiryCommunicator;

    public EnquiryDataAdapter(final Context context, final List<EnquiryPOJO> data, EnquiryCommunicator enquiryCommunicator) {
        super(context, data);
        this.enquiryCommunicator = enquiryCommunicator;
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final EnquiryPOJO enquiry = getRowData(rowIndex);
        // Any column index outside 0–2 matches no case, so null is returned.
        View renderedView = null;

        switch (columnIndex) {
            case 0:
                renderedView = renderString(enquiry.getEnquiry_Type());
                break;
            case 1:
                renderedView = renderDate(enquiry);
                break;
            case 2:
                renderedView = renderStatus(enquiry, parentView);
                break;
        }

        return renderedView;
    }

    private View renderDate(EnquiryPOJO enquiry) {
        return renderString(FuncUtils.getDateStringFromMS(enquiry.getDateMS(), "dd/MM/yyyy"));
    }

    private View renderStatus(final EnquiryPOJO enquiry, ViewGroup parentView) {
        View view = getLayoutInflater().inflate(R.layout.table_enq_status_cell, parentView, false);
        final TextView txtStatus = view.findViewById(R.id.txtStatus);
        final View layViewEnquiry = view.findViewById(R.id.layViewEnquiry);
        txtStatus.setText(enquiry.getCurrent_Status());
        // A response counts only if it has characters besides whitespace, so a response of only
        // spaces leaves the row unanswered.
        if (enquiry.getMessage_response() != null && enquiry.getMessage_response().trim().length() > 0) {
            view.findViewById(R.id.imgAnswered).setVisibility(View.VISIBLE);
            layViewEnquiry.setAlpha(1f);
            layViewEnquiry.setEnabled(true);
            // The enquiry is stored as the view's tag and read back in onClick, so the listener
            // hands over exactly the row this cell was built for.
            layViewEnquiry.setTag(enquiry);
            layViewEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enquiryCommunicator.onClickView((EnquiryPOJO) v.getTag());
                }
            });

        } else {
            // Unanswered rows hide the answered icon, drop the area to half opacity and get no
            // click listener.
            view.findViewById(R.id.imgAnswered).setVisibility(View.GONE);
            layViewEnquiry.setAlpha(0.5f);
            layViewEnquiry.setEnabled(false);
        }
        return view;
    }

    private View renderString(final String value) {
        // Each call builds a new TextView with 10 px left/right and 15 px top/bottom padding, text
        // size 14 and centered text.
        final TextView textView = new TextViewRegular(getContext());
        textView.setText(value);
        textView.setPadding(10, 15, 10, 15);
        textView.setTextSize(TEXT_SIZE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    //========================= Callbacks ========================================
    public interface EnquiryCommunicator {
        /**
         * Called with the enquiry read from the clicked view's tag.
         */
        void onClickView(EnquiryPOJO enquiryPOJO);
    }

}
