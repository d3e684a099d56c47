/*
 * Shows a month calendar and marks each collection day with a bin image that depends on which of
 * three collection types fall on that date. onCreateView first embeds the Caldroid calendar as a
 * child fragment, then creates the presenter, gives it this fragment as its view and requests the
 * events. loadEvents sets a background drawable and a text colour for each event's date.
 */
package ir.obrilin.Home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.roomorama.caldroid.CaldroidFragment;

import ir.obrilin.BaseFragment;
import ir.obrilin.Home.presenter.CollectionCalendarPresenter;
import ir.obrilin.Home.presenter.CollectionCalendarPresenterImpl;
import ir.obrilin.Home.view.CollectionCalendarView;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.R;

import java.util.Calendar;

public class CollectionCalendarFragment extends BaseFragment implements CollectionCalendarView{

    private View rootView;

    CollectionCalendarPresenter presenter;
    /**
     * Assigned in initViews before any presenter request, so loadEvents finds it non-null unless
     * construction threw.
     */
    CaldroidFragment caldroidFragment;

    public static CollectionCalendarFragment newInstance(){
        return new CollectionCalendarFragment();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collection_calendar, container, false);
        initViews();
        presenter = new CollectionCalendarPresenterImpl();
        presenter.init(this);
        presenter.getEvents(getActivity());
        return rootView;
    }

    private void initViews(){
        try{
            caldroidFragment = new CaldroidFragment();
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 and the value is shifted to count from 1; for example,
            // March gives 2 and is passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
            // The child fragment manager nests the calendar inside this fragment, inside the
            // calendar1 container.
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.calendar1, caldroidFragment);
            t.commit();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void loadEvents(EventPOJO[] data) {
        try{
            for( int i = 0; i < data.length; i ++ ){
                Drawable drawable;
                int isCompost = data[i].getIsCompost();
                int isHousehold = data[i].getIsHousehold();
                int isRecycling = data[i].getIsRecycling();
                // Only the value 1 counts as set. The branches check all three flags first, then
                // pairs, then singles, so the most specific image wins. For example, compost = 1,
                // household = 0 and recycling = 1 fails the first three branches and matches the
                // fourth, giving bin_0_1_1.
                if( isCompost == 1 && isHousehold == 1 && isRecycling == 1 ) {//111
                    drawable = getResources().getDrawable(R.drawable.bin_1_1_1);
                } else if( isCompost == 1 && isHousehold == 1 ){//110
                    drawable = getResources().getDrawable(R.drawable.bin_1_1_0);
                } else if( isRecycling == 1 && isHousehold == 1 ) {//101
                    drawable = getResources().getDrawable(R.drawable.bin_1_0_1);
                } else if( isRecycling == 1 && isCompost == 1 ) {//011
                    drawable = getResources().getDrawable(R.drawable.bin_0_1_1);
                } else if( isHousehold == 1 ) {//100
                    drawable = getResources().getDrawable(R.drawable.bin_1_0_0);
                } else if( isCompost == 1 ) {//010
                    drawable = getResources().getDrawable(R.drawable.bin_0_1_0);
                } else if( isRecycling == 1 ) {//001
                    drawable = getResources().getDrawable(R.drawable.bin_0_0_1);
                } else {
                    drawable = getResources().getDrawable(R.drawable.bin_0_0_0);
                }
                // A date that appears twice keeps the image from its last entry. Because the try
                // wraps the whole loop, an exception on one entry skips all the entries after it.
                caldroidFragment.setBackgroundDrawableForDate(drawable, data[i].getDate());
                // The colour is passed as the resource id R.color.white, not a resolved colour
                // value.
                caldroidFragment.setTextColorForDate(R.color.white, data[i].getDate());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
