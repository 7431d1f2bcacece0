/*
 * Holds string constants for level-related user scenes, each decrypted once when the companion
 * object is first initialised. @JvmField exposes them to Java callers as static fields rather than
 * getters. They are plain strings, and nothing here checks that the values are distinct from one
 * another.
 */
package com.evlaLin.mediation.sdk

import com.evlaLin.mediation.StringDecryptor

interface UserSceneConst {

    companion object {
        @JvmField
        val USER_LEVEL_START = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_WIN = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_LOSE = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_TIPS = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_SKIP = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_RETRY = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_EXIT = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_ACTION = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_PROPS = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_LOSE_RETRY = StringDecryptor.decrypt("", "")

        @JvmField
        val USER_LEVEL_LOSE_EXIT = StringDecryptor.decrypt("", "")
    }

}
