/*
 * Checks which OAID LDSdk.init leaves for a given manufacturer, reading it back through getOAID.
 * Before each test, a fixed content provider is registered under a vendor authority and a system
 * property is overridden. After that, each test changes only the manufacturer reported by
 * ShadowBuild and the config passed to init. init is called again for each new config, and getOAID
 * is read after the latest call.
 */
package com.qihoo360.ld.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;

/** The device-id SDK picks the OAID provider of the device's vendor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LDSdkTest {

    /** The vendor's id service of a vivo phone. */
    public static class VivoIdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with one row in a single column named value, holding the OAID the
            // first test expects.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"vivo-oaid-1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by these tests; the other operations answer null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates the provider and registers it with the resolver under this
        // authority, so the SDK's queries reach it without a manifest entry.
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        // Overridden for every test, so the cases below differ from the first only by config and
        // manufacturer.
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
    }

    @Test
    public void vivoPhoneGivesTheOaidOfItsIdService() {
        ShadowBuild.setManufacturer("vivo");
        LDSdk.init(app, new LDConfig().setAppkey("key1"));
        // The value comes from the provider's single row.
        assertEquals("vivo-oaid-1", LDSdk.getOAID());
    }

    @Test
    public void oaidSwitchedOffOrUnknownVendorGivesNone() {
        ShadowBuild.setManufacturer("vivo");
        // With disableOAID the answer is an empty string, not null, even though the provider is
        // present and the manufacturer matches.
        LDSdk.init(app, new LDConfig().setAppkey("key1").disableOAID());
        assertEquals("", LDSdk.getOAID());

        ShadowBuild.setManufacturer("Google");
        LDSdk.init(app, new LDConfig().setAppkey("key1"));
        // An unrecognised manufacturer with OAID on also gives an empty string, though the
        // provider is still registered.
        assertEquals("", LDSdk.getOAID());
    }
}
