/*
 * Declares an empty final type with no fields or methods.
 */
package app.dispatch;

public final class Variable {
}
