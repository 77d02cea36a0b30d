package unnamed;

public final class EventLoopHolder {
    public static final EventLoopHolder instance = null;
    public static final ThreadLocal<DispatchLoop> loops = new ThreadLocal<DispatchLoop>();

    // Returns the loop of the current thread, creating it on first use
    public static final DispatchLoop getEventLoop() {
        DispatchLoop loop = loops.get();
        if (loop == null) {
            Thread thread = Thread.currentThread();
            Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
            loop = new ThreadDispatchLoop(thread);
            loops.set(loop);
        }
        return loop;
    }
}
