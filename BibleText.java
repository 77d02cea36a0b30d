package unnamed;
import java.util.ArrayList;
public class BibleText {
  public static class BibleTextData {
    public ArrayList<TextNode> nodes = new ArrayList<>();
    public ArrayList<Object> elements = new ArrayList<>();
    public int status; public ParcelableBibleReference location; public VerseRef verse; public int startIndex;
    public boolean isEmpty() { return nodes.isEmpty(); }
  }
}
