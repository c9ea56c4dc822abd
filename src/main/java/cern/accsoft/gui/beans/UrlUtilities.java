package cern.accsoft.gui.beans;

/**
 * The <code>UrlUtilities</code> convenience class provides utilities related
 * to URL address handling.
 * 
 */
public final class UrlUtilities {

    // Constants
    /**
     * <code>CERN_URL</code> is a convenience constant representing the
     * organisation home page.
     */
    public static final String CERN_URL = "http://www.home.example/";

    /**
     * <code>PSCO_URL</code> is a convenience constant representing the
     * platform home page URL. This web page contains information about the
     * tools available on this platform.
     */
    public static final String PSCO_URL = "http://www.platform.example/";

    /**
     * <code>DB_ROOT_URL</code> is a convenience constant for the CO 'DataBase
     * Browser'.
     */
    private static final String DB_ROOT_URL = "http://config.example/pls/htmldb_app/f?p=CONFIG_BROWSER:";

    /**
     * <code>EQP_DESC_URL</code> is a convenience constant for the CO 'DataBase
     * Browser' (equipment page).
     */
    public static final String EQP_DESC_URL = DB_ROOT_URL + "DEVICE_DATA:::::P12_DEVICE_NAME:";

    /**
     * <code>EQP_FULL_DESC_URL</code> is a convenience constant for the CO
     * 'DataBase Browser' (full equipment page).
     */
    public static final String EQP_FULL_DESC_URL = DB_ROOT_URL + "DEVICE_DATA:::::P12_DEVICE_NAME:";

    /**
     * <code>DSC_DESC_URL</code> is a convenience constant for the CO 'DataBase
     * Browser' (DSC crates page).
     */
    public static final String DSC_DESC_URL = DB_ROOT_URL + "HARDWARE_DATA:::::P10_DSC:";

    /**
     * <code>CLASS_DESC_URL</code> is a convenience constant for the CO
     * 'DataBase Browser' (class page).
     */
    public static final String CLASS_DESC_URL = DB_ROOT_URL + "CLASS_DETAILS:::::P8_CLASS:";

    /**
     * <code>OPCONFIG_DESC_URL</code> is a convenience constant for the CO
     * 'DataBase Browser' (operational configuration page).
     */
    public static final String OPCONFIG_DESC_URL = DB_ROOT_URL + "OPCONFIG_DATA:::::P55_CONFIG:";

    /**
     * <code>WSET_DESC_URL</code> is a convenience constant for the CO
     * 'DataBase Browser' (working set page).
     */
    public static final String WSET_DESC_URL = DB_ROOT_URL + "WORKING_SET:::::P50_QUERY,P50_CONFIG:YES:";

    /**
     * <code>KNOB_DESC_URL</code> is a convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String KNOB_DESC_URL = DB_ROOT_URL + "CONSOLEDISPLAYS:::::P25_CLASS:";

    /**
     * <code>KNOB2_DESC_URL</code> is a convenience constant for the CO
     * 'DataBase Browser'.
     */
    public static final String KNOB2_DESC_URL = DB_ROOT_URL + "CONSOLEDISPLAYS:::::P25_CLASS:";

    /**
     * <code>REF_URL</code> is an convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String REF_URL = DB_ROOT_URL + "REF_USER_LINE:::::P94_LINE_NO:";

    /**
     * <code>ARCH_URL</code> is an convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String ARCH_URL = DB_ROOT_URL + "ARCHIVE_DETAILS:::::P96_ARCH_NO:";

    /**
     * <code>METAPROP_URL</code> is an convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String METAPROP_URL = DB_ROOT_URL + "METAPROP_DETAILS:::::P35_CLASS,P35_VERSION,P35_PROPERTY:";

    /**
     * <code>METAPROPERTIES_URL</code> is an convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String METAPROPERTIES_URL = DB_ROOT_URL + "METAPROPERTIES:::::P36_CLASS,P36_VERSION:";

    /**
     * <code>PROPDESC_URL</code> is an convenience constant for the CO 'DataBase
     * Browser'.
     */
    public static final String PROPDESC_URL = DB_ROOT_URL + "PROPERTY_DESCRIPTION:::::P39_CLASS,P39_IMPLEMENTATION,P39_PROP:";

    /**
     * Private constructor for <code>UrlUtilities</code>. Declared private in
     * order to avoid <code>UrlUtilities</code> to be instantiated.
     */
    private UrlUtilities() {
    }

    /**
     * Gets the <code>UrlLabel</code>'s equipment full description URL address
     * associated to a given equipment name.
     * 
     * @param equipmentName
     *            String Equipment name for equipment description URL
     * @return String Equipment full description URL associated to an equipment
     *         name
     * @see #getEquipmentDescriptionURL
     */
    public static String getFullEquipmentDescriptionURL(final String equipmentName) {

        // EQP_DESC_URL and EQP_FULL_DESC_URL hold the same string, so the full and basic equipment
        // addresses are identical.
        StringBuffer sb = new StringBuffer(EQP_DESC_URL);
        // The name is appended as given, without URL encoding. A null name appends the text
        // "null".
        sb.append(equipmentName);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s equipment description URL address
     * associated to a given equipment name.
     * 
     * @param equipmentName
     *            String Equipment name for equipment description URL
     * @return String Equipment basic description URL associated to an equipment
     *         name
     * @see #getFullEquipmentDescriptionURL
     */
    public static String getEquipmentDescriptionURL(final String equipmentName) {

        // The address is the fixed equipment prefix followed directly by the name.
        StringBuffer sb = new StringBuffer(EQP_DESC_URL);
        sb.append(equipmentName);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s meta property URL address with class
     * version 0.
     * 
     * <p>
     * A meta property description gives the meanings for each value.
     * </p>
     * 
     * @param classname
     *            String Classe name for meta property URL
     * @param propertyName
     *            String Property name for meta property URL
     * @return String Meta Property URL associated to a property name
     */
    public static String getMetaPropertyURL(final String classname,
            final String propertyName) {

        // A class version of "0" is used when the caller gives none.
        return getMetaPropertyURL(classname, "0", propertyName);
    }

    /**
     * Gets the <code>UrlLabel</code>'s meta property URL address for a class
     * version.
     * 
     * <p>
     * A meta property description gives the meanings for each value.
     * </p>
     * 
     * @param classname
     *            String Classe name for meta property URL
     * @param classVersion
     *            String Classe version for meta property URL
     * @param propertyName
     *            String Property name for meta property URL
     * @return String Meta Property URL associated to a property name
     */
    public static String getMetaPropertyURL(final String classname,
            final String classVersion, final String propertyName) {

        // The constant lists three item names separated by commas. The values must follow in the
        // same order and be separated the same way.
        StringBuffer sb = new StringBuffer(METAPROP_URL);
        // Example: "A", "0", "B" produce a URL ending in
        // "P35_CLASS,P35_VERSION,P35_PROPERTY:A,0,B".
        sb.append(classname);
        // No escaping is done, so a comma inside a value would split it into extra values.
        sb.append(",");
        sb.append(classVersion);
        sb.append(",");
        sb.append(propertyName);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s meta properties URL address with class
     * version 0.
     * 
     * <p>
     * A meta property description gives for each the meanings for each value.
     * </p>
     * 
     * @param classname
     *            String Classe name for meta property URL
     * @return String Meta Properties URL associated to a class name
     */
    public static String getMetaPropertiesURL(final String classname) {

        // A class version of "0" is used when the caller gives none.
        return getMetaPropertiesURL(classname, "0");
    }

    /**
     * Gets the <code>UrlLabel</code>'s meta properties URL address for a class
     * version.
     * 
     * <p>
     * A meta property description gives for each the meanings for each value.
     * </p>
     * 
     * @param classname
     *            String Classe name for meta property URL
     * @param classVersion
     *            String Classe version for meta property URL
     * @return String Meta Properties URL associated to a class name
     */
    public static String getMetaPropertiesURL(final String classname,
            final String classVersion) {

        // The two values follow the two item names in the constant, in the same order.
        StringBuffer sb = new StringBuffer(METAPROPERTIES_URL);
        // Example: "A" and "0" produce a URL ending in "P36_CLASS,P36_VERSION:A,0".
        sb.append(classname);
        sb.append(",");
        sb.append(classVersion);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s property description URL address with
     * implementation 0.
     * 
     * <p>
     * A property description gives for each property a short description of its
     * properties around the equipment accessor. For more details on accessors,
     * see associated java documentation.
     * </p>
     * 
     * @param classname
     *            String Classe name for property description URL
     * @param propertyName
     *            String Property name for property description URL
     * @return String Property description URL associated to a property name
     */
    public static String getPropertyDescriptionURL(final String classname,
            final String propertyName) {

        // An implementation of "0" is used when the caller gives none.
        return getPropertyDescriptionURL(classname, "0", propertyName);
    }

    /**
     * Gets the <code>UrlLabel</code>'s property description URL address for a
     * given class implementation.
     * 
     * <p>
     * A property description gives for each property a short description of its
     * properties around the equipment accessor. For more details on accessors,
     * see associated java documentation.
     * </p>
     * 
     * @param classname
     *            String Classe name for property description URL
     * @param classImpl
     *            String Class implementation for property description URL
     * @param propertyName
     *            String Property name for property description URL
     * @return String Property description URL associated to a property name
     */
    public static String getPropertyDescriptionURL(final String classname,
            final String classImpl, final String propertyName) {

        // The order must match P39_CLASS, P39_IMPLEMENTATION, P39_PROP in the constant: class,
        // then implementation, then property.
        StringBuffer sb = new StringBuffer(PROPDESC_URL);
        // Example: "A", "0", "B" produce a URL ending in ":A,0,B".
        sb.append(classname);
        sb.append(",");
        sb.append(classImpl);
        sb.append(",");
        sb.append(propertyName);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s DSC crate description URL address
     * associated to a given DSC name.
     * 
     * @param dscName
     *            String DSC name for crate description URL
     * @return String Crate description URL associated to a crate name
     * @see #getFullEquipmentDescriptionURL(String)
     */
    public static String getDscDescriptionURL(final String dscName) {

        // The crate name is appended unencoded after the DSC item name.
        StringBuffer sb = new StringBuffer(DSC_DESC_URL);
        sb.append(dscName);
        return sb.toString();
    }

    /**
     * Gets the <code>UrlLabel</code>'s class description URL address
     * associated to a given class name.
     * <p>
     * This gives information about the class and properties if the class is
     * an <b>equipment</b> class.
     * </p>
     * 
     * @param className
     *            String Class name for class description URL
     * @return String Class description URL associated to a class name
     */
    public static String getClassDescriptionURL(final String className) {

        // The class name is appended unencoded after the class item name.
        StringBuffer sb = new StringBuffer(CLASS_DESC_URL);
        sb.append(className);
        return sb.toString();
    }

}
