/*
 * Wraps one Service. Task is an inner class, so each task belongs to the client it was made from
 * and can reach that client's service. Its timestamp is wall-clock milliseconds taken when the
 * task is built.
 */
package unnamed;

import android.os.Bundle;

/** Client of the measurement service: its tasks run against the service, stamped with their time. */
public class MeasurementClient {
    public final Service service;

    public MeasurementClient(Service service) {
        this.service = service;
    }

    public interface Service {
        void setConditionalUserProperty(Bundle bundle, long timestamp);
    }

    /** A task against the service, stamped with the time it was made. */
    public abstract class Task {
        public final long timestamp;

        public Task(boolean logged) {
            this.timestamp = System.currentTimeMillis();
        }

        public abstract void execute();
    }
}
