/*
 * Reports whether a URL contains any entry of the adBlockUrl string array resource, stopping at
 * the first match.
 */
package com.example.ads;

import android.content.Context;

import com.yingsoft.ksbao.jianzhu.R;

public class AdBlockUtil {

	public static boolean isAdBlocked(Context context,String url){
    	boolean result = false;
    	String[] ads = context.getResources().getStringArray(R.array.adBlockUrl);
    	for (String ad : ads) {
			if(url.contains(ad)){
				result = true;
				break;
			}
		}
    	return result;
    }
	
}
