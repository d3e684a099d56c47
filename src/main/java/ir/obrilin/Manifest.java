/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ir.obrilin;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "ir.obrilin.permission.C2D_MESSAGE";
    }
}
