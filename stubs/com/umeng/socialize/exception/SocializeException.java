// Stand-in for the Umeng social SDK's error (com.umeng.socialize.exception.SocializeException), the type
// UMAuthListener.onError receives.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
