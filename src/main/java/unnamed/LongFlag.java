/*
 * Flag whose raw values are turned into Long: a Long passes through, a numeric string is parsed,
 * and anything else is logged as invalid and yields null.
 */
package unnamed;

import android.util.Log;

public final class LongFlag extends Flag {
    public LongFlag(FlagSource source, String key, Long defaultValue) {
        super(source, key, defaultValue, null);
    }

    @Override
    public final Object convert(Object obj) {
        String name;
        Object value = null;
        if (obj instanceof Long) {
            value = obj;
        } else {
            if (obj instanceof String) {
                try {
                    // For example "42" becomes 42L, while "4x" throws here, the exception is
                    // swallowed, and control falls through to the error log below.
                    return Long.valueOf(Long.parseLong((String) obj));
                } catch (NumberFormatException e) {
                }
            }
            String text;
            StringBuilder stringBuilder = new StringBuilder();
            name = super.getName();
            text = String.valueOf(obj);
            Log.e("PhenotypeFlag", stringBuilder.append("Invalid long value for ").append(name).append(": ").append(text).toString());
        }
        return value;
    }
}
