import org.microemu.device.j2se.J2SEDevice;

/** MicroEmulator's own J2SE device, counting the vibrations that the MIDlet asks of it. */
public class RecordingDevice extends J2SEDevice {

    static int vibrations;

    public boolean vibrate(int duration) {
        vibrations++;
        return super.vibrate(duration);
    }
}
