/*
 * Concrete SonicSessionClient subclass that adds nothing to the inherited behaviour.
 */
package syratia;

public class SonicSessionImpl extends com.tencent.sonic.sdk.SonicSessionClient {


}
