/*
 * Allocates a fixed-length array of slots once; every slot starts null and the array reference
 * never changes.
 */
package app.dispatch;

public final class Pool {
    public final Object[] slots;

    public Pool(int size, int kind) {
        this.slots = new Object[size];
    }
}
