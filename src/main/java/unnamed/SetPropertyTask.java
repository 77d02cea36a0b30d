/*
 * Task that, when executed, hands its Bundle and the task's inherited timestamp to the owning
 * client's service as a conditional user property.
 */
package unnamed;

import android.os.Bundle;

public final class SetPropertyTask extends MeasurementClient.Task {
    public final MeasurementClient owner;
    public final Bundle bundle;

    public SetPropertyTask(MeasurementClient outer, Bundle bundle) {
        outer.super(true);
        owner = outer;
        this.bundle = bundle;
    }

    @Override
    public final void execute() {
        this.owner.service.setConditionalUserProperty(this.bundle, this.timestamp);
    }
}
