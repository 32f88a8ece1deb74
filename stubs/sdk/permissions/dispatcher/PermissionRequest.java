// Stand-in for PermissionsDispatcher 2.3.2 (com.github.hotchemi:permissionsdispatcher, not served): the request handed
// to an @OnShowRationale method; the *Permissions helpers implement it.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
