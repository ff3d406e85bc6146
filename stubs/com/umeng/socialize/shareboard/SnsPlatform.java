// Stand-in for SnsPlatform of the Umeng share SDK, which no registry serves: a button of the share
// board; mShowWord is its key word.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public final String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
