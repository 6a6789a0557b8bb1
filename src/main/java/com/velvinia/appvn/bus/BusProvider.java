/*
 * One Otto event bus shared by the whole process, so every poster and subscriber meets on the same
 * instance.
 */
package com.velvinia.appvn.bus;

import com.squareup.otto.Bus;

public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
