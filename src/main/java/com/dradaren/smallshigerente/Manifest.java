package com.dradaren.smallshigerente;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the app's own push-message permission name, built from the package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dradaren.smallshigerente.permission.C2D_MESSAGE";
    }
}
