/*
 * Holds one note in memory: its id, title, text, creation and edit dates, and the verse references
 * attached to it. The constructors chain down to the full one, which turns millisecond times into
 * Date objects that the note owns. The copy constructor builds a note with its own dates and its
 * own reference list. The getters return the live fields rather than copies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * A note with its title, text, dates and the verses it refers to. An id of -1 means not stored
 * yet.
 */
public final class Note {
    /**
     * Stays -1 for a note built by the no-id constructors.
     */
    public long id;
    public String title;
    public String text;
    public Date dateCreated;
    public Date dateModified;
    /**
     * Starts empty in every constructor; only the copy constructor fills it.
     */
    public final ArrayList<VerseRef> references = new ArrayList<>();

    /**
     * An empty new note, created and modified now.
     */
    public Note() {
        // The clock is read twice, so the created and modified times can differ by a millisecond.
        this("", "", System.currentTimeMillis(), System.currentTimeMillis());
    }

    /**
     * Takes text before title, as the notes table lists note before title.
     */
    public Note(String text, String title, long dateCreated, long dateModified) {
        this(-1L, text, title, dateCreated, dateModified);
    }

    public Note(long id, String text, String title, long dateCreated, long dateModified) {
        this.id = id;
        this.text = text;
        this.title = title;
        // New Date objects are made from the times, so no caller holds these dates.
        this.dateCreated = new Date(dateCreated);
        this.dateModified = new Date(dateModified);
    }

    /**
     * A copy that shares no list or date with the original.
     */
    public Note(Note other) {
        this(other.id, other.text, other.title, other.dateCreated.getTime(), other.dateModified.getTime());
        // The list is new, but the VerseRef objects in it are the same ones the original holds.
        references.addAll(other.references);
    }

    public String getNote() {
        return text;
    }

    public Date getCreationDate() {
        return dateCreated;
    }

    public Date getEditDate() {
        return dateModified;
    }

    public void setEditDate(Date editDate) {
        // Stores the given Date itself, so later changes to that Date also show in the note.
        dateModified = editDate;
    }

    public ArrayList<VerseRef> getVerses() {
        // Returns the note's own list, so adding to it changes the note.
        return references;
    }
}
