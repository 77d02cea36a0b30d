/*
 * Stand-in for Firebase's instance-ID client (com.google.firebase:firebase-iid), which is not
 * served here: the members that unnamed/InstanceIdCallback calls, and nothing more. No instance
 * ID is made and no server is asked; a sync asked for is only counted.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public int syncsStarted;

    /** Starts the sync of this instance ID. */
    public static void a(FirebaseInstanceId instanceId) {
        instanceId.syncsStarted++;
    }

    /** Whether the automatic sync of an instance ID is on; the name is the client's own. */
    public static final class a {
        public final FirebaseInstanceId this$0;
        public boolean enabled;

        public a(FirebaseInstanceId instanceId, boolean enabled) {
            this.this$0 = instanceId;
            this.enabled = enabled;
        }

        public boolean a() {
            return enabled;
        }
    }
}
