/*
 * Fragment base class that only passes onActivityCreated through to the support Fragment.
 */
package ir.obrilin;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
