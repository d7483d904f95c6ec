// Stand-in for PermissionsDispatcher's runtime helpers (not served): checks through the platform calls.
package permissions.dispatcher;

/**
 * A pending permission request that a rationale lets go on or cancels. It is also the type the
 * app's code holds under its shortened name b.a.b_2 (a() goes on, b() cancels).
 */
public interface PermissionRequest extends b.a.b_2 {
    void proceed();

    void cancel();

    @Override
    default void a() {
        proceed();
    }

    @Override
    default void b() {
        cancel();
    }
}
