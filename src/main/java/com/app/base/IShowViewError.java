/*
 * Contract for reporting a load failure to a screen as a code string.
 */
package com.app.base;

public interface IShowViewError {

    void showError(String errorCode);

}
