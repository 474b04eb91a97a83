/*
 * Stores entries by walking their codepoint sequences one node per codepoint, creating missing
 * children along the way, and keeps each entry on the node for its last codepoint.
 */
package emoji;

import android.util.SparseArray;

/** A trie node keyed by codepoint; the node at the end of an entry's sequence holds the entry. */
public final class EmojiTrie {
    public final SparseArray children;
    public EmojiEntry entry;

    public EmojiTrie(int capacity) {
        this.children = new SparseArray(capacity);
    }

    // Start and end are both included.
    public void put(EmojiEntry entry, int start, int end) {
        int codepoint = entry.getCodepointAt(start);
        EmojiTrie child = (EmojiTrie) children.get(codepoint);
        if (child == null) {
            child = new EmojiTrie(1);
            children.put(codepoint, child);
        }
        // Example: for a two-codepoint sequence, put with start 0 and end 1 creates the first node
        // and recurses with start 1, which sets the entry on the second node; a later entry with
        // the same sequence replaces it.
        if (end > start) {
            child.put(entry, start + 1, end);
        } else {
            child.entry = entry;
        }
    }
}
