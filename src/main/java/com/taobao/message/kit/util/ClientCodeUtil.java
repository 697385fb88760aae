/*
 * Generates client-side codes of the form prefix_cid_random from a shared, lazily created Random.
 */
package com.taobao.message.kit.util;

import android.text.TextUtils;

import java.util.Random;

public class ClientCodeUtil {

    private static final String  CODE_SEPRATOR="_";

    private static Random mRandom;


    public static Random  getRandomInstance(){
        if(mRandom==null){
            mRandom=new Random();
        }
        return mRandom;
    }


    public static long get3RandomIndex(){
        // nextInt(90000) gives 0..89999, so the result is always in 10000..99999, five digits.
        return 10000+getRandomInstance().nextInt(90000);
    }


    public static String  createClientCode(String prefix,long cid){
        // Returns null for an empty or null prefix or a zero cid. ("img", 42) gives something like
        // "img_42_53817".
        if(TextUtils.isEmpty(prefix)||cid==0){
            return null;
        }
        return prefix+CODE_SEPRATOR+cid+CODE_SEPRATOR+get3RandomIndex();
    }


}
