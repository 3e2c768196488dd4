/*
 * Checks BootReceiver through a real boot broadcast. Each test sets the stored flags, sends
 * ACTION_BOOT_COMPLETED and drains the looper so the manifest-registered receiver runs. It then
 * reads the first service the application was asked to start.
 */
package com.zenvira.wavetounlock;

import android.content.Intent;

import com.zenvira.wavetounlock.services.FeatureService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BootReceiverTest extends AppTestCase {

    private Intent bootAndNextStartedService() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        return shadowOf(context).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceWhenRunAtStartupAndTheServiceAreOn() {
        prefs.setEnableService(true);
        // Only the service flag is set here: this test relies on run at startup being on by
        // default.
        assertEquals(FeatureService.class.getName(), bootAndNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootLeavesTheServiceOffWhenRunAtStartupIsOff() {
        prefs.setEnableService(true);
        prefs.setRunStartup(false);
        // getNextStartedService gives null when no start was requested.
        assertNull(bootAndNextStartedService());
    }
}
