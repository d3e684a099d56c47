/*
 * Provides comparators for the lift history columns. Vehicle registration and bin type compare
 * Strings in reverse natural order. Weight parses its String through FuncUtils.getNumber and sorts
 * descending. Date compares milliseconds ascending. Each getter returns a new stateless
 * comparator, and the private constructor keeps the class from being instantiated.
 */
package ir.obrilin.Home.comparator;

import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Utils.FuncUtils;

import java.util.Comparator;

public final class LiftHistoryComparators {

    private LiftHistoryComparators() {

    }

    public static Comparator<LiftPOJO> getLiftPOJODateComparator() {
        return new LiftPOJODateComparator();
    }
    public static Comparator<LiftPOJO> getLiftPOJOVehicleRegComparator() {
        return new LiftPOJOVehicleRegComparator();
    }
    public static Comparator<LiftPOJO> getLiftPOJOBinTypeComparator() {
        return new LiftPOJOTypeComparator();
    }
    public static Comparator<LiftPOJO> getLiftPOJOWeightComparator() {
        return new LiftPOJOWeightComparator();
    }


    /**
     * Weight is a String compared as its number, descending: "10" sorts before "9". A missing
     * weight counts as 0.
     */
    private static class LiftPOJOWeightComparator implements Comparator<LiftPOJO> {
        @Override
        public int compare(LiftPOJO liftPOJO1, LiftPOJO liftPOJO2) {
            // liftPOJO2 goes first, which reverses the order: for weights "5" and "12",
            // Double.compare(12, 5) is positive, so "12" is placed ahead.
            return Double.compare(FuncUtils.getNumber(liftPOJO2.getWeight()), FuncUtils.getNumber(liftPOJO1.getWeight()));
        }

    }



    private static class LiftPOJOTypeComparator implements Comparator<LiftPOJO> {
        @Override
        public int compare(LiftPOJO liftPOJO1, LiftPOJO liftPOJO2) {
            // Arguments are swapped for descending order; a null bin type makes compareTo throw
            // NullPointerException.
            return liftPOJO2.getBin_Type().compareTo(liftPOJO1.getBin_Type());
        }

    }

    private static class LiftPOJOVehicleRegComparator implements Comparator<LiftPOJO> {
        @Override
        public int compare(LiftPOJO liftPOJO1, LiftPOJO liftPOJO2) {
            // Descending registration text, e.g. "ZX1" sorts before "AB1".
            return liftPOJO2.getVehicleReg().compareTo(liftPOJO1.getVehicleReg());
        }

    }

    private static class LiftPOJODateComparator implements Comparator<LiftPOJO> {
        @Override
        public int compare(LiftPOJO liftPOJO1, LiftPOJO liftPOJO2) {
            // Older lifts first; equal milliseconds return 0.
            if (liftPOJO1.getDateMS() < liftPOJO2.getDateMS())
                return -1;
            else if (liftPOJO1.getDateMS() > liftPOJO2.getDateMS())
                return 1;
            return 0;
        }
    }
}
