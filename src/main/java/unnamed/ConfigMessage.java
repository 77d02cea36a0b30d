/*
 * A message with two string fields, label and value, and a bit field. Every operation runs through
 * dispatch, which maps a method code through MessageSwitchMap.switchMap to a case. Those cases
 * create a message or builder, return schema info, the shared default instance or a lazily created
 * parser. The static block registers the default instance in GeneratedMessage.defaultInstances
 * when the class loads, before any dispatch call.
 */
package unnamed;

public final class ConfigMessage
    extends GeneratedMessage<ConfigMessage, ConfigMessage.ConfigMessageBuilder>
    implements MessageOrBuilder {

    public static volatile Parser<ConfigMessage> parser;
    public static final ConfigMessage defaultInstance;

    static {
        defaultInstance = new ConfigMessage();

        GeneratedMessage.defaultInstances.put(ConfigMessage.class, defaultInstance);
    }

    public int bitField;
    public String label = "";
    public String value = "";

    @Override
    public final Object dispatch(
            int method,
            Object arg0,
            Object arg1) {
        // The code is read 1-based, so method 1 uses switchMap[0]; an unmapped case number reaches
        // default and throws UnsupportedOperationException.
        switch (MessageSwitchMap.switchMap[method - 1]) {

            case 1: {
                return new ConfigMessage();
            }

            case 2: {
                return new ConfigMessageBuilder(null);
            }

            case 3: {
                // Case 3 builds a MessageInfo from the default instance and a three-entry object
                // table.
                Object[] objects = {"", "", ""};
                return new MessageInfo(defaultInstance, "", objects);
            }

            case 4: {
                return defaultInstance;
            }

            case 5: {
                // Double-checked locking: the volatile parser is read once, then rechecked under
                // the class lock, so only one DefaultParser is created and every caller sees it.
                Parser<ConfigMessage> parser6 = parser;
                if (parser6 == null) {
                    synchronized (ConfigMessage.class) {
                        parser6 = parser;
                        if (parser6 == null) {
                            parser6 = new GeneratedMessage.DefaultParser<>(defaultInstance);
                            parser = parser6;
                        }
                    }
                }

                return parser6;
            }

            case 6: {
                return (byte) 1;
            }

            case 7: {
                return null;
            }

            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static final class ConfigMessageBuilder
        extends GeneratedMessage.GeneratedMessageBuilder<ConfigMessage, ConfigMessageBuilder>
        implements MessageOrBuilder {

        /**
         * The argument is ignored, and each builder starts from the shared default instance.
         */
        public ConfigMessageBuilder(MessageSwitchMap unused) {
            super(ConfigMessage.defaultInstance);
        }
    }
}
