/*
 * Provides an identity-only key under which a scope's context map stores its job.
 */
package context;

public final class ContextKeys {
    public static final Object JOB = new Object();
}
