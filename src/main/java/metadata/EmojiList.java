/*
 * Keeps two parallel arrays indexed by entry number; size counts codepoints, so every index below
 * it must also be valid in sequences.
 */
package metadata;

/** Emoji metadata: entry i is drawn by the font's codepoints[i] and stands for sequences[i]. */
public final class EmojiList {
    public final int[] codepoints;
    public final int[][] sequences;

    public EmojiList(int[] codepoints, int[][] sequences) {
        this.codepoints = codepoints;
        this.sequences = sequences;
    }

    public int size() {
        return codepoints.length;
    }
}
