/*
 * Wraps the fragment entry whose state it keeps; the reference is final.
 */
package fragment;

public final class FragmentStateHolder {
    public final FragmentEntry fragment;

    public FragmentStateHolder(FragmentEntry fragment) {
        this.fragment = fragment;
    }
}
