/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.app.Service;

/**
 * Stops a service when run; posted with a delay so the service's current call returns first.
 */
public class DelayedStopTask implements Runnable {

    private final Service service;

    public DelayedStopTask(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
