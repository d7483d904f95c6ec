// Stand-in for the PermissionsDispatcher runtime (obfuscated names kept as the app calls them).
package b.a;

/** A request that waits for its permission; c() carries it out once granted. */
public interface a_2 {
    void c();
}
