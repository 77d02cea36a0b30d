/*
 * Base for function objects that records a fixed arity and renders itself through Kotlin
 * reflection in toString.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class Lambda<R> implements FunctionBase<R>, Serializable {
    public final int arity;

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String rendered = Reflection.renderLambdaToString(this);
        // Fails fast if reflection returns null, so toString never hands back null.
        Intrinsics.checkNotNullExpressionValue(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }

    public Lambda(int arity) {
        this.arity = arity;
    }
}
