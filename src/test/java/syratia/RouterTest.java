package syratia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Routing as the callers use it: after Router.init (the Application's start code) a routed path
 * resolves through the tables Router.init registered; a path no table names gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Before
    public void start() {
        Router.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void providerPathGivesItsProvider() {
        Object service = Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        assertNotNull(service);
        assertTrue(service instanceof ISoundEffectService);
    }

    @Test
    public void unknownPathGivesNull() {
        assertNull(Router.getInstance().build("/chip/ChipServiceImpl").navigation());
    }
}
