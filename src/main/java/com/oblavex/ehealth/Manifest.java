package com.oblavex.ehealth;

/**
 * The permission name uses a package prefix that differs from this class's package,
 * com.oblavex.ehealth.
 */
public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.anshitang.lkwatch.permission.JPUSH_MESSAGE";
    }
}
