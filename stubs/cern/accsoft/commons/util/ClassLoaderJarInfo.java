/*
 * Stand-in for the maker's commons library (not served by any registry): only the members that
 * this project calls, written from its callers.
 */
package cern.accsoft.commons.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the jars that an object's class loader sees, with what their manifests say; a value that a
 * manifest lacks is an empty string.
 */
public class ClassLoaderJarInfo {

    /**
     * Gives the jars that the class loader of the given object sees: those of an URL class loader,
     * else those of the class path.
     * 
     * @param obj the object whose class loader is read
     * @return the jars, by path
     */
    public static HashMap<String, JarInfo> getLoadedJarInfo(Object obj) {
        HashMap<String, JarInfo> result = new HashMap<String, JarInfo>();
        ClassLoader loader = obj.getClass().getClassLoader();
        String loaderName = String.valueOf(loader);
        if (loader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) loader).getURLs()) {
                if ("file".equals(url.getProtocol())) {
                    addJar(result, new File(url.getPath()), loaderName);
                }
            }
        } else {
            for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                addJar(result, new File(path), loaderName);
            }
        }
        return result;
    }

    /**
     * Gives the jar, seen by the class loader of the given object, whose file name starts with the
     * given product name.
     * 
     * @param productName the start of the jar's name
     * @param obj the object whose class loader is read
     * @return the jar, or null when there is none
     */
    public static JarInfo getJarInfo(String productName, Object obj) {
        if (productName == null) {
            return null;
        }
        for (JarInfo info : getLoadedJarInfo(obj).values()) {
            if (info.jarName.startsWith(productName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Adds the given file, when it is a readable jar, with what its manifest says.
     */
    private static void addJar(HashMap<String, JarInfo> result, File file, String loaderName) {
        if (!file.isFile() || !file.getName().endsWith(".jar")) {
            return;
        }
        JarInfo info = new JarInfo();
        info.jarName = file.getName();
        info.jarPath = file.getAbsolutePath();
        info.classLoaderName = loaderName;
        info.vendor = "";
        info.version = "";
        info.version2 = "";
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                Attributes attributes = manifest.getMainAttributes();
                info.vendor = first(attributes, Attributes.Name.IMPLEMENTATION_VENDOR,
                        Attributes.Name.SPECIFICATION_VENDOR);
                info.version = first(attributes, Attributes.Name.IMPLEMENTATION_VERSION,
                        Attributes.Name.SPECIFICATION_VERSION);
                info.version2 = first(attributes, Attributes.Name.SPECIFICATION_VERSION,
                        Attributes.Name.IMPLEMENTATION_VERSION);
            }
        } catch (IOException e) {
            return;
        }
        result.put(info.jarPath, info);
    }

    /**
     * Gives the first of the two attributes that the manifest has, or an empty string.
     */
    private static String first(Attributes attributes, Attributes.Name name, Attributes.Name other) {
        String value = attributes.getValue(name);
        if (value == null) {
            value = attributes.getValue(other);
        }
        return value != null ? value : "";
    }
}
