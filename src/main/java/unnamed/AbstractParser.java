/*
 * Generic Parser base for Segment types; loading the class calls ProtoRegistry.getEmptyRegistry.
 */
package unnamed;

public class AbstractParser<MessageType extends Segment> implements Parser<MessageType> {

    static {
        ProtoRegistry.getEmptyRegistry();
    }
}
