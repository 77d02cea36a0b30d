/*
 * Builds glossary entries from the bundled glossary asset on the IO dispatcher and shows a loading
 * state until the list is published. If reading throws, the state stays loading.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ContentState as ResultState

suspend fun GlossaryViewModel.loadEntries() {
    state.set(LoadingState)
    state.set(ResultState(withContext(Dispatchers.IO) {
        val context = context
        val styleParser = LineStyleParser()
        val entries = mutableListOf<GlossaryEntry>()
        context.assets.open("glossary").bufferedReader().use { reader ->
            reader.lineSequence().forEach { line ->
                styleParser.parseLine(line)
                // Only the first WORD_LIST span of a line is used, and a line without one adds no
                // entry.
                for (span in styleParser.spans()) {
                    if (span.type == StyleSpanInfo.Type.WORD_LIST) {
                        val text = styleParser.text!!
                        // With a span from 0 to 4, the word is text 0..5 with its first letter
                        // capitalised, and the description starts at index 6.
                        val word = text.substring(span.start, span.end + 2).let {
                                it.substring(0, 1).toUpperCase(AppLocale.locale) + it.substring(1)
                        }
                        val description = text.substring(span.end + 2)
                        entries.add(GlossaryEntry(word, description))
                        break
                    }
                }
            }
        }
        entries
    }))
}
