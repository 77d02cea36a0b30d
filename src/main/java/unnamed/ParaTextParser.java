/*
 * Turns the USFM-style marker lines of one book into a BibleTextData of verses, headings and
 * layout elements. parse first calls readVerseBounds twice to check that the start and end
 * references exist and to learn verse counts. It then walks the book's lines and hands those
 * inside the chosen range to parseTag, which dispatches on the marker to the add methods. Those
 * methods share the marker objects, the textBuffer and the current book, chapter and verse fields,
 * so \q, \p and \li lines append to the verse last added by addVerse. readChapters and
 * findLastVerse make separate passes that look only at chapter and label markers.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class ParaTextParser extends BibleText {

   /**
    * Set at the end of parse to the returned data and the range it reports.
    */
   public BibleTextData lastResult;
   public ParcelableBibleReference lastRange;

   /**
    * Reusable matchers, one per marker kind; callers read their fields (number, label, tag, text,
    * argument) right after a successful matches or parse call, so the fields hold only the last
    * matched line.
    */
   public final SectionMarker sectionMarker = new SectionMarker();
   public final ChapterMarker chapterMarker = new ChapterMarker();
   public final MarkupCommand paragraphMarker = new MarkupCommand();
   public final ChapterLabelMarker chapterLabelMarker = new ChapterLabelMarker();
   public final ListMarker listMarker = new ListMarker();
   public final SettingEntry verseMarker = new SettingEntry();
   public final VerseNumberMarker verseNumberMarker = new VerseNumberMarker();
   public final TextBuffer textBuffer = new TextBuffer();

   /**
    * Parse state carried from line to line: currentChapter is the run a later \cp label is written
    * into, currentVerse is the verse that \q, \p and \li text is appended to, and the two numbers
    * are the position parse sets for each line before dispatching it.
    */
   public TextRun currentChapter = null;
   public BibleDataVerse currentVerse = null;
   public BibleBook currentBook = null;
   public int currentChapterNumber = 0;
   public int currentVerseNumber = 0;
   public String currentLabel = null;

   /**
    * Same four-slot layout as the array readVerseBounds returns; slots 2 and 3 start at -1, so
    * hasStartVerse and hasEndVerse report false until they hold 1.
    */
   public int[] verseRange = new int[] {0,0,-1,-1};
   public ArrayList<Chapter> chapters = null;

   public ParaTextParser(BibleTextSource source) {
      super(source);
   }

   @Override
   public int getFirstChapter() {
      return verseRange[0];
   }

   @Override
   public boolean hasStartVerse() {
      return verseRange[2] == 1;
   }

   @Override
   public boolean hasEndVerse() {
      return verseRange[3] == 1;
   }

   @Override
   @SneakyThrows
   public ArrayList<Chapter> readChapters(BibleBook book) {
      String line;
      // Chapters are collected in file order: a non-label chapter marker starts a new Chapter and
      // a label marker names the most recent one, so a label seen before any chapter is dropped.
      VerseLineReader moduleFile = ((UsfmBibleSource)source).openBook(book);

      ArrayList<Chapter> chapters = new ArrayList<Chapter>();

      // read it
      try
      {
         Chapter curChapter = null;
         while ((line = moduleFile.readLine()) != null)
         {
            if (chapterLabelMarker.matches(line))
            {
               // A NumberFormatException raised here skips only this line; the scan goes on.
               try
               {
                  if ( ! chapterLabelMarker.isLabel)
                  {
                     curChapter = new Chapter(chapterLabelMarker.number);
                     chapters.add(curChapter);
                  }
                  else
                  {
                     if (curChapter != null)
                        curChapter.label = chapterLabelMarker.label;
                  }
               }
               catch (NumberFormatException ex)
               {
               }
            }
         }
      }
      catch (IOException ex)
      {
         // Read failures surface as ParseException, and the finally block still closes the reader.
         throw new ParseException(ex);
      }
      finally {
         moduleFile.close();
      }

      this.chapters = chapters;
      return chapters;
   }

   /**
    * Scans the book once and returns {highest chapter seen, highest verse seen in
    * reference.chapter, 1 or -1 for whether that chapter exists, 1 or -1 for whether
    * reference.verse exists in it}. For 3:5 in a four-chapter book whose chapter 3 has 20 verses
    * the result is {4, 20, 1, 1}; for 3:25 it is {4, 20, 1, -1}.
    */
   @SneakyThrows
   public final int[] readVerseBounds(VerseRef reference)
   {
      String line;
      int curChapter = 0;

      VerseNumberMarker verseNumMarker = verseNumberMarker;
      VerseLineReader moduleFile = openReader(reference);
      int verseMax = 0;
      int chapterMax = 0;

      int endChapter = reference.chapter;
      int endVerse = reference.verse;

      boolean foundChapter = false;
      boolean foundVerse = false;
      try
      {
         while ((line = moduleFile.readLine()) != null)
         {
            if (verseNumMarker.matches(line))
            {
               // A matched marker with tag "c" is a chapter; every other matched tag counts as a
               // verse of the chapter last seen, which is 0 before the first chapter marker.
               if ("c".compareTo(verseNumMarker.tag) == 0)
               {
                  curChapter = verseNumMarker.number;
                  if (curChapter > chapterMax)
                     chapterMax = curChapter;
                  
                  if (curChapter == endChapter)
                  {
                     foundChapter = true;
                  }
               }
               else
               {
                  if (curChapter == endChapter)
                  {
                     int verNum = verseNumMarker.number;
                     if (verNum > verseMax)
                        verseMax = verNum;
                     
                     if (verNum == endVerse)
                     {
                        foundVerse = true;
                     }
                  }
               }
            }
         }
      }
      catch (IOException ex)
      {
         // Closed here before rethrowing, because the close after the loop is reached only on
         // success.
         moduleFile.close();
         throw new ParseException(ex);
      }

      int[] bounds = new int[] { chapterMax, verseMax, foundChapter ? 1 : -1, foundVerse ? 1 : -1 };
      moduleFile.close();
      return bounds;
   }

   @Override
   public int findLastVerse(BibleBook book, String chapterName)
         throws ParseException
   {
      // Returns the number of the first chapter whose label equals chapterName, or -1 if none
      // does; curChapter stays -1 until the first chapter marker, so a label before any chapter
      // never matches.
      VerseLineReader moduleFile = ((UsfmBibleSource)source).openBook(book);
      try
      {
         String line;
         int curChapter = -1;
         try
         {
            while ((line = moduleFile.readLine()) != null)
            {
               if (chapterLabelMarker.matches(line))
               {
                  if (!chapterLabelMarker.isLabel)
                  {
                     curChapter = chapterLabelMarker.number;
                  }
                  else
                  {
                     if (curChapter != -1 && chapterLabelMarker.label.equals(chapterName))
                     {
                        return curChapter;
                     }
                  }
               }
            }
            return -1;
         }
         catch (IOException ex)
         {
            throw new ParseException(ex);
         }
      }
      finally
      {
         moduleFile.close();
      }
   }

   /**
    * Parses the book of the given reference. parseHow 0 parses the start
    * chapter, 1 the range from the start to the end reference and 2 the
    * entire book.
    */
   @Override
   public BibleTextData parse(ParcelableBibleReference reference, int parseHow) {
      currentBook = reference.book;

      String line;
      VerseLineReader moduleFile = null;
      BibleTextData bibleText = new BibleTextData();

      // a reference that is not found or fails to load reports the range 0:1-0:1
      int firstChapter = 0, firstVerse = 1, lastChapter = 0, lastVerse = 1;
      try
      {
         moduleFile = openBookReader(currentBook);
         int[] curBoundaries;
         int[] endBoundaries;
         VerseRef endRef = new VerseRef(reference.book, reference.toChapter, reference.toVerse);
         // Each call makes its own pass over the book through openReader, so the book is read
         // three times in all; mode 2 does not use these results.
         curBoundaries = readVerseBounds(reference);
         endBoundaries = readVerseBounds(endRef);

         // this switch is to determine which mode to start in:
         switch (parseHow)
         {
            case 0: // parse the beginning chapter only

               // Mode 0 needs only the start chapter: the range becomes chapter:1 through its last
               // verse, e.g. 3:1-3:20 for a 20-verse chapter 3, whatever reference.verse is.
               if (curBoundaries[2] == 1)
               {
                  firstChapter = reference.chapter;
                  lastChapter = reference.chapter;
                  lastVerse = curBoundaries[1];
                  break;
               }
               bibleText.status = 1;
               break;
            case 1: // parse beginning and ending range

               // Mode 1 needs both the start chapter and the start verse. With the end chapter
               // present the end is toVerse, or that chapter's last verse if toVerse is missing:
               // 3:5-4:10 against an 8-verse chapter 4 gives 3:5-4:8. Without it the range stops
               // at the start chapter's last verse.
               if (curBoundaries[2] == 1 && curBoundaries[3] == 1)
               {
                  firstChapter = reference.chapter;
                  firstVerse = reference.verse;
                  if (endBoundaries[2] == 1)
                  {
                     lastChapter = reference.toChapter;
                     lastVerse = endBoundaries[3] == 1 ? reference.toVerse : endBoundaries[1];
                  }
                  else
                  {
                     lastChapter = reference.chapter;
                     lastVerse = curBoundaries[1];
                  }
                  break;
               }
               bibleText.status = 1;
               break;
            case 2: // parse the entire book
               // The span 1:1 to 999:0 admits every line from chapter 1 verse 1 onward in a book
               // of fewer than 999 chapters.
               firstChapter = 1;
               lastChapter = 999;
               lastVerse = 0;
               break;
            default:
               // force failure
               throw new ParseException("Unknown parse mode");
         }

         // Status 1 means a reference was not found; the book is then not walked.
         if (bibleText.status != 1)
         {
            while ((line = moduleFile.nextLine()) != null)
            {
               // The reader's chapter and verse fields describe the line nextLine just returned;
               // lines outside the range are read and dropped, e.g. for 3:5-4:8 a line at 3:4
               // fails the first test and one at 4:9 the second.
               int verse = moduleFile.verse;
               int chapter = moduleFile.chapter;

               // only lines inside the requested range are parsed
               if (((chapter == firstChapter && verse >= firstVerse) || chapter > firstChapter)
                     && ((chapter == lastChapter && verse <= lastVerse) || chapter < lastChapter))
               {
                  // Stored before dispatch because addVerse builds its VerseRef from the chapter
                  // number and addStyledText from both numbers.
                  currentChapterNumber = chapter;
               currentVerseNumber = verse;
                  parseTag(line, bibleText);
               }
            }

            bibleText.status = 0;
         }
      }
      catch (ParseException ex)
      {
         // Any ParseException, including the unknown-mode one and a bad \v line from addVerse,
         // stops the walk and yields status 2; the range set so far is still reported.
         bibleText.status = 2;
         ex.printStackTrace();
      }
      catch (IOException ex)
      {
         bibleText.status = 2;
         ex.printStackTrace();
      }
      finally
      {
         if (moduleFile != null)
            moduleFile.close();
      }

      
      // Placed after the finally block so that failed parses also record their range in lastRange
      // and in the result.
      bibleText.range =
            lastRange = new ParcelableBibleReference(currentBook, firstChapter, firstVerse, lastChapter, lastVerse);
      bibleText.location = bibleText.verse = bibleText.range;
      lastResult = bibleText;
      
      return bibleText;
   }

   /**
    * Handles \p, \m and \b lines once paragraphMarker.parse succeeds. Command "b" adds a bare B
    * element. Otherwise a non-empty argument is appended to the current verse on a new line and
    * recorded as a P element followed by the TextRange covering it; a null argument adds a bare P,
    * and an empty argument or text with no verse yet adds nothing.
    */
   public final void addParagraph(BibleTextData text)
   {
      String cmd = paragraphMarker.command;

      ElementType elemType;
      if ("b".compareTo(cmd) == 0)
      {
         elemType = ElementType.B;
         text.elements.add(elemType);
      }
      else
      {
         String argument = paragraphMarker.argument;
         if (argument != null && argument.length() > 0 && currentVerse != null)
         {
            textBuffer.parse(argument);
            String content = textBuffer.text;
            // start skips the "\n" separator: a verse text of length 10 plus content "abc" gives
            // start 11 and end 14, the new text length.
            int start = currentVerse.text.length() + 1;
            int end = start + content.length();

            currentVerse.text += "\n" + content;
            TextRange range = new TextRange(currentVerse, start, end);
            // Spans are taken from the shared textBuffer right after it parsed this content and
            // before anything else parses into it.
            List<StyleSpanInfo> spans = textBuffer.takeSpans();
            range.spans.addAll(spans);

            text.elements.add(ElementType.P);
            text.elements.add(range);
         }
         else if (argument == null)
         {
            elemType = ElementType.P;
            text.elements.add(elemType);
         }
      }
   }

   /**
    * If-chain counterpart of parseTag for the same tags except \b; unknown tags are ignored
    * without logging, and parse itself calls parseTag.
    */
   public void parseLine(String line, BibleTextData text)
   {
      int n = line.indexOf(' ');
      String tag;
      if (n == -1)
         tag = line;
      else
         tag = line.substring(0, n);

      boolean nullArg = tag.length() == line.length();
      tag = ScriptureUtils.stripTrailingDigits(tag);
      int argStart = tag.length() + 1;

      if (tag.compareTo("\\v") == 0)
      {
         addVerse(line.substring(argStart, line.length()), text);
      }
      else if (tag.compareTo("\\q") == 0)
      {
         if (nullArg)
            addQuote(null, text);
         else
            addQuote(line.substring(argStart, line.length()), text);
      }
      else if (tag.equals("\\c"))
      {
         if (chapterMarker.matches(line))
         {
            currentLabel = null;
            currentChapter = new TextRun(chapterMarker.number);
            text.elements.add(currentChapter);
         }
      }
      else if (tag.equals("\\cp"))
      {
         if (chapterLabelMarker.matches(line))
         {
            currentLabel = chapterLabelMarker.label;
            if (currentChapter != null)
               currentChapter.text = chapterLabelMarker.label;
         }
      }
      else if (tag.compareTo("\\p") == 0 || tag.compareTo("\\m") == 0)
      {
         if (paragraphMarker.parse(line))
            addParagraph(text);
      }
      else if (tag.equals("\\s") || tag.equals("\\mr") ||
            tag.equals("\\ms") || tag.equals("\\mt") || tag.equals("\\sp"))
      {
         if (sectionMarker.matches(line))
            addStyledText(text);
      }
      else if (tag.compareTo("\\li") == 0)
      {
         if (listMarker.matches(line))
            addListItem(text);
      }
   }

   /**
    * Appends a \li item to the current verse after a newline and a tab and records an LI element
    * and its TextRange; null text adds a bare LI, and text with no verse yet adds nothing.
    */
   public final void addListItem(BibleTextData text)
   {
      String textToAdd = listMarker.text;
      if (textToAdd != null && currentVerse != null)
      {
         textBuffer.parse(textToAdd);
         String content = textBuffer.text;
         // start is the old length plus 2 for "\n\t": length 10 and content "abc" give start 12
         // and end 15.
         int start = currentVerse.text.length() + 2;
         int end = start + content.length();

         currentVerse.text += "\n\t" + content;
         TextRange range = new TextRange(currentVerse, start, end);
         List<StyleSpanInfo> spans = textBuffer.takeSpans();
         range.spans.addAll(spans);

         text.elements.add(ElementType.LI);
         text.elements.add(range);
      }
      else if (textToAdd == null)
      {
         text.elements.add(ElementType.LI);
      }
   }

   /**
    * The marker is the text before the first space and the argument everything after it.
    */
   public void parseTag(String line, BibleTextData text)
   {
      int n = line.indexOf(' ');
      String tag;
      if (n == -1)
         tag = line;
      else
         tag = line.substring(0, n);

      // True only when the line has no space; \q then passes null so a bare Q element is added.
      boolean nullArg = tag.length() == line.length();
      // Measured before trailing digits are stripped, so for "\q2 text" argStart is 4 and the
      // argument is "text" while the switch tests the stripped tag.
      int argStart = tag.length() + 1;
      tag = ScriptureUtils.stripTrailingDigits(tag);

      switch (tag)
      {
         case "\\v":
            addVerse(line.substring(argStart, line.length()), text);
            break;
         case "\\q":
            if (nullArg)
               addQuote(null, text);
            else
               addQuote(line.substring(argStart, line.length()), text);
            break;
         case "\\c":
            if (chapterMarker.matches(line))
            {
               currentLabel = null;
               currentChapter = new TextRun(chapterMarker.number);
               text.elements.add(currentChapter);
            }
            break;
         case "\\cp":
            if (chapterLabelMarker.matches(line))
            {
               currentLabel = chapterLabelMarker.label;
               if (currentChapter != null)
                  currentChapter.text = chapterLabelMarker.label;
            }
            break;
         case "\\p":
         case "\\m":
         case "\\b":
            if (paragraphMarker.parse(line))
               addParagraph(text);
            break;
         case "\\s":
         case "\\mr":
         case "\\ms":
         case "\\mt":
         case "\\sp":
            if (sectionMarker.matches(line))
               addStyledText(text);
            break;
         case "\\li":
            if (listMarker.matches(line))
               addListItem(text);
            break;
         // Unknown markers are logged and skipped, so they never stop the parse.
         default:
            Log.w("ParaTextParser", "Unsupported tag found: '" + line + "'");
            break;
      }
   }

   /**
    * Turns section and title markers into a BibleDataTitle placed at the current chapter and
    * verse, plus a HeadingNode whose level depends on the tag: ms 1, mt 2, s 3, sp 4, mr 5.
    */
   public final void addStyledText(BibleTextData text)
   {
      String tag = sectionMarker.tag;
      String content = sectionMarker.text;
      textBuffer.parse(content);
      content = textBuffer.text;
      HeadingNode sh = null;
      BibleDataTitle headingText = new BibleDataTitle(content);
      headingText.setLocation(new VerseRef(currentBook, currentChapterNumber, currentVerseNumber));

      switch (tag)
      {
         case "s":
            sh = new HeadingNode(headingText, 3);
            break;
         case "mt":
            sh = new HeadingNode(headingText, 2);
            break;
         case "ms":
            sh = new HeadingNode(headingText, 1);
            break;
         case "mr":
            sh = new HeadingNode(headingText, 5);
            break;
         case "sp":
            sh = new HeadingNode(headingText, 4);
            break;
      }

      // Any other tag leaves sh null, and then neither the title nor a node is added.
      if (sh != null)
      {
         List<StyleSpanInfo> spans = textBuffer.takeSpans();
         sh.spans.addAll(spans);

         text.verses.add(headingText);
         text.elements.add(sh);
      }
   }

   /**
    * Parses a \v argument: leading digits give the verse number, an optional "-digits" widens the
    * label, and the rest is verse text. "3-5 In the beginning" gives position 3, value "3-5" and
    * label " In the beginning"; "12a text" gives 12, "12" and "a text". The new verse becomes
    * currentVerse for later continuation lines.
    */
   @SneakyThrows
   public final void addVerse(String line, BibleTextData text)
   {
      String n1, tail;
      boolean status = true;
      SettingEntry verseEntry = verseMarker;
      int i, len, start, end;
      len = line.length();
      for(i = 0; i < len; i++) {
         char ch = line.charAt(i);
         if (ch < '0' || ch > '9') break;
      }
      n1 = line.substring(0, i);
      boolean t = false;
      // An empty digit run makes parseInt fail, and the line is then rejected with ParseException.
      try { verseEntry.position = Integer.parseInt(verseEntry.value = n1); t = true; }
      catch (NumberFormatException ex) {}
      if (!t)
         status = false;
      else {
         if (i < len) {
            // a verse range such as "3-5" keeps both numbers
            if (line.charAt(i) == '-') {
               for(start = end = i + 1; end < len; end++) {
                  char ch = line.charAt(end);
                  if (ch < '0' || ch > '9') break;
               }
               // If no digit follows the '-', parseInt fails and n1 and i stay put, so "3-x" gives
               // value "3" and label "-x".
               try { Integer.parseInt(line.substring(start, end)); n1 = line.substring(0, end); i = end; }
               catch (NumberFormatException ex) {}
            }
         }
         if (i >= len)
            tail = "";
         else
            tail = line.substring(i, len);
         verseEntry.value = n1;
         verseEntry.label = tail;
      }

      if (!status)
         throw new ParseException("Could not parse verse: '" + line + "'");

      String verseText = verseEntry.label;
      textBuffer.parse(verseText);
      verseText = textBuffer.text;
      BibleDataVerse data =
            new BibleDataVerse(new VerseRef(currentBook, currentChapterNumber, verseEntry.position), verseEntry.value, verseText);

      // The length passed here is fixed at this point; text appended to the verse later by \q, \p
      // or \li does not change it.
      TextRange range = new LinkNode(data, verseText.length());
      List<StyleSpanInfo> spans = textBuffer.takeSpans();
      range.spans.addAll(spans);

      text.verses.add(data);
      text.elements.add(range);
      currentVerse = data;
   }

   /**
    * Appends a \q line to the current verse after a newline and records a Q element plus its
    * TextRange, with start and end counted as in addParagraph; null txt adds a bare Q, and text
    * before any verse adds nothing.
    */
   public final void addQuote(String txt, BibleTextData text)
   {
      if (txt != null && currentVerse != null)
      {
         textBuffer.parse(txt);
         String content = textBuffer.text;
         int start = currentVerse.text.length() + 1;
         int end = start + content.length();
         currentVerse.text += "\n" + content;
         TextRange range = new TextRange(currentVerse, start, end);
         List<StyleSpanInfo> spans = textBuffer.takeSpans();
         range.spans.addAll(spans);

         text.elements.add(ElementType.Q);
         text.elements.add(range);
      }
      else
      {
         if (txt == null)
            text.elements.add(ElementType.Q);
      }
   }
}
