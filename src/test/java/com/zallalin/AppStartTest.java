/*
 * Starts the app once through the shared base and checks what startup leaves behind: the engine
 * controller singleton exists, the React host holds the listed native modules and the "ExtasyView"
 * manager, two preference flags are written, and JS has already received a first record.
 */
package com.zallalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldara.extasyengine.controller.ExtasyController;

import org.junit.Test;

import java.util.Arrays;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsWithEngineModulesAndLicenceCheck() {
        MainActivity main = startApp();

        assertNotNull(ExtasyController.getInstance());
        assertTrue(host.getModuleNames().containsAll(Arrays.asList("NativeMD5", "GeneralModule", "Switch",
                "CustomerSupportModule", "RNPerformanceTracer", "DeviceCountryModule", "SaveDocumentModule",
                "XtzModule", "MSRExtasy", "AdModule")));
        assertTrue(host.getViewManagerNames().contains("ExtasyView"));
        // The lookup default is true, so this fails both when the flag is still true and when it
        // was never written.
        assertFalse(main.getSharedPreferences("UGLicense", Context.MODE_PRIVATE)
                .getBoolean(MainActivity.NEED_TO_CHECK, true));
        assertTrue(main.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getBoolean("xtz_fonts_folder_cleared_after_xtz_downgrade_3", false));
        assertEquals("ZallaLin", js.records().get(0).name);
    }
}
