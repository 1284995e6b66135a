// Stand-in for MPermissions' annotation (com.zhy.m.permission.PermissionGrant): marks the method run when
// the permissions of request code value() are granted (called through the $$PermissionProxy class).
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
    int value();
}
