/*
 * Initializer for Graph's lazy commonRepo, run on the first getCommonRepo call; it creates one
 * CommonRepo tied to Dispatchers.Main.
 */
package com.welsaro.android.sdk.ekyc;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class Graph$commonRepo$2 extends Lambda<CommonRepo> implements Function0<CommonRepo> {


    public static final Graph$commonRepo$2 INSTANCE = new Graph$commonRepo$2();

    public Graph$commonRepo$2() {
        super(0);
    }

    @Override
    public final CommonRepo invoke() {
        return new CommonRepo(Graph.INSTANCE.getMainDispatcher());
    }
}
