/*
 * The constructor always passes initParentJob true, tying the coroutine to the Job in
 * parentContext; kotlinx calls onStart only when a coroutine created with active false is started,
 * and it then runs startCoroutine.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/** A coroutine of kotlinx that runs startCoroutine() when it starts. */
public abstract class CoroutineBase extends AbstractCoroutine<Unit> {

    public CoroutineBase(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @Override
    protected void onStart() {
        startCoroutine();
    }

    public abstract void startCoroutine();
}
