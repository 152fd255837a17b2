/*
 * Generates every class of the sample application with PojoPoet and checks the source text, in
 * both the Android and the plain form. generate sets the static PoetUtils.ANDROID_PLATFORM flag
 * for one run and restores it afterwards, and keys each source by its type name.
 */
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
    public void generatesTheAndroidFormOfEachClass() throws Exception {
        Map<String, String> sources = generate(sample(), true);

        String order = sources.get("PlaceOrderRequest");
        assertTrue(order.contains("public RequestBuilder toRequest()"));
        // sendRequest appears only for operations with no mandatory parameter, as list_orders
        // shows below.
        assertFalse("place_order has mandatory parameters", order.contains("sendRequest"));
        assertTrue(order.contains("map.put(\"items\", arrayMap);"));
        assertTrue(order.contains("ValueMap> array = map.getList(\"items\");"));
        assertTrue(order.contains("import android.support.annotation.Nullable;"));
        assertTrue(order.contains("import android.support.annotation.Size;"));
        assertTrue(sources.get("ListOrdersRequest").contains("public static FutureTask<Response> sendRequest()"));
        assertTrue(sources.get("PlaceOrderResponse").contains("public static PlaceOrderResponse fromResponse(final Response response)"));
        // The same bound as in the generator test, above the int range, so it also needs the L
        // suffix here.
        assertTrue(sources.get("PlaceOrderResponse").contains("to = 3000000000L"));
        assertTrue(sources.get("OrderShippedPushMessage").contains("public static OrderShippedPushMessage fromPushMessage(final PushMessage message)"));
    }

    @Test
    public void arraysOfOneItemGetAnItemGetterAndBuilder() throws Exception {
        BeApplication application = sample();
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("type", "array");
        attributes.put("min", "1");
        attributes.put("max", "1");
        // Follows the parser's order: the subclass is chosen from the map, then named, then
        // parseAttributes reads the bounds. Long.valueOf(1) comes from the Long cache, so min and
        // max are the same object even though they are read separately.
        Parameter<?> parcels = Parameter.newInstance(attributes).setName("parcels").parseAttributes();
        application.addServerOperation(new Operation().setName("ship").addRequestParameter(parcels));

        Map<String, String> sources = generate(application, false);

        String order = sources.get("PlaceOrderRequest");
        assertTrue(order.contains("public Destination getDestination()"));
        assertTrue(order.contains("public PlaceOrderRequest withDestination(Destination destination)"));
        // items allows 1 to 10 entries, so it keeps the list form and gets no single-item getter.
        assertFalse("items may hold up to ten", order.contains("getItem()"));
        assertTrue(order.contains("public PlaceOrderRequest withItems(ItemList items)"));
        String ship = sources.get("ShipRequest");
        assertTrue(ship.contains("public Parcel getParcel()"));
        assertTrue(ship.contains("public ShipRequest withParcel(Parcel parcel)"));
    }

    @Test
    public void writesTheOperationDescriptionAsText() throws Exception {
        BeApplication application = sample();
        // A $ in the text would be read as a JavaPoet placeholder if passed as a format string;
        // the check proves it is written literally.
        application.getServerOperationWithName("place_order").setDescription("Orders under $20 pay shipping");

        assertTrue(generate(application, false).get("PlaceOrderRequest").contains(" * Description: Orders under $20 pay shipping"));
    }

    /**
     * Renders the type as PoetUtils.writeClass writes it.
     */
    static String source(TypeSpec type) {
        // Four-space indentation makes indentation-sensitive checks, such as the one in
        // AppConfigPoetTest, match.
        return JavaFile.builder("com.example.shop", type).indent("    ").build().toString();
    }

    static BeApplication sample() throws Exception {
        return BeAppManifestParser.parse(new File("src/test/resources/shop-manifest.xml"));
    }

    private static Map<String, String> generate(BeApplication application, boolean android) throws Exception {
        // The flag is static and shared by the whole test JVM, so it is restored in finally even
        // when generation throws, and no later test sees the wrong platform.
        boolean before = PoetUtils.ANDROID_PLATFORM;
        PoetUtils.ANDROID_PLATFORM = android;
        try {
            BeAppConfig config = new BeAppConfig();
            // Only the package is set on the config; it is the only setting these checks depend
            // on.
            config.appPackage = "com.example.shop";
            Map<String, String> sources = new HashMap<>();
            for (TypeSpec type : PojoPoet.generate(application, config)) {
                // Two types with the same name would overwrite each other in the map.
                sources.put(type.name, source(type));
            }
            return sources;
        } finally {
            PoetUtils.ANDROID_PLATFORM = before;
        }
    }
}
