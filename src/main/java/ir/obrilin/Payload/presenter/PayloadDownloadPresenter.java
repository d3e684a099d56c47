package ir.obrilin.Payload.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Payload.view.PayloadDownloadView;

/**
 * Presenter for the payload download screen. With justCheckNetwork set, the cache lifespan check
 * is skipped and only the token and network are checked.
 */
public interface PayloadDownloadPresenter extends BaseFragmentPresenter<PayloadDownloadView> {
    /**
     * Method downloads the payload data
     *
     * @param context
     */
    public abstract void getPayloadData(Context context, boolean justCheckNetwork);

    /**
     * Method returns true if the cache lifespan is expired.
     */
    public abstract boolean isCacheLifeSpanExpired(Context context);
}
