package com.boot.core.plugin.ip2region.test;

import org.lionsoul.ip2region.Util;

public class TestUtil {

    /**
     * Prints Util.ip2long for one sample address, to be checked by eye.
     */
    public static void main(String[] argv) {
        System.out.println(Util.ip2long("255.255.255.0"));
    }

}
