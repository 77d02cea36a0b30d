/*
 * Runnable that fires its owner's scheduled work. It first initializes the helper, then either
 * hands itself to the helper's worker in a wrapping task, or clears the owner's schedule and fires
 * if a schedule was set.
 */
package unnamed;

public final class DeferredTask implements Runnable {
    public final DelayedTask owner;
    public final ServiceHost helper;

    public DeferredTask(DelayedTask owner, ServiceHost helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.ensureInitialized();
        if (ThreadUtil.shouldRunOnWorker()) {
            Worker worker = this.helper.getWorker();
            worker.checkInitialized();
            CoroutineUtils.checkNotNull(this);
            worker.submit(new WorkerTask(worker, this, "Task exception on worker thread"));
            return;
        }
        // The schedule is read and zeroed before firing, so a second run without a new schedule
        // does not fire again.
        boolean scheduled = this.owner.scheduledAt != 0;
        this.owner.scheduledAt = 0;
        if (scheduled) {
            this.owner.fire();
        }
    }
}
