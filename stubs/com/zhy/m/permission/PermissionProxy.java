// Stand-in for MPermissions' generated-proxy interface (com.zhy.m.permission.PermissionProxy): each
// <TargetClass>$$PermissionProxy calls the target's annotated methods for a request code.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
