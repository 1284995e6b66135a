/*
 * Ways a network failure can be shown to the user.
 */
package com.app.base;

public enum NetErrorType {
    // normal error view
    NETERROR_NORMAL,
    // show a dialog
    NETERROR_DIALOG,
    // show toast
    NETERROR_TOAST,
    // no ui show
    NETERROR_NONE,

}
