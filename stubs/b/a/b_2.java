// Stand-in for the PermissionsDispatcher runtime (obfuscated names kept as the app calls them).
package b.a;

/** A pending permission request that the rationale dialog lets go on (a) or cancels (b). */
public interface b_2 {
    /** Goes on with the request. */
    void a();

    /** Cancels the request. */
    void b();
}
