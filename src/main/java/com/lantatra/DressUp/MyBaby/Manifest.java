package com.lantatra.DressUp.MyBaby;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * GCM expects this name: the package name plus ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE = "com.lantatra.DressUp.MyBaby.permission.C2D_MESSAGE";
    }
}
