package unnamed;

/** The default flag service: holds no flag of its own. */
public final class ServiceFactory implements Service, PayloadConfig {
}
