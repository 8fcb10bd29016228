/*
 * Takes one result of type T; ServiceSectionsCallback receives sections this way.
 */
package flipboard.util;

public interface Callback<T> {

    void onResult(T result);
}
