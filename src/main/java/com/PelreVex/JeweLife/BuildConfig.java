package com.PelreVex.JeweLife;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
