/*
 * Tests the emulator and mock-location probes under Robolectric by changing one shadowed property
 * at a time and asserting that the probe's answer changes with it. Build fields are set through
 * ShadowBuild or by reflection, and sensors through the shadow SensorManager. The development
 * setting is written through Settings.Secure, and apps are added through the shadow
 * PackageManager. lacksSensors starts out true, because Robolectric lists no sensors until the
 * accelerometer is added.
 */
package security.env;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EnvDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the package name is filled in, so the probes can only be matching installed apps by
     * name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void emulatorChecksReadTheDevicesProperties() {
        assertFalse(EmulatorDetector.hasEmulatorBuildProps());
        ShadowBuild.setBrand("Generic"); // the match is case-sensitive
        assertFalse(EmulatorDetector.hasEmulatorBuildProps());
        // With the brand still set to "Generic", setting this model turns the check true.
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(EmulatorDetector.hasEmulatorBuildProps());

        // CPU_ABI is a static Build field, so it is written through reflection.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        assertFalse(EmulatorDetector.hasX86Abi());
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        assertTrue(EmulatorDetector.hasX86Abi());

        assertTrue(EmulatorDetector.lacksSensors(context));
        // Adding a single accelerometer is enough to turn lacksSensors false.
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertFalse(EmulatorDetector.lacksSensors(context));

        assertFalse(EmulatorDetector.hasEmulatorPackages(context));
        install("com.bignox.app");
        assertTrue(EmulatorDetector.hasEmulatorPackages(context));
    }

    @Test
    public void mockLocationChecksReadTheDevelopmentSettingAndTheInstalledApps() {
        assertFalse(MockLocationDetector.isDevelopmentSettingsEnabled(context));
        // Writing 1 to this secure setting is what turns the check true.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertTrue(MockLocationDetector.isDevelopmentSettingsEnabled(context));

        assertFalse(MockLocationDetector.hasMockLocationApp(context));
        install("com.lexa.fakegps");
        assertTrue(MockLocationDetector.hasMockLocationApp(context));
    }
}
