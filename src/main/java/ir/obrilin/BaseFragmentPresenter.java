/*
 * Generic presenter contract: init receives the fragment, typed as T, that the presenter serves.
 */
package ir.obrilin;

public interface BaseFragmentPresenter<T> {

    void init(T baseFragment);

}
