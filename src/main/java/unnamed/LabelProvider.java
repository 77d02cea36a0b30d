/*
 * Declares three display strings for implementers to supply: title, subtitle and label.
 */
package unnamed;

public interface LabelProvider {

	String getTitle();
	
	String getSubtitle();
	
	String getLabel();
}
