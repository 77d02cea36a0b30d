/*
 * Resolves the main coroutine dispatcher once, during class initialization, from factories found
 * by ServiceLoader. It keeps the factory with the highest load priority and asks it to create the
 * dispatcher, passing it the whole factory list. Any failure, or the lack of a usable dispatcher,
 * yields a MissingMainDispatcher instead.
 */
package unnamed;

import java.util.ServiceLoader;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherLoader {
    /**
     * Read from a system property, defaulting to true when unset.
     */
    public static final boolean FAST_SERVICE_LOADER_ENABLED =
        SystemPropsKt.systemProp("kotlinx.coroutines.fast.service.loader", true);
    
    public static final MainCoroutineDispatcher mainDispatcher;
    
    static {
        MainCoroutineDispatcher dispatcher;
        resolved: {
            try {
                Iterator iterator = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
                Intrinsics.checkExpressionValueIsNotNull(iterator, "ServiceLoader.load(\n    \u2026             ).iterator()");
                // The loader iterator can be walked only once, so it is copied into a list that
                // can be scanned for priorities and then handed to createDispatcher.
                List factories = SequencesKt.toList(SequencesKt.constrainOnce(SequencesKt.asSequence(iterator)));
                // Pick the factory with the highest load priority
                Iterator factoryIterator = factories.iterator();
                Object best;
                if (!factoryIterator.hasNext()) {
                    best = null;
                } else {
                    best = factoryIterator.next();
                    if (factoryIterator.hasNext()) {
                        int bestPriority = ((MainDispatcherFactory) best).getLoadPriority();
                        do {
                            Object candidate = factoryIterator.next();
                            int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                            // The strict comparison keeps the earlier factory on ties: for
                            // priorities 1, 3, 3 the first factory with 3 wins.
                            if (bestPriority < priority) {
                                best = candidate;
                                bestPriority = priority;
                            }
                        } while (factoryIterator.hasNext());
                    }
                }
                MainDispatcherFactory factory = (MainDispatcherFactory) best;
                if (factory != null) {
                    try {
                        dispatcher = factory.createDispatcher(factories);
                    } catch (Throwable e) {
                        // A failure while creating the dispatcher is kept, along with the
                        // factory's hint, inside the fallback dispatcher, so initialization still
                        // completes.
                        dispatcher = new MissingMainDispatcher(e, factory.hintOnError());
                    }
                    if (dispatcher != null) {
                        break resolved;
                    }
                }
                // Reached when no factory was found or createDispatcher returned null; a non-null
                // dispatcher breaks out of the labeled block before this line.
                dispatcher = new MissingMainDispatcher(null, null, 2);
            } catch (Throwable e) {
                // Service loader can throw an exception as well
                dispatcher = new MissingMainDispatcher(e, null, 2);
            }
        }
        mainDispatcher = dispatcher;
    }
}
