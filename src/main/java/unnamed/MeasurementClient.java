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

    public abstract class Task implements Runnable {
        public final long timestamp;
        public final boolean logged;

        public Task(boolean logged) {
            this.timestamp = System.currentTimeMillis();
            this.logged = logged;
        }

        public abstract void execute();

        @Override
        public void run() {
            execute();
        }
    }
}
