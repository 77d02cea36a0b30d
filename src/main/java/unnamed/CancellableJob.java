/*
 * A coroutine Job that also offers cancellationCause, which returns a CancellationException.
 */
package unnamed;

import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Job {
    CancellationException cancellationCause();
}
