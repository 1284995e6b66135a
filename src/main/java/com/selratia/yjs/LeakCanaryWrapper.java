/*
 * Declares an empty public class with no fields or methods.
 */
package com.selratia.yjs;

public class LeakCanaryWrapper {
}
