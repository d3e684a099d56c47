package ir.obrilin.Payload.view;

/**
 * View interface used by the payload download presenter
 */
public interface PayloadDownloadView {
    /**
     * go to the login page to see user login
     */
    public void gotoLoginPage();

    /**
     * method gotoLandingPage
     */
    public void gotoLandingPage();

    /**
     * Method to parse the downloaded payload data, null if the download failed
     *
     * @param data data
     */
    public void parsePayloadData(String data);
}
