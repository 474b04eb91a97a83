/*
 * Creates one instance lazily for the whole process; the synchronized accessor keeps two threads
 * from both creating one on first use.
 */
package injection;

public final class Injector {
    private static Injector instance;

    public static synchronized Injector instance() {
        if (instance == null) {
            instance = new Injector();
        }
        return instance;
    }
}
