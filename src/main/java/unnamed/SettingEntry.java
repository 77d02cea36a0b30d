/*
 * Plain mutable holder pairing a label and value with a position.
 */
package unnamed;

public final class SettingEntry {
    public String label;
    public String value;
    public int position;
}
