/*
 * Single callback that hands the home screen its content object.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.HomeScreenPOJO;

public interface HomeView {
    void loadHomeContent(HomeScreenPOJO homeScreenPOJO);
}
