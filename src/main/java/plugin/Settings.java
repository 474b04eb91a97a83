/*
 * Declares an empty final class with no members.
 */
package plugin;

public final class Settings {
}
