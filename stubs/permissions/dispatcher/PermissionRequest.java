// Stand-in for PermissionsDispatcher's runtime helpers (not served): checks through the platform calls.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
