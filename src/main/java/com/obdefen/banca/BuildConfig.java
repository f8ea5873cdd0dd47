package com.obdefen.banca;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
