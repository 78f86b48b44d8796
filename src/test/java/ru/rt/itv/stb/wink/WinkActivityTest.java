package ru.rt.itv.stb.wink;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class WinkActivityTest {

    @Test
    public void launchByMediaLastKeyIsReported() {
        Intent intent = new Intent().putExtra("isAppLaunchByKeyMediaLast", true);
        ActivityController<WinkActivity> controller = Robolectric.buildActivity(WinkActivity.class, intent).setup();
        controller.newIntent(intent);
        assertTrue(controller.get().getIsAppLaunchByKeyMediaLast());
    }
}
