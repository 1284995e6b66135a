// Stand-in for MPermissions' annotation (com.zhy.m.permission.PermissionDenied): marks the method run when
// a permission of request code value() is denied (called through the $$PermissionProxy class).
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
