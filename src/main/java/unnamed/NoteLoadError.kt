package unnamed

/**
 * Tells the note screen that its note could not be loaded.
 */
class NoteLoadError(message: String? = null) : Event<String>(message)
