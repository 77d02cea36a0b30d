/*
 * A one-shot pre-draw hook that needs the row's finished layout to tell whether the first match is
 * visible. It removes itself, then compares startEnd with the end of the last visible line. If the
 * match lies past that point, it rebuilds the text from the verse number, an ellipsis, and
 * htmlText from a word start up to 30 characters before the match. Returning false cancels this
 * frame, so the new text is laid out before anything is drawn.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Runs once, before a search result row is first drawn: when the first match lies beyond the
 * visible lines, the text is cut to start a little before the match, after the verse number and an
 * ellipsis, so the match shows.
 */
class SearchPreDrawListener(
    private val view: View,
    private val observer: ViewTreeObserver,
    private val textView: TextView,
    private val startEnd: Ref.IntRef,
    private val startIndex: Ref.IntRef,
    private val text: String,
    private val htmlText: SpannableStringBuilder,
    private val verseNumber: String
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The observer captured at registration may be dead after a layout change; in that case
        // the view's current observer holds the listener.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // With no layout yet, or no match (startIndex below 0), the row is drawn as it is.
        val layout = textView.layout ?: return true
        if (layout.lineCount == 0 || startIndex.element < 0) {
            return true
        }
        val lastLine = minOf(layout.lineCount, textView.maxLines) - 1
        // Characters hidden by an ellipsis on that line do not count as visible.
        val visibleEnd = layout.getLineEnd(lastLine) - layout.getEllipsisCount(lastLine)
        if (startEnd.element < visibleEnd) {
            return true
        }
        // Start some words before the match, at the beginning of a word.
        var cut = startIndex.element - CONTEXT_LENGTH
        // If the cut would fall inside the verse number, the text is left as it is: a match at 35
        // with a number of length 6 gives a cut of 5, so nothing changes.
        if (cut <= verseNumber.length) {
            return true
        }
        // Moves forward to just after a whitespace, never past the match. The position is found in
        // text but applied to htmlText, so both must hold the same characters at the same
        // positions.
        while (cut < startIndex.element && !text[cut - 1].isWhitespace()) {
            cut++
        }
        textView.text = SpannableStringBuilder(verseNumber).append(ELLIPSIS).append(htmlText.subSequence(cut, htmlText.length))
        // The shortened text is drawn on the next pass.
        return false
    }

    companion object {
        private const val CONTEXT_LENGTH = 30
        private const val ELLIPSIS = "\u2026"
    }
}
