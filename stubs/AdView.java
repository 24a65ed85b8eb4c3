/*
 * Stand-in for the ad SDK's interstitial view, which is outside code and is not rebuilt here. It
 * shows no ad: it hands the display straight back to the midlet's returnScreen.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class AdView {

    public AdView(Shooting midlet, Hashtable params) {
        Display.getDisplay(midlet).setCurrent(midlet.returnScreen);
    }
}
