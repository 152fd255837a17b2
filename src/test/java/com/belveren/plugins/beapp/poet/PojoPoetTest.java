package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.BeAppConfig;
import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.model.parameter.Parameter;
import com.belveren.plugins.beapp.parser.BeAppManifestParser;
import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.TypeSpec;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PojoPoetTest {

    @Test
    public void arraysOfOneItemGetAnItemGetterAndBuilder() throws Exception {
        BeApplication application = sample();
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("type", "array");
        attributes.put("min", "1");
        attributes.put("max", "1");
        Parameter<?> parcels = Parameter.newInstance(attributes).setName("parcels").parseAttributes();
        application.addServerOperation(new Operation().setName("ship").addRequestParameter(parcels));

        Map<String, String> sources = generate(application, false);

        String order = sources.get("PlaceOrderRequest");
        assertTrue(order.contains("public Destination getDestination()"));
        assertTrue(order.contains("public PlaceOrderRequest withDestination(Destination destination)"));
        assertFalse("items may hold up to ten", order.contains("getItem()"));
        assertTrue(order.contains("public PlaceOrderRequest withItems(ItemList items)"));
        String ship = sources.get("ShipRequest");
        assertTrue(ship.contains("public Parcel getParcel()"));
        assertTrue(ship.contains("public ShipRequest withParcel(Parcel parcel)"));
    }

    /**
     * Renders the type as PoetUtils.writeClass writes it.
     */
    static String source(TypeSpec type) {
        return JavaFile.builder("com.example.shop", type).indent("    ").build().toString();
    }

    static BeApplication sample() throws Exception {
        return BeAppManifestParser.parse(new File("src/test/resources/shop-manifest.xml"));
    }

    private static Map<String, String> generate(BeApplication application, boolean android) throws Exception {
        boolean before = PoetUtils.ANDROID_PLATFORM;
        PoetUtils.ANDROID_PLATFORM = android;
        try {
            BeAppConfig config = new BeAppConfig();
            config.appPackage = "com.example.shop";
            Map<String, String> sources = new HashMap<>();
            for (TypeSpec type : PojoPoet.generate(application, config)) {
                sources.put(type.name, source(type));
            }
            return sources;
        } finally {
            PoetUtils.ANDROID_PLATFORM = before;
        }
    }
}
