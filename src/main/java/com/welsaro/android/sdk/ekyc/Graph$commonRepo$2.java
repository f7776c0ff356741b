package com.welsaro.android.sdk.ekyc;

import gr.a_2;

import hr.q_2;

final class Graph$commonRepo$2 extends q_2<CommonRepo> implements a_2<CommonRepo> {


    public static final Graph$commonRepo$2 INSTANCE = new Graph$commonRepo$2();

    public Graph$commonRepo$2() {
        super(0);
    }

    @Override
    public final CommonRepo invoke() {
        // Passes the dispatcher from getMainDispatcher, not the one from getIoDispatcher.
        return new CommonRepo(Graph.INSTANCE.getMainDispatcher());
    }
}
