/*
 * Callback that passes account data and home screen content together.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.HomeScreenPOJO;

public interface MyAccountView {
    void loadAccountContent(AccountPOJO account, HomeScreenPOJO homeScreenPOJO);
}
