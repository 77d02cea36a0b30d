/*
 * Each method forwards to kotlin.jvm.internal.Intrinsics under an older name; none checks anything
 * itself.
 */
package unnamed;

/**
 * Kotlin's null-check intrinsics in the forms that the copied Kotlin code calls; each hands on to
 * kotlin.jvm.internal.Intrinsics.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    /** Throws when a platform expression gave null. */
    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        // Returns when value is non-null; otherwise throws NullPointerException naming the
        // expression.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Throws the NullPointerException of a non-null parameter given null. */
    public static void throwParameterIsNullException(String paramName) {
        // Passing null makes the check fail, so this never returns normally.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, paramName);
    }

    public static void throwNpe() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }
}
