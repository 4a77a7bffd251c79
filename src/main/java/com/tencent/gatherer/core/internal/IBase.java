/*
 * Components that receive their Context through a single onInit call.
 */
package com.tencent.gatherer.core.internal;

import android.content.Context;

public interface IBase {

    void onInit(Context context);
}
