/*
 * Abstract base that pairs a notification builder with a pending state, which starts out false.
 */
package unnamed;

public abstract class BuilderHolder {

    //Notification builder
    public NotificationBuilder builder;

    public boolean isPending = false;
}
