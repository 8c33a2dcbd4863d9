package com.talvinex.react.modules;

public final class R {

    private R() {
    }
}
