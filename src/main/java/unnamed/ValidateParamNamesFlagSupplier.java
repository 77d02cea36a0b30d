/*
 * A shared supplier whose get returns the value of a provider built once in the constructor. The
 * provider is CoroutineUtils.wrap applied to a fixed-instance supplier of a new
 * ValidateParamNamesFlag.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class ValidateParamNamesFlagSupplier implements Supplier {
	public static ValidateParamNamesFlagSupplier INSTANCE = new ValidateParamNamesFlagSupplier();
	public final Supplier<ValidateParamNamesConfig> provider;

	public ValidateParamNamesFlagSupplier() {
		ValidateParamNamesFlag validateParamNamesFlag = new ValidateParamNamesFlag();
		SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(validateParamNamesFlag);
		this.provider = CoroutineUtils.wrap(instanceSupplier);
	}

	@Override
	public final Object get() {
		return this.provider.get();
	}
}
