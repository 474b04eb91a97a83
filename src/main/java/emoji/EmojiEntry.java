/*
 * Gives a read-only view of one row of an EmojiList, chosen by index: the font codepoint for that
 * row and the codepoint sequence it covers.
 */
package emoji;

import app.dispatch.ObjectHolder;

import metadata.EmojiList;

public final class EmojiEntry {
    private final EmojiList list;
    private final int index;

    // The entry at that index of the list in the holder's first slot.
    public EmojiEntry(ObjectHolder holder, int index) {
        this.list = (EmojiList) holder.first;
        this.index = index;
    }

    public int getCodepoint() {
        return list.codepoints[index];
    }

    public int getLength() {
        return list.sequences[index].length;
    }

    /**
     * The position counts from 0 within this entry's sequence; a value outside it throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getCodepointAt(int position) {
        return list.sequences[index][position];
    }
}
