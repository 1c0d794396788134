/*
 * Declares an empty class with no members.
 */
package com.boot.core.plugin.ip2region;

public class IpSearch{
}
