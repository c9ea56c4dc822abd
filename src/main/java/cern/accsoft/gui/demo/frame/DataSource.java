package cern.accsoft.gui.demo.frame;

/**
 * The demo's in-memory data: a few device types, each with a few devices.
 */
public class DataSource {

	private static DataSource dataSource;

	private final DeviceType[] deviceTypes;

	private DataSource() {
		deviceTypes = new DeviceType[] { createType("BPM", 4), createType("BCT", 3),
				createType("Magnet", 5), createType("Kicker", 2) };
	}

	/**
	 * Returns the shared data source.
	 * 
	 * @return the data source
	 */
	public static synchronized DataSource getDataSource() {
		if (dataSource == null) {
			dataSource = new DataSource();
		}
		return dataSource;
	}

	public DeviceType[] getDeviceTypes() {
		return deviceTypes.clone();
	}

	/**
	 * Creates a type with the given number of devices, named after the type.
	 */
	private static DeviceType createType(String typeName, int count) {
		Device[] devices = new Device[count];
		for (int i = 0; i < count; i++) {
			devices[i] = new Device(typeName + ".0" + (i + 1), typeName, (i % 3 == 2) ? "FAULT" : "ON");
			devices[i].setParameter("current", Double.valueOf(10.5 * (i + 1)));
			devices[i].setParameter("voltage", Double.valueOf(220 + i));
			devices[i].setParameter("enabled", Boolean.valueOf(i % 3 != 2));
		}
		return new DeviceType(typeName, devices);
	}
}
