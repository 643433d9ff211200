package com.meltario.moe.moeLongBattery_fukatsuKyouka_r;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
