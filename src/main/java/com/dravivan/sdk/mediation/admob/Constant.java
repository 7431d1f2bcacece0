/*
 * Keys and a type code shared by the AdMob adapter classes.
 */
package com.dravivan.sdk.mediation.admob;

public class Constant {

    public static final String KEY_AD_MEDIATION = "source";
    
    public static final String PARAMS_CAN_CLOSE_AD = "can_close_ad";

    public static final int AD_TYPE_NATIVE = 4;

}
