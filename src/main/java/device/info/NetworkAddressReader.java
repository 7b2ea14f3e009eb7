/*
 * Turns a named network interface's hardware address into lowercase hex pairs joined by colons,
 * and returns null rather than failing when the address cannot be had.
 */
package device.info;

import java.net.NetworkInterface;
import java.net.SocketException;

public abstract class NetworkAddressReader {

    /**
     * The interface's hardware address as colon-separated hex, for example "02:00:00:4a:10:0c";
     * null when there is no such interface or it has no hardware address.
     */
    public static String getMacAddress(String interfaceName) throws SocketException {
        NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
        // Both an unknown interface name and an interface without a hardware address lead to the
        // same null.
        byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
        if (address == null) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            if (mac.length() > 0) {
                mac.append(':');
            }
            // %02x pads each byte to two digits and treats it as unsigned, so byte -1 prints as
            // ff, not -1.
            mac.append(String.format("%02x", b));
        }
        return mac.toString();
    }
}
