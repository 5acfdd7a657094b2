/*
 * Package-private enum listing eight nesting states, ending with a closed state.
 */
package com.lenovo.fit.sdk.http.gson.stream;

enum JsonScope {
    EMPTY_ARRAY,
    NONEMPTY_ARRAY,
    EMPTY_OBJECT,
    DANGLING_NAME,
    NONEMPTY_OBJECT,
    EMPTY_DOCUMENT,
    NONEMPTY_DOCUMENT,
    CLOSED
}
