/*
 * Defines the fixed set of biblical books as an enum, each constant holding a book number, a
 * three-letter abbreviation, a default name and a string resource id for its localized name. Three
 * static arrays give different canon orderings of the same constants, and a SparseArray filled in
 * a static block maps book numbers back to constants for fromNumber. Localized names are read
 * lazily from a Context and cached in a per-constant field that the two lookup methods share.
 * Parcelling writes the ordinal rather than the number, so reading a parcel depends on the
 * declaration order below.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Each book carries two different integers: number, which is the stable key used by fromNumber,
 * getId and getBookGroups, and ordinal(), which is the parcel key. The two diverge from MATTHEW
 * onward, so the ordering of constants and the numbers must each be kept as they are.
 */
public enum BibleBook implements Parcelable {
	GENISIS(1, "GEN",  "Genesis", BookConstants.GENISIS, BookNameResources.book_1),
	EXODUS(2, "EXO", "Exodus", BookConstants.EXODUS, BookNameResources.book_2),
	LEVITICUS(3, "LEV", "Leviticus", BookConstants.LEVITICUS, BookNameResources.book_3),
	NUMBERS(4, "NUM", "Numeri", BookConstants.NUMBERS, BookNameResources.book_4), 
	DEUTERONOMY(5, "DEU", "Deuteronomium", BookConstants.DEUTERONOMY, BookNameResources.book_5),
	JOSHUA(6, "JOS", "Jozua", BookConstants.JOSHUA, BookNameResources.book_6),
	JUDGES(7, "JDG", "Richteren", BookConstants.JUDGES, BookNameResources.book_7),
	RUTH(8, "RUT", "Ruth", BookConstants.RUTH, BookNameResources.book_8),
	SAMUEL_1(9, "1SA", "1 Samuel", BookConstants.SAMUEL_1, BookNameResources.book_9),
	SAMUEL_2(10, "2SA", "2 Samuel", BookConstants.SAMUEL_2, BookNameResources.book_10),
	KINGS_1(11, "1KI", "1 Koningen", BookConstants.KINGS_1, BookNameResources.book_11),
	KINGS_2(12, "2KI", "2 Koningen", BookConstants.KINGS_2, BookNameResources.book_12),
	CHRONICLES_1(13, "1CH", "1 Kronieken", BookConstants.CHRONICLES_1, BookNameResources.book_13),
	CHRONICLES_2(14, "2CH", "2 Kronieken", BookConstants.CHRONICLES_2, BookNameResources.book_14),
	EZRA(15, "EZR",  "Ezra", BookConstants.EZRA, BookNameResources.book_15),
	NEHEMIAH(16, "NEH", "Nehemia", BookConstants.NEHEMIAH, BookNameResources.book_16), 
	ESTHER(17, "EST", "Ester", BookConstants.ESTHER, BookNameResources.book_17),
	JOB(18, "JOB", "Job", BookConstants.JOB, BookNameResources.book_18),
	PSALMS(19, "PSA", "Psalmen", BookConstants.PSALMS, BookNameResources.book_19),
	PROVERBS(20, "PRO", "Spreuken", BookConstants.PROVERBS, BookNameResources.book_20),
	ECCLESIASTES(21, "ECC", "Prediker", BookConstants.ECCLESIASTES, BookNameResources.book_21),
	SONG_OF_SONGS(22, "SNG", "Hooglied", BookConstants.SONG_OF_SONGS, BookNameResources.book_22),
	ISAIAH(23, "ISA", "Jesaja", BookConstants.ISAIAH, BookNameResources.book_23),
	JEREMIAH(24, "JER", "Jeremia", BookConstants.JEREMIAH, BookNameResources.book_24),
	LAMENTATIONS(25, "LAM", "Klaagliederen", BookConstants.LAMENTATIONS, BookNameResources.book_25),
	EZEKIEL(26, "EZK", "Ezechiël", BookConstants.EZEKIEL, BookNameResources.book_26),
	DANIEL(27, "DAN", "Daniël", BookConstants.DANIEL, BookNameResources.book_27),
	HOSEA(28, "HOS", "Hosea", BookConstants.HOSEA, BookNameResources.book_28),
	JOEL(29, "JOL", "Joël", BookConstants.JOEL, BookNameResources.book_29),
	AMOS(30, "AMO", "Amos", BookConstants.AMOS, BookNameResources.book_30),
	OBADIAH(31, "OBA", "Obadja", BookConstants.OBADIAH, BookNameResources.book_31),
	JONAH(32, "JON", "Jona", BookConstants.JONAH, BookNameResources.book_32),
	MICAH(33, "MIC", "Micha", BookConstants.MICAH, BookNameResources.book_33),
	NAHUM(34, "NAM", "Nahum", BookConstants.NAHUM, BookNameResources.book_34),
	HABAKKUK(35, "HAB", "Habakuk", BookConstants.HABAKKUK, BookNameResources.book_35),
	ZEPHANIAH(36, "ZEP", "Sefanja", BookConstants.ZEPHANIAH, BookNameResources.book_36),
	HAGAI(37, "HAG", "Haggai", BookConstants.HAGAI, BookNameResources.book_37),
	ZACHARIA(38, "ZEC", "Zacharia", BookConstants.ZACHARIA, BookNameResources.book_38),
	MALACHI(39, "MAL", "Maleachi", BookConstants.MALACHI, BookNameResources.book_39),
	
	/**
	 * Number 40 is skipped, so MATTHEW has number 41 but ordinal 39; every later constant's number
	 * is at least two more than its ordinal.
	 */
	MATTHEW(41, "MAT", "Matteüs", BookConstants.MATTHEW, BookNameResources.book_41),
	MARK(42, "MRK", "Marcus", BookConstants.MARK, BookNameResources.book_42),
	LUKE(43, "LUK", "Lucas", BookConstants.LUKE, BookNameResources.book_43),
	JOHN(44, "JHN", "Johannes", BookConstants.JOHN, BookNameResources.book_44),
	ACTS(45, "ACT", "Handelingen", BookConstants.ACTS, BookNameResources.book_45),
	ROMANS(46, "ROM", "Romeinen", BookConstants.ROMANS, BookNameResources.book_46),
	CORINTHIANS_1(47, "1CO", "1 Korintiërs", BookConstants.CORINTHIANS_1, BookNameResources.book_47),
	CORINTHIANS_2(48, "2CO", "2 Korintiërs", BookConstants.CORINTHIANS_2, BookNameResources.book_48),
	GALATIANS(49, "GAL", "Galaten", BookConstants.GALATIANS, BookNameResources.book_49),
	EPHESIANS(50, "EPH", "Efeziërs", BookConstants.EPHESIANS, BookNameResources.book_50),
	PHILIPPIANS(51, "PHP", "Filippenzen", BookConstants.PHILIPPIANS, BookNameResources.book_51),
	COLOSSIANS(52, "COL", "Kolossenzen", BookConstants.COLOSSIANS, BookNameResources.book_52),
	THESSALONIANS_1(53, "1TH", "1 Tessalonicenzen", BookConstants.THESSALONIANS_1, BookNameResources.book_53),
	THESSALONIANS_2(54, "2TH", "2 Tessalonicenzen", BookConstants.THESSALONIANS_2, BookNameResources.book_54),
	TIMOTHY_1(55, "1TI", "1 Timoteüs", BookConstants.TIMOTHY_1, BookNameResources.book_55),
	TIMOTHY_2(56, "2TI", "2 Timoteüs", BookConstants.TIMOTHY_2, BookNameResources.book_56),
	TITUS(57, "TIT", "Titus", BookConstants.TITUS, BookNameResources.book_57),
	PHILEMON(58, "PHM", "Filemon", BookConstants.PHILEMON, BookNameResources.book_58),
	HEBREWS(59, "HEB", "Hebreeën", BookConstants.HEBREWS, BookNameResources.book_59),
	JAMES(60, "JAS", "Jakobus", BookConstants.JAMES, BookNameResources.book_60),
	PETER_1(61, "1PE", "1 Petrus", BookConstants.PETER_1, BookNameResources.book_61),
	PETER_2(62, "2PE", "2 Petrus", BookConstants.PETER_2, BookNameResources.book_62),
	JOHN_1(63, "1JN", "1 Johannes", BookConstants.JOHN_1, BookNameResources.book_63),
	JOHN_2(64, "2JN", "2 Johannes", BookConstants.JOHN_2, BookNameResources.book_64),
	JOHN_3(65, "3JN", "3 Johannes", BookConstants.JOHN_3, BookNameResources.book_65),
	JUDE(66, "JUD", "Judas", BookConstants.JUDE, BookNameResources.book_66),
	REVELATION(67, "REV", "Openbaringen", BookConstants.REVELATION, BookNameResources.book_67),

	/**
	 * The seven extra books use numbers 68, 69, 71, 72, 73, 78 and 79, leaving 70 and 74 to 77
	 * unassigned; fromNumber throws for those gaps just as it does for 40.
	 */
	TOBIT(68, "TOB", "Tobit", BookConstants.TOBIT, BookNameResources.book_68),
	JUDITH(69, "JDT", "Judit", BookConstants.JUDITH, BookNameResources.book_69),
	WISDOM_OF_SOLOMON(71, "WIS", "Wijsheid", BookConstants.WISDOM_OF_SOLOMON, BookNameResources.book_71),
	SIRACH(72, "SIR", "Sirach", BookConstants.SIRACH, BookNameResources.book_72),
	BARUCH(73, "BAR", "Baruch", BookConstants.BARUCH, BookNameResources.book_73),
	MACCABEES_1(78, "1MA", "1 Makkabeën", BookConstants.MACCABEES_1, BookNameResources.book_78),
	MACCABEES_2(79, "2MA", "2 Makkabeën", BookConstants.MACCABEES_2, BookNameResources.book_79);
	
	
	/**
	 * Holds 66 entries, the first 66 constants in declaration order, with none of the seven books
	 * from TOBIT onward.
	 */
	public static final BibleBook[] PROTESTANT_BOOKS = new BibleBook[] {
			GENISIS, EXODUS, LEVITICUS, NUMBERS, DEUTERONOMY,
			JOSHUA, JUDGES, RUTH,  SAMUEL_1, SAMUEL_2,
			KINGS_1, KINGS_2, CHRONICLES_1, CHRONICLES_2,
			EZRA, NEHEMIAH,  ESTHER, JOB,
			PSALMS, PROVERBS, ECCLESIASTES, SONG_OF_SONGS,
			ISAIAH, JEREMIAH, LAMENTATIONS, EZEKIEL,
			DANIEL, HOSEA, JOEL, AMOS,
			OBADIAH, JONAH, MICAH, NAHUM,
			HABAKKUK, ZEPHANIAH, HAGAI, ZACHARIA,
			MALACHI,
			MATTHEW, MARK, LUKE, JOHN,
			ACTS, ROMANS, CORINTHIANS_1, CORINTHIANS_2,
			GALATIANS, EPHESIANS, PHILIPPIANS, COLOSSIANS,
			THESSALONIANS_1, THESSALONIANS_2, TIMOTHY_1, TIMOTHY_2,
			TITUS, PHILEMON, HEBREWS, JAMES,
			PETER_1, PETER_2, JOHN_1, JOHN_2,
			JOHN_3, JUDE, REVELATION};
	
	/**
	 * Holds 73 entries: the 66 from PROTESTANT_BOOKS plus the seven extra books placed inside the
	 * first part, e.g. TOBIT and JUDITH between NEHEMIAH and ESTHER, and BARUCH between
	 * LAMENTATIONS and EZEKIEL.
	 */
	public static final BibleBook[] CATHOLIC_BOOKS = new BibleBook[] {
			GENISIS, EXODUS, LEVITICUS, NUMBERS, DEUTERONOMY,
			JOSHUA, JUDGES, RUTH, SAMUEL_1, SAMUEL_2,
			KINGS_1, KINGS_2, CHRONICLES_1, CHRONICLES_2,
			EZRA, NEHEMIAH, TOBIT, JUDITH, 
			ESTHER, MACCABEES_1, MACCABEES_2, JOB, 
			PSALMS, PROVERBS, ECCLESIASTES, SONG_OF_SONGS,
			WISDOM_OF_SOLOMON, SIRACH, ISAIAH, JEREMIAH, 
			LAMENTATIONS, BARUCH, EZEKIEL, DANIEL, 
			HOSEA, JOEL, AMOS, OBADIAH, 
			JONAH, MICAH, NAHUM, HABAKKUK, 
			ZEPHANIAH, HAGAI, ZACHARIA, MALACHI,
			MATTHEW, MARK, LUKE, JOHN, 
			ACTS, ROMANS, CORINTHIANS_1, CORINTHIANS_2,
			GALATIANS, EPHESIANS, PHILIPPIANS, COLOSSIANS,
			THESSALONIANS_1, THESSALONIANS_2, TIMOTHY_1, TIMOTHY_2,
			TITUS, PHILEMON, HEBREWS, JAMES,
			PETER_1, PETER_2, JOHN_1, JOHN_2,
			JOHN_3, JUDE, REVELATION}; 

	/**
	 * Holds the same 73 books as CATHOLIC_BOOKS but in PROTESTANT_BOOKS order, with the seven
	 * extra books appended after REVELATION in declaration order.
	 */
	public static final BibleBook[] EXTENDED_BOOKS = new BibleBook[] {
			GENISIS, EXODUS, LEVITICUS, NUMBERS, DEUTERONOMY,
			JOSHUA, JUDGES, RUTH, SAMUEL_1, SAMUEL_2,
			KINGS_1, KINGS_2, CHRONICLES_1, CHRONICLES_2,
			EZRA, NEHEMIAH, ESTHER, JOB, 
			PSALMS, PROVERBS, ECCLESIASTES, SONG_OF_SONGS,
			ISAIAH, JEREMIAH, LAMENTATIONS, EZEKIEL, 
			DANIEL, HOSEA, JOEL, AMOS, 
			OBADIAH, JONAH, MICAH, NAHUM, 
			HABAKKUK, ZEPHANIAH, HAGAI, ZACHARIA, 
			MALACHI, MATTHEW, MARK, LUKE,
			JOHN, ACTS, ROMANS, CORINTHIANS_1,
			CORINTHIANS_2, GALATIANS, EPHESIANS, PHILIPPIANS,
			COLOSSIANS, THESSALONIANS_1, THESSALONIANS_2, TIMOTHY_1,
			TIMOTHY_2, TITUS, PHILEMON, HEBREWS,
			JAMES, PETER_1, PETER_2, JOHN_1,
			JOHN_2, JOHN_3, JUDE, REVELATION, 
			TOBIT, JUDITH, WISDOM_OF_SOLOMON, SIRACH,
			BARUCH, MACCABEES_1, MACCABEES_2};
	
	
	/**
	 * Keyed by number, not ordinal; the constructor argument only presizes the array to the count
	 * of constants (73).
	 */
	public static final SparseArray<BibleBook> booksByNumber = new SparseArray<BibleBook>(BibleBook.values().length);
	
	static {
		// Runs after all enum constants exist, since Java initializes enum constants before the
		// class's other static fields and blocks. Numbers are unique as declared; a duplicate
		// would silently replace the earlier book under that key.
		for(BibleBook book : BibleBook.values()){
			booksByNumber.put(book.getNumber(), book);
		}
	}
	
	// Maps the number of the first book of each group to that group's name resource
	public static SparseIntArray getBookGroups(){
	    // A fresh map is built on every call, so callers may modify the result without affecting
	    // others.
	    SparseIntArray sparseIntArray = new SparseIntArray();
	    
	    // Keys are the numbers of the first book in each range, e.g. 1, 6, 18 and 23; no key
	    // belongs to a book from TOBIT onward, so those books start no group of their own.
	    sparseIntArray.put(GENISIS.number, BookConstants.book_group_pentateuch);
	    sparseIntArray.put(JOSHUA.number, BookConstants.book_group_history);
	    sparseIntArray.put(JOB.number, BookConstants.book_group_poetry_wisdom);
	    sparseIntArray.put(ISAIAH.number, BookConstants.book_group_major_prophets);
	    sparseIntArray.put(HOSEA.number, BookConstants.book_group_minor_prophets);
	    sparseIntArray.put(MATTHEW.number, BookConstants.book_group_gospels);
	    sparseIntArray.put(ACTS.number, BookConstants.book_group_apostolic_history);
	    sparseIntArray.put(ROMANS.number, BookConstants.book_group_letters_of_paul);
	    sparseIntArray.put(HEBREWS.number, BookConstants.book_group_general_letters);
	    sparseIntArray.put(REVELATION.number, BookConstants.book_group_apocalyptic);

	    return sparseIntArray;
	}


	/**
	 * Also returned by getNumber and getId, and used as the key in booksByNumber.
	 */
	public final int number;
	public final String abbreviation;

	/**
	 * Per-constant cache filled by whichever of getLocalizedName or loadLocalizedName runs first;
	 * nothing in this enum clears it, so the string from the first Context used stays for the
	 * process.
	 */
	public String localizedName = null;
	/**
	 * Taken from the fourth constructor argument, a BookConstants value.
	 */
	public final int nameResId;
	/** The Dutch name, as the daily-word feed writes it. */
	public final String defaultName;
	
	/**
	 * The fourth argument becomes nameResId; the fifth, a BookNameResources value, is not stored
	 * in any field.
	 */
	BibleBook(int number, String abreviation, String defaultName,  int nameResId, int resid){
		this.defaultName = defaultName;
		this.abbreviation = abreviation;
		this.number = number;
		this.nameResId = nameResId;
	}
	
	public int getNumber(){
		return number;
	}

	/**
	 * The number under the name the database routines use.
	 */
	public int getId(){
		return number;
	}
	
	/**
	 * Looks up by book number only, not by ordinal or position in any of the arrays. For example,
	 * fromNumber(41) returns MATTHEW, while fromNumber(40) or fromNumber(70) throws
	 * IllegalArgumentException.
	 */
	public static BibleBook fromNumber(int number){
		final BibleBook result = booksByNumber.get(number);
		if(result == null) throw new IllegalArgumentException(String.format("Invalid Biblebook number %s", number)); //$NON-NLS-1$
		return result;
	}

	/**
	 * The localized name, as the title of the book's search results.
	 */
	public String getTitle(Context ctx){
		// Same cached value as getLocalizedName, so its result depends on the localizedName rules
		// there.
		return getLocalizedName(ctx);
	}

	/**
	 * Not synchronized, unlike loadLocalizedName, though both write localizedName; the check and
	 * the assignment are separate steps, so two threads may both call getString before one of them
	 * stores the result.
	 */
	public String getLocalizedName(Context ctx){
		if(localizedName == null){
			// A zero nameResId yields the literal text "NULL"
			// instead of a resource lookup.
			localizedName = (nameResId != 0 ? ctx.getString(nameResId) : "NULL");
		}
		return localizedName;
		
	}
	
	/**
	 * Shares the localizedName cache with getLocalizedName, but passes nameResId straight to
	 * getString with no zero check.
	 */
	public synchronized String loadLocalizedName(Context context) {
	    // Holds this constant's monitor only; getLocalizedName takes no lock, so the lock does not
	    // stop it from writing the same field at the same time.
	    if(localizedName == null){
	        localizedName = (context.getString(nameResId)); 
	    }

	    return localizedName;
	}

	
	/**
	 * Returns 0 because only a plain int is written, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {		
		// Writes the ordinal, so a parcel is read correctly only by code whose constants are in
		// the same order; MATTHEW, for example, is written as 39, not 41.
		out.writeInt(ordinal());
	}

	  public static final Parcelable.Creator<BibleBook> CREATOR
	    = new Parcelable.Creator<BibleBook>() {
	        public BibleBook createFromParcel(Parcel parcel) {
	            // Indexes values() with the stored ordinal; an int outside 0 to 72 throws
	            // ArrayIndexOutOfBoundsException. values() returns a new copy of the array on each
	            // call.
	            return BibleBook.values()[parcel.readInt()];
	        }

	        public BibleBook[] newArray(int size) {
	            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
	            return new BibleBook[size];
	        }
	    };	  
	    
}
