/*
 * One mutable static value shared by the whole process.
 */
package device.info;

/**
 * Whether the properties were already fetched once, as buildDeviceJson last read it.
 */
public abstract class FirstStartFlag {
    public static boolean isFetched;
}
