/*
 * A plain holder that getBatteryInfo fills; it has no logic.
 */
package device.info;

/**
 * What getBatteryInfo reads: the stay-on setting, the battery status and the level in percent.
 */
public class BatteryInfo {
    public boolean isStayOn;
    public int status;
    public int level;
}
