package unnamed;

/** The default flag service of ServiceProvider. */
public final class ServiceImpl implements Service {
}
