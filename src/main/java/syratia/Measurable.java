/*
 * Component that also reports a long capacity and int flags.
 */
package syratia;

public interface Measurable extends Component {

    long getCapacity();

    int getFlags();

}
