package unnamed;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashSet;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Responsible for building the bible text spannable.
 */
public final class VerseSpannableBuilder extends SpanBuilder {

    /**
     * Colors used for numbers, links, headings, text and accents.
     */
    public StyleFactory.ThemeColors colorScheme;
    public LinkSpan.LinkListener spanListener;
    public final Drawable icon;

    public SpannableStringBuilder text;
    public float lineSpacing = IndentSpan.DEFAULT_LINE_SPACING;

    /**
     * True while the last link or text span may still be widened by a following TextRange.
     */
    public boolean hasPendingSpan = false;
    public LinkSpan currentSpan = null;
    public CharacterStyle currentStyle = null;
    public IndentSpan currentExtraSpan = null;

    /**
     * Range of the current number color span, used to put it back after the link span is widened.
     */
    public int spanStart;
    public int spanEnd;

    public VerseSpannableBuilder(
            TextView textView,
            LinkSpan.LinkListener listener,
            StyleFactory.ThemeColors colors) {

        super(textView.getContext());
        this.spanListener = listener;
        this.icon = ResourcesCompat.getDrawable(textView.getContext().getResources(), R.drawable.ic_action_more_small, null);
        updateStyle(textView, colors);
    }

    @Override
    public void updateStyle(TextView textView, StyleFactory.ThemeColors colors) {
        this.colorScheme = colors;

        // The icon is tinted with the text color so it follows theme changes.
        icon.setColorFilter(this.colorScheme.textColor, PorterDuff.Mode.SRC_ATOP);

        // 4dp padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().getDisplayMetrics());

        // The icon size is 80% of the line height of the TextView.
        int iconSize = (int) (textView.getLineHeight() * 0.8F);

        // Example: line height 50px and density 2 give iconSize 40 and padding 8, so bounds are
        // (8, 0, 40, 32): a 32px square.
        this.icon.setBounds(padding, 0, iconSize, iconSize - padding);
    }

    /**
     * Get the current span listener.
     */
    @Override
    public LinkSpan.LinkListener getListener() {
        return spanListener;
    }

    /**
     * Set the span listener that is passed to the link spans.
     */
    @Override
    public void setListener(LinkSpan.LinkListener listener) {
        this.spanListener = listener;
    }

    /**
     * Get the line spacing that is used for the indent span.
     */
    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Set the line spacing that is used for the indent span.
     */
    @Override
    public void setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
    }

    /**
     * Returns true if a listener is set, false otherwise.
     */
    @Override
    public boolean hasListener() {
        return spanListener != null;
    }

    /**
     * Ends the text in numberOfNewLines newlines. If the text's last numberOfNewLines characters
     * are already all newlines, nothing is appended. Empty text always gets all of them.
     */
    public final void appendNewlines(int numberOfNewLines) {
        int lastNewlineCount = 0;

        // We only loop through the last part of the text, of the size of our new line count (or the
        // whole text if it is shorter). This way we will only check the last characters of the text.
        int checkLength = text.length() < numberOfNewLines ? text.length() : numberOfNewLines;
        if (checkLength != 0) {
            char[] chars = new char[checkLength];
            text.getChars(text.length() - checkLength, text.length(), chars, 0);

            for (int i = checkLength - 1; i >= 0; i--) {
                if (chars[i] == '\n') {
                    ++lastNewlineCount;
                } else {
                    break;
                }
            }
        }

        if (lastNewlineCount < numberOfNewLines) {
            for (int i = 0; i < numberOfNewLines - lastNewlineCount; i++) {
                text.append('\n');
            }
        }
    }

    /**
     * Writes a verse number on its own span. It clears hasPendingSpan so the next TextRange starts
     * a new link instead of widening the old one.
     */
    public final void appendPlainText(TextRun textRun) {
        hasPendingSpan = false;

        int start = text.length();

        CharSequence number;
        if (textRun.text != null) {
            // text takes precedence over number when both are set.
            number = StringBuilderUtil.create("").append(textRun.text).toString();
        } else {
            number = StringBuilderUtil.create("").append(textRun.number).toString();
        }
        text.append(number);
        text.setSpan(new VerseNumberSpan(colorScheme.numberColor), start, start + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void applySpans(int start, TextRange textRange) {
        for (StyleSpanInfo spanInfo : textRange.spans) {
            CharacterStyle style;

            // The switch uses ordinal values, so reordering the style enum changes which style
            // each range gets.
            switch (spanInfo.type.ordinal()) {
                case 0:
                    style = new StyleSpan(Typeface.BOLD);
                    break;
                case 1:
                    style = new StyleSpan(Typeface.ITALIC);
                    break;
                case 3:
                    style = new UnderlineSpan();
                    break;
                case 4:
                    style = new CustomStyleSpan(Typeface.ITALIC, colorScheme.accentColor);
                    break;
                default:
                    continue;
            }

            // Offsets are relative to start and end is inclusive, hence +1. Example: start 10 with
            // range 2..4 styles characters 12 to 14.
            text.setSpan(style, spanInfo.start + start, spanInfo.end + start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Build a formatted text.
     *
     * @param bookText The piece of data to convert into a spannable text.
     */
    @Override
    public SpannableStringBuilder build(BibleText.BibleTextData bookText) {
        // All per-build state is reset, so one builder can be reused for several texts.
        text = new SpannableStringBuilder();

        hasPendingSpan = false;
        currentSpan = null;
        currentStyle = null;
        currentExtraSpan = null;

        int newLineCount = 0;
        boolean first = true;
        boolean afterSpecialElement = false;

        TextRun pendingTextRun = null;

        spanStart = spanEnd = 0;

        for (TextNode node : bookText.nodes) {
            if (node instanceof LinkNode) {
                // End the line of a preceding heading
                if (afterSpecialElement) {
                    appendNewlines(1);
                    afterSpecialElement = false;
                }

                int start;

                if(pendingTextRun != null) {
                    if(!first) {
                        appendNewlines(1);
                    }
                    appendPlainText(pendingTextRun);
                    pendingTextRun = null;
                }

                LinkNode linkNode = (LinkNode) node;
                start = text.length();

                // Append a space if the text does not already end with a whitespace character.
                String preChapterStartingTab;
                // A space is added only when the last character is above ' ', so text ending in a
                // space, newline or other control character gets none.
                boolean spaceAdded = (text.length() >= 1 && text.charAt(text.length() - 1) > ' ');
                if (spaceAdded) {
                    preChapterStartingTab = " ";
                }
                else {
                    preChapterStartingTab = "";
                }

                String chapterNumberString = new StringBuilder().append(preChapterStartingTab).append(linkNode.source.number).toString();
                final int iconStart;
                final String actualText;

                if (linkNode.hasMarker()) {
                    // We need to add space for the icon.
                    iconStart = start + 2 + chapterNumberString.length();
                    actualText = new StringBuilder().append(chapterNumberString).append('\ue619').append(linkNode.getText()).toString();
                } else {
                    iconStart = start + 1 + chapterNumberString.length();
                    actualText = StringBuilderUtil.create(chapterNumberString).append(linkNode.getText()).toString();
                }

                int end = start + actualText.length();
                text.append(actualText);
                currentSpan = new LinkSpan(spanListener, linkNode.source, colorScheme.linkColor);
                currentSpan.bookmarkColor = linkNode.color;
                // The link span covers the number, the marker and the link text.
                text.setSpan(currentSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Saved so the number color can be restored when a following TextRange widens the
                // link.
                spanStart = start;
                spanEnd = start + chapterNumberString.length();

                // Color the number with the number color.
                currentStyle = new ForegroundColorSpan(colorScheme.numberColor);
                text.setSpan(currentStyle, start, start + chapterNumberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (linkNode.hasMarker()) {
                    // Add the marker to the text
                    text.setSpan(new MarkerSpan(context), start + chapterNumberString.length(), start + chapterNumberString.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Apply the node's indent, if it has one.
                if (linkNode.indent != 0) {
                    currentExtraSpan = new IndentSpan(linkNode.indent, lineSpacing);
                    text.setSpan(currentExtraSpan, iconStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    currentExtraSpan = null;
                }

                // Style offsets count from after the number and the marker.
                int textStart = start + chapterNumberString.length() + (linkNode.hasMarker() ? 1 : 0);
                applySpans(textStart, linkNode);
                hasPendingSpan = true;
                // A following TextRange extends this link instead of starting a new one.
                newLineCount = 0;
            } else if (node instanceof HeadingNode) {
                // Separate the heading from the preceding content
                if (afterSpecialElement) {
                    // After a heading, one newline ends its line. Otherwise a blank line separates
                    // it from earlier content. A heading at the very start gets none.
                    appendNewlines(1);
                } else if (!first) {
                    appendNewlines(2);
                }

                HeadingNode headingNode = (HeadingNode) node;

                // A heading breaks the pending link, so text after it gets its own LinkSpan.
                hasPendingSpan = false;
                int start = text.length();

                String actualText = StringBuilderUtil.create("").append(headingNode.title.text).toString();
                int end = start + actualText.length();

                text.append(actualText);
                // Headings of type 5 get an italic style, all other headings a bold italic style.
                if (headingNode.type == 5) {
                    text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(colorScheme.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(colorScheme.headingColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Headings of type 1 are drawn larger.
                    if (headingNode.type == 1) {
                        text.setSpan(new RelativeSizeSpan(1.15F), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                newLineCount = 0;
                // The next link or text range first ends the heading's line.
                afterSpecialElement = true;
            } else if (node instanceof TextRange) {
                TextRange textRange = (TextRange) node;

                // End the line of a preceding heading
                if (afterSpecialElement) {
                    appendNewlines(1);
                    afterSpecialElement = false;
                }

                if(pendingTextRun != null) {
                    if(!first) {
                        appendNewlines(1);
                    }
                    appendPlainText(pendingTextRun);
                    pendingTextRun = null;
                }

                int start = text.length();

                String actualText = textRange.getText();
                int end = start + actualText.length();
                text.append(actualText);

                // The link and indent spans keep their start and grow to the new end. The number
                // color is set again over its saved range.
                if (hasPendingSpan) {
                    int textSpanStart = text.getSpanStart(currentSpan);
                    text.removeSpan(currentSpan);
                    text.setSpan(currentSpan, textSpanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (currentStyle != null) {
                        text.removeSpan(currentStyle);
                        text.setSpan(currentStyle, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (currentExtraSpan != null) {
                        int extraSpanStart = text.getSpanStart(currentExtraSpan);
                        text.removeSpan(currentExtraSpan);
                        text.setSpan(currentExtraSpan, extraSpanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    HashSet<LinkSpan> siblings = null;

                    // Check if the current span has the same chapter id. If so, we add this to a hashset of
                    // this span and the previous spans with the same chapter id, so that all these spans
                    // share one set of siblings.
                    if(currentSpan != null && currentSpan.verse.id.equals(textRange.source.id)) {
                        if(currentSpan.linkedSpans == null) {
                            siblings = new HashSet<>(2);
                            currentSpan.linkedSpans = siblings;
                            siblings.add(currentSpan);

                        } else {
                            // Fetch the pointer to the hash table.
                            siblings = currentSpan.linkedSpans;
                        }
                    }

                    currentSpan = new LinkSpan(spanListener, textRange.source, colorScheme.linkColor);
                    if(siblings != null) {
                        siblings.add(currentSpan);
                        currentSpan.linkedSpans = siblings;
                    }

                    // The indent carries over to a new range with the same indent value.
                    if (currentExtraSpan != null) {
                        currentExtraSpan = new IndentSpan(currentExtraSpan.indent, lineSpacing);
                        text.setSpan(currentExtraSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    text.setSpan(currentSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    currentStyle = null;
                    // This range has no number, so the saved number range is empty.
                    spanStart = spanEnd = start;
                }

                applySpans(start, textRange);
                hasPendingSpan = true;
                newLineCount = 0;
            } else if(node instanceof TextRun) {
                // A TextRun is held back until the next link, text range, Q or LI element. If none
                // follows, it is never written. continue also leaves first unchanged.
                pendingTextRun = (TextRun) node;
                continue;
            } else if (node instanceof ElementType) {
                if(!first) {
                    ElementType item = (ElementType) node;

                    // Q and LI write a pending verse number on a new line before their own breaks.
                    if(pendingTextRun != null && (item == ElementType.Q || item == ElementType.LI)) {
                        appendNewlines(1);
                        appendPlainText(pendingTextRun);
                        pendingTextRun = null;
                    }

                    // B appends its text without a newline, LI appends lineBreaks newlines and
                    // then its text, and any other element appends one newline. Elements before
                    // the first content node add nothing.
                    if(item != ElementType.B) {
                        if (item != ElementType.LI) {
                            appendNewlines(1);
                        } else {
                            appendNewlines(item.lineBreaks);
                            text.append(item.text);
                        }
                    } else {
                        text.append(item.text);
                    }
                }

                // The element's own break replaces the newline that would end a heading's line.
                afterSpecialElement = false;
                continue;
            } else {
                continue;
            }

            // Only links, headings and text ranges end the first element.
            first = false;
        }

        // Check the trailing end lines. We do not want excessive spacing at the end of the text.
        char[] chars = text.toString().toCharArray();
        // Counts trailing newlines. The loop stops at index 1, so the first character is never
        // counted. Example: "abc\n\n" counts 2 and becomes "abc". Empty text counts 0 and is left
        // as is.
        for (int i = chars.length - 1; i > 0; i--) {
            if (chars[i] == '\n') {
                ++newLineCount;
            } else {
                break;
            }
        }

        text.replace(text.length() - newLineCount, text.length(), "");
        return text;
    }
}
