/*
 * Value pair of a word and its text, with equality, hashing and toString all based on both fields,
 * either of which may be null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class GlossaryEntry {

    public final String word;
    public final String text;

    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof GlossaryEntry) {
                GlossaryEntry entry = (GlossaryEntry) other;
                if(Intrinsics.areEqual(this.word, entry.word) && Intrinsics.areEqual(this.text, entry.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String word = this.word;
        // Null fields count as 0, so word null and text "ab" hash to 0 * 31 + "ab".hashCode() =
        // 3105.
        int hash = (word != null?word.hashCode():0) * 31;
        String text = this.text;
        return hash + (text != null?text.hashCode():0);
    }

    public String toString() {
        return StringBuilderUtil.newBuilder("GlossaryEntry(word=").append(this.word).append(", text=").append(this.text).append(")").toString();
    }

    public GlossaryEntry(String word, String text) {
        this.word = word;
        this.text = text;
    }
}
