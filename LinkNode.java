package unnamed;
public class LinkNode extends TextRange { public int indent; public LinkNode(BibleDataVerse v, int e){super(v,0,e);} public boolean hasMarker(){return false;} }
