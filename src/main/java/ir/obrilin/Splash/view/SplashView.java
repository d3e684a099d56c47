package ir.obrilin.Splash.view;

/**
 * View interface implemented by the SplashActivity
 */
public interface SplashView {
    /**
     * go to the login page to see user login
     */
    public void gotoLoginPage();

    /**
     * method gotoLandingPage
     */
    public void gotoLandingPage();

}
