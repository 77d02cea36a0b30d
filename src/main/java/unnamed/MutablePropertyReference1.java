/*
 * Builds a reference to a property of one receiver from its owner, name and signature, passing all
 * three unchanged to PropertyReference1Impl.
 */
package unnamed;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KDeclarationContainer;

/**
 * Kotlin's reference to a delegated property, as compiled code builds it for Reflection.property1.
 */
public class MutablePropertyReference1 extends PropertyReference1Impl {

    public MutablePropertyReference1(KDeclarationContainer owner, String name, String signature) {
        super(owner, name, signature);
    }
}
