/*
 * Holds a two-level map of strings keyed by string, keeping the reference it was given without
 * copying it.
 */
package unnamed;

import java.util.Map;

public final class StringMapHolder {
    public final Map<String, Map<String, String>> stringMaps;

    public StringMapHolder(Map<String, Map<String, String>> stringMaps) {
        this.stringMaps = stringMaps;
    }
}
