/*
 * Renders the AppConfig type for id 42, key shop-key and manifest shop_manifest, and checks that
 * each value is returned. The id is emitted without quotes.
 */
package com.belveren.plugins.beapp.poet;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AppConfigPoetTest {

    @Test
    public void returnsTheKeyTheIdAndTheManifestResource() throws Exception {
        String source = PojoPoetTest.source(AppConfigPoet.generate(42, "shop-key", "shop_manifest"));

        assertTrue(source.contains("class AppConfig implements BeAppConfig"));
        assertTrue(source.contains("return \"shop-key\";"));
        assertTrue(source.contains("public long getBeAppId() {\n        return 42;"));
        assertTrue(source.contains("return R.xml.shop_manifest;"));
    }
}
