/*
 * Supplies comparators for sorting enquiries. Status and type compare Strings in reverse natural
 * order, e.g. "Open" sorts before "Closed". Date compares milliseconds in ascending order. Each
 * getter returns a new stateless instance, and the private constructor keeps the class itself from
 * being instantiated.
 */
package ir.obrilin.Home.comparator;

import ir.obrilin.Model.EnquiryPOJO;

import java.util.Comparator;

public final class EnquiryComparators {

    private EnquiryComparators() {

    }

    public static Comparator<EnquiryPOJO> getEnquiryDateComparator() {
        return new EnquiryDateComparator();
    }
    public static Comparator<EnquiryPOJO> getEnquiryStatusComparator() {
        return new EnquiryStatusComparator();
    }
    public static Comparator<EnquiryPOJO> getEnquiryTypeComparator() {
        return new EnquiryTypeComparator();
    }


    private static class EnquiryStatusComparator implements Comparator<EnquiryPOJO> {
        @Override
        public int compare(EnquiryPOJO enquiryPOJO1, EnquiryPOJO enquiryPOJO2) {
            // Swapping the arguments gives descending order; a null status makes compareTo throw
            // NullPointerException.
            return enquiryPOJO2.getCurrent_Status().compareTo(enquiryPOJO1.getCurrent_Status());
        }

    }



    private static class EnquiryTypeComparator implements Comparator<EnquiryPOJO> {
        @Override
        public int compare(EnquiryPOJO enquiryPOJO1, EnquiryPOJO enquiryPOJO2) {
            // Descending by type text through the same argument swap.
            return enquiryPOJO2.getEnquiry_Type().compareTo(enquiryPOJO1.getEnquiry_Type());
        }

    }

    private static class EnquiryDateComparator implements Comparator<EnquiryPOJO> {
        @Override
        public int compare(EnquiryPOJO enquiryPOJO1, EnquiryPOJO enquiryPOJO2) {
            // Earlier dates come first: 1000 ms against 2000 ms gives -1, and equal values give 0.
            if (enquiryPOJO1.getDateMS() < enquiryPOJO2.getDateMS())
                return -1;
            else if (enquiryPOJO1.getDateMS() > enquiryPOJO2.getDateMS())
                return 1;
            return 0;
        }
    }
}
