/*
 * A shared supplier whose get returns the value of a provider built once in the constructor. The
 * provider is CoroutineUtils.wrap applied to a fixed-instance supplier of a new EventSafelistFlag.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class EventSafelistFlagSupplier implements Supplier {
	public static EventSafelistFlagSupplier INSTANCE = new EventSafelistFlagSupplier();
	public final Supplier<EventSafelistConfig> provider;

	public EventSafelistFlagSupplier() {
		EventSafelistFlag eventSafelistFlag = new EventSafelistFlag();
		SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(eventSafelistFlag);
		this.provider = CoroutineUtils.wrap(instanceSupplier);
	}

	@Override
	public final Object get() {
		return this.provider.get();
	}
}
