/*
 * Renders text nodes into one SpannableStringBuilder for a TextView. build walks the nodes in
 * order. Link nodes open a clickable LinkSpan with a colored label and an optional marker and
 * indent. Text ranges either stretch the open link and indent spans or start linked spans of their
 * own. Headings become styled blocks followed by a line break, notes wait for the next content,
 * and element markers insert spaces or line breaks. The current link, style and indent spans and
 * hasPendingSpan carry state across nodes and helpers, so build resets them first, and trailing
 * newlines are trimmed at the end.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.HashSet;

public final class SpannableTextRenderer extends SpanBuilder {

	public SpannableStringBuilder builder;

	public float textScale = IndentSpan.DEFAULT_LINE_SPACING;

	/**
	 * True while the last link's spans may still be stretched by a following text range; notes and
	 * headings clear it.
	 */
	public boolean hasPendingSpan = false;

	/**
	 * Range of the current label color span, which is set again unchanged whenever a following
	 * range stretches the link.
	 */
	public int currentStart;
	public int currentEnd;
	public LinkSpan currentLink = null;
	public CharacterStyle currentStyle = null;
	public IndentSpan currentIndent = null;

	public LinkSpan.LinkListener listener;
	public StyleFactory.ThemeColors colors;

	/**
	 * Only the context is taken from the TextView; the listener and colors can be replaced later.
	 */
	public SpannableTextRenderer(TextView textView, LinkSpan.LinkListener listener, StyleFactory.ThemeColors colors) {
		super(textView.getContext());
		this.listener = listener;
		this.colors = colors;
	}

	@Override
	public LinkSpan.LinkListener getListener() {
		return listener;
	}

	@Override
	public void setLineSpacing(float textScale) {
		// The stored value is passed to each IndentSpan created during the next build.
		this.textScale = textScale;
	}

	@Override
	public void updateStyle(TextView textView, StyleFactory.ThemeColors colors) {
		// The TextView is ignored here; the new colors apply from the next build.
		this.colors = colors;
	}

	@Override
	public void setListener(LinkSpan.LinkListener listener) {
		this.listener = listener;
	}

	@Override
	public float getLineSpacing() {
		return textScale;
	}

	@Override
	public boolean hasListener() {
		return listener != null;
	}

	@Override
	public SpannableStringBuilder build(BibleText.BibleTextData data) {
		builder = new SpannableStringBuilder();

		hasPendingSpan = false;
		currentLink = null;
		currentStyle = null;
		currentIndent = null;

		currentStart = 0;
		currentEnd = 0;

		boolean pendingNewLine = false;
		boolean firstEntry = true;
		TextRun pendingNote = null;

		for (TextNode textNode : data.nodes) {
			if (textNode instanceof LinkNode) {
				if (pendingNewLine) {
					appendNewlines(1);
					pendingNewLine = false;
				}

				if (pendingNote != null) {
					if (!firstEntry) appendNewlines(1);

					appendNote(pendingNote);
					pendingNote = null;
				}

				LinkNode node = (LinkNode) textNode;

				// A new link after an open one first stretches the previous link span to the
				// current end, including any separating space.
				if (hasPendingSpan && currentLink != null) {
					appendSpaceIfNeeded();

					int start = builder.getSpanStart(currentLink);
					builder.removeSpan(currentLink);
					builder.setSpan(currentLink, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}


				String sourceName = node.source.label;

				final int startIndex = builder.length();
				final int indentStart;
				final StringBuilder textBuilder;

				if (node.hasMarker()) {
					indentStart = startIndex + sourceName.length() + 2;
					textBuilder = new StringBuilder();
					textBuilder.append(sourceName);
					textBuilder.append('\ue619');
				} else {
					indentStart = startIndex + sourceName.length() + 1;
					textBuilder = StringBuilderUtil.create(sourceName);
				}
				// Newlines inside the node text become spaces, so line breaks come only from
				// headings and elements.
				final String text = textBuilder.append(node.getText().replace('\n', ' ')).toString();

				final int spanEndIndex = startIndex + text.length();
				builder.append(text);

				this.currentLink = new LinkSpan(listener, node.source, colors.linkColor);

				builder.setSpan(this.currentLink, startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				final int mainStartPos = startIndex;
				final int mainEndPos = startIndex + sourceName.length();

				this.currentStart = mainStartPos;
				this.currentEnd = mainEndPos;
				this.currentStyle = new ForegroundColorSpan(colors.numberColor);
				builder.setSpan(this.currentStyle, mainStartPos, mainEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (node.hasMarker()) {
					builder.setSpan(new MarkerSpan(context), mainEndPos, mainEndPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// An indent of 0 clears currentIndent, so the ranges that follow are not indented.
				if (node.indent != 0) {
					this.currentIndent = new IndentSpan(node.indent, textScale);
					builder.setSpan(this.currentIndent, indentStart, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					this.currentIndent = null;
				}

				// Style offsets count from the first character after the label and the marker.
				int positionInTextStart = startIndex + sourceName.length();

				if (node.hasMarker()) positionInTextStart++;

				applyStyles(positionInTextStart, node);

				this.hasPendingSpan = true;
				firstEntry = false;
			} else if (textNode instanceof TextRange) {
				if (pendingNewLine) {
					appendNewlines(1);
					pendingNewLine = false;
				}

				if (pendingNote != null) {
					if (!firstEntry) appendNewlines(1);

					appendNote(pendingNote);
					pendingNote = null;
				}

				TextRange range = (TextRange) textNode;


				final int startIndex = builder.length();
				final String text = range.getText().replace('\n', ' ');
				final int spanEndIndex = startIndex + text.length();
				builder.append(text);

				// Continuation: the link and indent spans are set again to end at this range's
				// end, and the color span keeps its label range.
				if (this.hasPendingSpan) {
					int start = builder.getSpanStart(currentLink);
					builder.removeSpan(currentLink);
					builder.setSpan(currentLink, start, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (currentStyle != null) {
						builder.removeSpan(currentStyle);
						builder.setSpan(currentStyle, currentStart, currentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					if (currentIndent != null) {
						start = builder.getSpanStart(currentIndent);
						builder.removeSpan(currentIndent);
						builder.setSpan(currentIndent, start, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {

					HashSet<LinkSpan> linkSet = null;

					// Consecutive pieces from the same verse share one linkedSpans set, which
					// holds every piece's span, including the first one.
					if (currentLink != null && currentLink.verse.id.equals(range.source.id)) {
						if (currentLink.linkedSpans == null) {
							currentLink.linkedSpans = new HashSet<>(2);
							currentLink.linkedSpans.add(currentLink);
						}
						linkSet = currentLink.linkedSpans;
					}

					this.currentLink = new LinkSpan(listener, range.source, colors.linkColor);
					if (linkSet != null) {
						linkSet.add(this.currentLink);
						this.currentLink.linkedSpans = linkSet;
					}

					// The new indent span copies the previous indent amount with the current line
					// spacing.
					if (currentIndent != null) {
						this.currentIndent = new IndentSpan(currentIndent.indent, textScale);
						builder.setSpan(this.currentIndent, startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					builder.setSpan(this.currentLink, startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// An empty color range and a null style mean this link has no label coloring
					// to carry forward.
					this.currentStart = startIndex;
					this.currentEnd = startIndex;
					this.currentStyle = null;
				}

				applyStyles(startIndex, range);

				this.hasPendingSpan = true;
				firstEntry = false;
			} else if (textNode instanceof HeadingNode) {
				// appendNewlines counts trailing newlines already present. After a heading, one
				// line break is ensured; otherwise, unless this is the first entry, a blank line
				// is ensured.
				if (pendingNewLine) {
					appendNewlines(1);
				} else if (!firstEntry) {
					appendNewlines(2);
				}

				HeadingNode heading = (HeadingNode) textNode;

				// Cleared so that a following range starts its own link instead of stretching one
				// across the heading.
				this.hasPendingSpan = false;

				int startIndex = builder.length();

				String title = StringBuilderUtil.create("").append(heading.title.value).toString();
				final int spanEndIndex = startIndex + title.length();

				builder.append(title);

				// Level 5 headings are italic in the accent color. Other levels are bold italic in
				// the heading color, and level 1 is also 15% larger.
				if (heading.level == 5) {
					builder.setSpan(new StyleSpan(Typeface.ITALIC), startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(colors.accentColor), startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(colors.headingColor), startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (heading.level == 1) {
						builder.setSpan(new RelativeSizeSpan(1.15f), startIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				pendingNewLine = true;
				firstEntry = false;
			} else if (textNode instanceof TextRun) {
				if (pendingNewLine) {
					appendNewlines(1);
					pendingNewLine = false;
				}

				// The note waits until the next link, range, or Q/LI element writes it. A newline
				// comes first unless nothing has been written yet.
				pendingNote = (TextRun) textNode;
			} else if (textNode instanceof ElementType) {
				// Elements before the first content are ignored
				if (firstEntry) {
					continue;
				}
				ElementType type = (ElementType) textNode;

				if (pendingNote != null) {
					if (type == ElementType.Q || type == ElementType.LI) {
						appendNewlines(1);

						appendNote(pendingNote);
						pendingNote = null;
					}
				}

				// B adds its text after a heading, otherwise just a space. LI ensures its
				// lineBreaks count of newlines, then adds its text. Other types add a break after
				// a heading and otherwise a space.
				if (type == ElementType.B) {
					if (!pendingNewLine) {
						appendSpaceIfNeeded();
					} else {
						builder.append(type.text);
					}
				} else if (type != ElementType.LI) {
					if (pendingNewLine) {
						appendNewlines(1);
					} else {
						appendSpaceIfNeeded();
					}
				} else {
					appendNewlines(type.lineBreaks);
					builder.append(type.text);
				}
				pendingNewLine = false;
			}
		}


		// Counts trailing newlines so they can be trimmed. The loop stops before index 0, so a
		// text made only of newlines keeps its first character.
		char[] chars = builder.toString().toCharArray();

		int removedLines = 0;

		for (int i = chars.length; --i > 0; ) {
			if (chars[i] == '\n') {
				removedLines++;
			} else {
				break;
			}
		}

		builder.replace(builder.length() - removedLines, builder.length(), "");

		return builder;
	}

	/**
	 * Adds a space unless the builder is empty or already ends in one, which keeps neighbouring
	 * pieces from doubling spaces.
	 */
	public final void appendSpaceIfNeeded() {
		if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ')
			builder.append(' ');
	}

	/**
	 * Tops up the trailing newlines to amount instead of always appending amount. Example: with
	 * amount 2 and text ending "x\n", one newline is counted and one more is added. An empty
	 * builder gets all of them.
	 */
	public final void appendNewlines(int amount) {
		final int max = (builder.length() < amount) ? builder.length() : amount;
		int left = max;

		if (max != 0) {
			left = 0;

			final char[] chars = new char[max];
			builder.getChars(builder.length() - max, builder.length(), chars, 0);
			for (int i = max - 1; i >= 0; i--) {
				if (chars[i] == '\n') {
					left++;
				} else {
					break;
				}
			}
		}

		if (left < amount) {
			for (int i = 0, j = amount - left; i < j; i++) {
				builder.append('\n');
			}
		}
	}

	/**
	 * Writes the note's text, or its number when the text is null, with a verse-number span. It
	 * clears hasPendingSpan so the next range starts a new link.
	 */
	public final void appendNote(TextRun note) {
		hasPendingSpan = false;

		final int numberIndex = builder.length();
		final String numberText;

		if (note.text != null) {
			numberText = StringBuilderUtil.create("").append(note.text).toString();
		} else {
			numberText = StringBuilderUtil.create("").append(note.number).toString();
		}

		builder.append(numberText);
		builder.setSpan(
				new VerseNumberSpan(colors.numberColor),
				numberIndex,
				numberIndex + numberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public final void applyStyles(int offset, TextRange range) {
		for (StyleSpanInfo spanInfo : range.spans) {
			final CharacterStyle spanInstance;
			// Mapping is by enum ordinal, so reordering the enum changes the styles. Ordinal 2 or
			// any unknown type is skipped, and the spans that follow are still applied.
			switch (spanInfo.type.ordinal()) {
				case 0: spanInstance = new StyleSpan(Typeface.BOLD); break;
				case 1: spanInstance = new StyleSpan(Typeface.ITALIC); break;
				case 3: spanInstance = new UnderlineSpan(); break;
				case 4: spanInstance = new CustomStyleSpan(Typeface.ITALIC, colors.accentColor); break;
				default: continue;
			}
			// The span info end is inclusive, hence the +1. Example: start 0 and end 4 at offset
			// 10 cover indices 10 to 14.
			builder.setSpan(
					spanInstance,
					spanInfo.start + offset,
					spanInfo.end + offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			);
		}
	}
}
