/*
 * Reports how an SDK start ended: success, or a ComponentError.
 */
package com.dravivan.sdk.core;

import com.zmaticoo.sdk.flow.model.ComponentError;

public interface InitCallback {
    void onSuccess();

    void onError(ComponentError error);
}
