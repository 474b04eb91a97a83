/*
 * Holds a fragment's name, its added and retained flags, and its own registry for nested
 * fragments.
 */
package fragment;

public final class FragmentEntry {
    public final String who;
    public boolean added;
    public boolean retained;
    public final FragmentRegistry childManager = new FragmentRegistry();

    public FragmentEntry(String who) {
        this.who = who;
    }
}
