/*
 * Extends HashSet; the fragment store keeps its retained fragments in it.
 */
package fragment;

import java.util.HashSet;

public final class RetainedFragments extends HashSet {
}
