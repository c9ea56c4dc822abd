package cern.accsoft.gui.demo.frame;

/**
 * A type of device of the demo, with its devices; the list shows it by name.
 */
public class DeviceType {

	private final String name;

	private final Device[] devices;

	/**
	 * Creates a device type.
	 * 
	 * @param name the type's name
	 * @param devices its devices
	 */
	public DeviceType(String name, Device[] devices) {
		this.name = name;
		this.devices = devices;
	}

	public String getName() {
		return name;
	}

	public Device[] getDevices() {
		return devices.clone();
	}

	/**
	 * Returns the device of the given name.
	 * 
	 * @param deviceName the device's name
	 * @return the device, or null when this type has none of that name
	 */
	public Device getDevice(String deviceName) {
		for (Device device : devices) {
			if (device.getName().equals(deviceName)) {
				return device;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
