/*
 * EventBus payload holding an int type; the no-arg constructor leaves it at 0.
 */
package syratia;

public class RedPacketEvent {
    private int type;

    public int getType() {
        return type;
    }

    public RedPacketEvent(){}
    public RedPacketEvent(int type) {
        this.type=type;
    }
}
