/*
 * Exposes one permission-name string constant, referenced as Manifest.permission.C2D_MESSAGE.
 */
package vn.dradalix;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "vn.dradalix.permission.C2D_MESSAGE";
    }
}
