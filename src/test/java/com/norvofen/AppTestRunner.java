package com.norvofen;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

import java.util.Properties;

/**
 * Robolectric takes an app's package (activities, providers, theme) from the resource package
 * the build made, not from @Config(manifest). Here a test with
 * @Config(manifest = "APP/AndroidManifest.xml") runs as that app: src/APP/AndroidManifest.xml on
 * target/resources-APP.ap_, which the build makes with aapt from that manifest. Other tests run as
 * under RobolectricTestRunner.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        String manifest = config.manifest();
        if (!manifest.endsWith("/AndroidManifest.xml")) {
            return super.getManifestFactory(config);
        }
        String app = manifest.substring(0, manifest.indexOf('/'));
        Properties properties = new Properties();
        properties.putAll(getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk",
                properties.getProperty("android_resource_apk").replace("resources.ap_", "resources-" + app + ".ap_"));
        properties.setProperty("android_merged_manifest",
                properties.getProperty("android_merged_manifest").replace("src/main/", "src/" + app + "/"));
        return appConfig -> new DefaultManifestFactory(properties)
                .identify(new Config.Builder(appConfig).setManifest(Config.DEFAULT_MANIFEST_NAME).build());
    }
}
