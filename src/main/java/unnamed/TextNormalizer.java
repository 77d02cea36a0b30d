/*
 * NFD splits accented letters into a base letter and combining marks, which \p{M}+ then removes;
 * letters without a decomposition stay as they are.
 */
package unnamed;

import java.text.Normalizer;

/**
 * Folds text to plain letters for matching: accents and other marks are removed, e.g. "Ezechiël"
 * gives "Ezechiel".
 */
public final class TextNormalizer {

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
