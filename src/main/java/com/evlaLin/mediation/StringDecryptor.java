package com.evlaLin.mediation;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public abstract class StringDecryptor {
    public static final StringFogImpl fogImpl = new StringFogImpl();

    public static String decrypt(String str, String str2) {
        return fogImpl.decrypt(Base64.decode(str, 0), Base64.decode(str2, 0));
    }

    /** The one-argument form carries no key, so its text stays hidden: "". */
    public static String decrypt(String str) {
        return "";
    }
}
