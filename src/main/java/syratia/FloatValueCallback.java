/*
 * Abstract RedPacketCallback that delivers a float through onValueChanged.
 */
package syratia;

import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;

public abstract class FloatValueCallback implements RedPacketCallback {
    public abstract void onValueChanged(float value);
}
