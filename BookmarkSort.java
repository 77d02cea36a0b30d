package unnamed;
public class BookmarkSort { public BookmarkSort(android.content.Context c){} public StyleFactory getStyle(){return null;} public String getFontName(){return null;} }
