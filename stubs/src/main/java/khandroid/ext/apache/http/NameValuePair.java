// Stand-in for the repackaged Apache HttpCore NameValuePair: the library the app was built
// with is served by no package registry.
package khandroid.ext.apache.http;

public interface NameValuePair {
    String getName();

    String getValue();
}
