/*
 * Shows the lift history as a table plus a three-slice pie of waste weights. onCreateView binds
 * the views, fills the month spinner, creates a LiftHistoryPresenterImpl, passes it the saved date
 * sort and asks it for period 0. The presenter answers through loadHistoryData and
 * loadLiftServiceFrom. loadHistoryData swaps the table adapter and redraws the pie from the same
 * lift array by summing weights per bin type. Picking a spinner entry asks the presenter again
 * with that entry's index, and tapping a row opens a dialog built from the lift's non-empty
 * fields.
 */
package ir.obrilin.Home.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.codecrafters.tableview.listeners.TableDataClickListener;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import ir.obrilin.BaseFragment;
import ir.obrilin.Home.adapter.LiftHistoryDataAdapter;
import ir.obrilin.Home.presenter.LiftHistoryPresenterImpl;
import ir.obrilin.Home.table.LiftHistoryTableView;
import ir.obrilin.Home.view.LiftHistoryView;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class LiftHistoryFragment extends BaseFragment implements LiftHistoryView {

    LiftHistoryTableView tableLiftHistory;
    Spinner spnrViewMonth;
    PieView rootPieLiftHistory;
    ImageView imgCompostIndicator;
    ImageView imgHouseholdIndicator;
    ImageView imgRecyclingIndicator;
    TextView txtListServiceFrom;
    TextView txtCompostIndicator;
    TextView txtHouseholdIndicator;
    TextView txtRecyclingIndicator;

    LiftHistoryPresenterImpl presenter;

    private View rootView;

    /**
     * Set before a dialog opens and cleared only in its OK callback, so further row taps are
     * ignored while a lift dialog is open.
     */
    boolean isDialogShown = false;

    public static LiftHistoryFragment newInstance() {
        return new LiftHistoryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lift_history, container, false);

        initViews();
        presenter = new LiftHistoryPresenterImpl();
        presenter.init(this);
        // The sort preference reads as "" when it was never saved, and it is handed to the
        // presenter before the first fetch is requested.
        DataUtils dataUtils = new DataUtils(getContext());
        presenter.setDateSort(dataUtils.getSharedPreferences().getString("binHistoryDateSort", ""));
        // Period 0 matches the spinner's first entry, so the first load agrees with the spinner's
        // default selection.
        presenter.getLiftHistory(getActivity(), 0);


        return rootView;
    }

    private void initViews() {


        tableLiftHistory = rootView.findViewById(R.id.tableLiftHistory);
        // Added once here; each reload only swaps the data adapter.
        tableLiftHistory.addDataClickListener(new LiftHistoryClickListener());
        spnrViewMonth = rootView.findViewById(R.id.spnrViewMonth);
        rootPieLiftHistory = rootView.findViewById(R.id.rootPieLiftHistory);
        imgCompostIndicator = rootView.findViewById(R.id.imgCompostIndicator);
        imgHouseholdIndicator = rootView.findViewById(R.id.imgHouseholdIndicator);
        imgRecyclingIndicator = rootView.findViewById(R.id.imgRecyclingIndicator);
        txtListServiceFrom = rootView.findViewById(R.id.txtListServiceFrom);
        txtCompostIndicator = rootView.findViewById(R.id.txtCompostIndicator);
        txtHouseholdIndicator = rootView.findViewById(R.id.txtHouseholdIndicator);
        txtRecyclingIndicator = rootView.findViewById(R.id.txtRecyclingIndicator);


        // The spinner listener reads the presenter field only when a selection arrives, so it
        // relies on onCreateView having created the presenter by then.
        loadMonthSpinner();

    }


    @Override
    public void loadHistoryData(LiftPOJO[] liftPOJO) {
        // The pie is redrawn even when the table is null, because it reads only the lift array.
        if (tableLiftHistory != null) {
            LiftHistoryDataAdapter adapter = new LiftHistoryDataAdapter(getActivity(), Arrays.asList(liftPOJO));
            tableLiftHistory.setDataAdapter(adapter);

        }
        loadPieGraph(liftPOJO);
    }

    private class LiftHistoryClickListener implements TableDataClickListener<LiftPOJO> {
        @Override
        public void onDataClicked(int rowIndex, LiftPOJO clickedData) {
            try {
                // Rows tapped while a dialog is open are dropped, so dialogs do not stack.
                if (!isDialogShown) {
                    String liftInfo = getLiftInfo(clickedData);
                    // getLiftInfo returns null when no field had content or when building threw,
                    // and that leads to the error dialog branch.
                    if (liftInfo != null && liftInfo.trim().length() > 0) {

                        isDialogShown = true;

                        FuncUtils.showMoreInfoDialog(getActivity(), "Lift info!", liftInfo, new FuncUtils.OkCommunicator() {
                            @Override
                            public void onOkClicked() {
                                isDialogShown = false;

                            }
                        });

                    } else {

                        isDialogShown = true;

                        FuncUtils.showNotifyDialog(getActivity(), "Invalid Lift Details!!", new FuncUtils.OkCommunicator() {
                            @Override
                            public void onOkClicked() {
                                isDialogShown = false;

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Joins the label and value with " : " and starts a new line only after the first entry;
     * adding Weight "12.5" to "Bin Type : Compost" gives "Bin Type : Compost", a line break, then
     * "Weight : 12.5".
     */
    String appendLiftInfo(String info, String token, String tokenval) {
        if (info.length() > 0)
            return info + "\n" + token + " : " + tokenval;
        else
            return token + " : " + tokenval;
    }


    /**
     * Fields are added in a fixed order and only when they hold non-blank content, but the
     * untrimmed value is what is shown; the date needs a positive millisecond value and is
     * formatted as yyyy-MM-dd before day marking.
     */
    private String getLiftInfo(LiftPOJO liftPOJO) {
        String result = "";
        try {
            if (liftPOJO.getText() != null && liftPOJO.getText().trim().length() > 0)
                result = appendLiftInfo(result, "Text", liftPOJO.getText());
            if (liftPOJO.getBin_Type() != null && liftPOJO.getBin_Type().trim().length() > 0)
                result = appendLiftInfo(result, "Bin Type", liftPOJO.getBin_Type());
            if (liftPOJO.getVehicleReg() != null && liftPOJO.getVehicleReg().trim().length() > 0)
                result = appendLiftInfo(result, "Vehicle Reg.", liftPOJO.getVehicleReg());
            if (liftPOJO.getDateMS() > 0)
                result = appendLiftInfo(result, "Date", FuncUtils.getDayMarkedDate(FuncUtils.getDateStringFromMS(liftPOJO.getDateMS(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            if (liftPOJO.getWeight() != null && liftPOJO.getWeight().trim().length() > 0)
                result = appendLiftInfo(result, "Weight", liftPOJO.getWeight());
            if (liftPOJO.getRFID_Tag() != null && liftPOJO.getRFID_Tag().trim().length() > 0)
                result = appendLiftInfo(result, "RFID Tag", liftPOJO.getRFID_Tag());
            if (liftPOJO.getGPS() != null && liftPOJO.getGPS().trim().length() > 0)
                result = appendLiftInfo(result, "GPS", liftPOJO.getGPS());
            if (liftPOJO.getEWC() != null && liftPOJO.getEWC().trim().length() > 0)
                result = appendLiftInfo(result, "EWC", liftPOJO.getEWC());

            // A lift with every field empty falls through to null rather than returning "".
            if (result.length() > 0)
                return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadMonthSpinner() {


        // The spinner shows the month_dropdown array in order, so the order of its entries decides
        // which period number each one requests.
        String[] array = getResources().getStringArray(R.array.month_dropdown);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_spinner_dropdown_item, array);
        spnrViewMonth.setAdapter(arrayAdapter);

        spnrViewMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 are passed unchanged as the period argument; a position beyond
                // 4 requests nothing.
                if (position == 0) {
                    presenter.getLiftHistory(getActivity(), 0);
                } else if (position == 1) {
                    presenter.getLiftHistory(getActivity(), 1);
                } else if (position == 2) {
                    presenter.getLiftHistory(getActivity(), 2);
                } else if (position == 3) {
                    presenter.getLiftHistory(getActivity(), 3);
                } else if (position == 4) {
                    presenter.getLiftHistory(getActivity(), 4);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void loadPieGraph(LiftPOJO[] liftPOJO) {
        // The slices come from the same three sums that the legend texts show, so the pie and the
        // legend describe one lift array.
        float[] weights = getWeights(liftPOJO);
        // Whole weights show without decimals: 9 as "9", 14.5 as "14.5".
        DecimalFormat kg = new DecimalFormat("0.##");

        float totalWeight = weights[0] + weights[1] + weights[2];


        float compostPer = 0;
        float householdPer = 0;
        float recyclingPer = 0;

        // With no weight at all, this guard avoids 0/0 and leaves every slice at 0 percent. Sums
        // of 9, 3 and 0 give a total of 12 and slices of 75, 25 and 0 percent.
        if (totalWeight > 0) {
            compostPer = (weights[0] / totalWeight) * 100;
            householdPer = (weights[1] / totalWeight) * 100;
            recyclingPer = (weights[2] / totalWeight) * 100;
        }


        // Slice order and colors (compost, household, recycling) match the indicator tints set
        // below, so each legend icon carries its slice's color.
        ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
        PieHelper pieHelper1 = new PieHelper(compostPer, getResources().getColor(R.color.compost));
        PieHelper pieHelper2 = new PieHelper(householdPer, getResources().getColor(R.color.household));
        PieHelper pieHelper3 = new PieHelper(recyclingPer, getResources().getColor(R.color.recycling));

        pieHelperArrayList.add(pieHelper1);
        pieHelperArrayList.add(pieHelper2);
        pieHelperArrayList.add(pieHelper3);


        rootPieLiftHistory.setDate(pieHelperArrayList);
        rootPieLiftHistory.showPercentLabel(false);

        txtCompostIndicator.setText(getString(R.string.Compost) + " (" + kg.format(weights[0]) + "KG)");
        txtHouseholdIndicator.setText(getString(R.string.Household_Waste) + " (" + kg.format(weights[1]) + "KG)");
        txtRecyclingIndicator.setText(getString(R.string.Recycling_Bin) + " (" + kg.format(weights[2]) + "KG)");

        // SRC_ATOP recolors only the icon's drawn pixels with the bin color and leaves transparent
        // areas clear.
        imgCompostIndicator.setColorFilter(getResources().getColor(R.color.compost), PorterDuff.Mode.SRC_ATOP);
        imgHouseholdIndicator.setColorFilter(getResources().getColor(R.color.household), PorterDuff.Mode.SRC_ATOP);
        imgRecyclingIndicator.setColorFilter(getResources().getColor(R.color.recycling), PorterDuff.Mode.SRC_ATOP);


    }

    @Override
    public void loadLiftServiceFrom(long dateMS) {
        // The milliseconds are first turned into a yyyy-MM-dd string, and the same pattern goes to
        // getDayMarkedDate, as in getLiftInfo, so the two literals are kept equal.
        txtListServiceFrom.setText(getString(R.string.Lift_Service_from) + " " + FuncUtils.getDayMarkedDate(FuncUtils.getDateStringFromMS(dateMS, "yyyy-MM-dd"), "yyyy-MM-dd"));
    }

    /**
     * Index 0 is compost (BIN_COMPOST), 1 is household (BIN_HOUSEHOLD) and 2 is recycling
     * (BIN_RECYCLING). Other types are ignored. A weight may have decimals, such as "12.5"; a
     * missing one counts as 0.
     */
    private float[] getWeights(LiftPOJO[] liftPOJO) {
        // Compost lifts of "12.5" and "2" plus a household lift of "3" give {14.5, 3, 0}; an empty
        // array gives {0, 0, 0}.
        float c = 0, h = 0, r = 0;
        for (int i = 0; i < liftPOJO.length; i++) {
            if (liftPOJO[i].getBinType() == DataUtils.BIN_COMPOST) {
                c = c + (float) FuncUtils.getNumber(liftPOJO[i].getWeight());
            } else if (liftPOJO[i].getBinType() == DataUtils.BIN_HOUSEHOLD) {
                h = h + (float) FuncUtils.getNumber(liftPOJO[i].getWeight());
            } else if (liftPOJO[i].getBinType() == DataUtils.BIN_RECYCLING) {
                r = r + (float) FuncUtils.getNumber(liftPOJO[i].getWeight());
            }
        }
        return new float[]{c, h, r};
    }

}
