/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selratia.yjs;

class ReleaseLeakCanary {
}
