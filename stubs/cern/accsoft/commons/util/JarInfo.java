/*
 * Stand-in for the maker's commons library (not served by any registry): only the members that
 * this project calls, written from its callers.
 */
package cern.accsoft.commons.util;

/**
 * What is known of one jar: its name, the vendor and versions from its manifest, its path and
 * the class loader that sees it.
 */
public class JarInfo {

    /** The jar's file name */
    public String jarName;

    /** The vendor, from the manifest */
    public String vendor;

    /** The version, from the manifest */
    public String version;

    /** The second version, from the manifest */
    public String version2;

    /** The jar's path */
    public String jarPath;

    /** The name of the class loader that sees the jar */
    public String classLoaderName;
}
