/*
 * The constructor stores source, name and default in final fields and ignores its fourth argument;
 * get returns the default every time, never consulting source or convert.
 */
package unnamed;

/**
 * A flag read from a flag source under its name. No flag service runs here, so a flag keeps the
 * default value it was made with; convert() turns a raw value into the flag's type.
 */
public abstract class Flag<T> {
    public final FlagSource source;
    public final String name;
    public final T defaultValue;

    public Flag(FlagSource source, String name, T defaultValue, Object unused) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public abstract Object convert(Object obj);

    public String getName() {
        return name;
    }

    public final T get() {
        return defaultValue;
    }
}
