/*
 * Interface whose defaults constant is filled once, when the interface initializes, by
 * createDefaults. That method makes ten decrypt calls for their effect only. It then returns the
 * EventTypes.INSTANCE singleton, so defaults is that same shared object.
 */
package com.evlaLin.mediation;

public interface InitHolder {
    EventTypes defaults = createDefaults();

    static EventTypes createDefaults() {
        // The decrypted values are not kept.
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
        EventTypes eventTypes = EventTypes.INSTANCE;

        return eventTypes;
    }
}
