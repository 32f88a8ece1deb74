// Stand-in for PermissionsDispatcher 2.3.2 (com.github.hotchemi:permissionsdispatcher, not served): marks a class whose
// *Permissions helper (written out in the tree, no processor runs) handles its runtime permissions.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
