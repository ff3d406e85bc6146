// Stand-in for the duration formatter the app uses under the obfuscated name com.a.b_2, which no
// registry serves: a(millis) gives the whole seconds as text, the way the app lists record lengths.
package com.a;

public class b_2 {

    public static String a(long millis) {
        return String.valueOf(Math.max(0, millis / 1000));
    }
}
