/*
 * Checks the parser against the sample manifest and against small manifests built inline. It
 * covers root attributes, enumerations, status codes, parameter order and types, array and
 * collection nesting, and length bounds. It also checks that an unknown parameter type and a
 * non-XML file are rejected with the exceptions that parse passes through.
 */
package com.belveren.plugins.beapp.parser;

import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.CollectionParameter;
import com.belveren.plugins.beapp.model.parameter.EnumParameter;
import com.belveren.plugins.beapp.model.parameter.FileParameter;
import com.belveren.plugins.beapp.model.parameter.LongParameter;
import com.belveren.plugins.beapp.model.parameter.Parameter;
import com.belveren.plugins.beapp.model.parameter.StringParameter;
import com.belveren.plugins.beapp.model.parameter.TimestampParameter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BeAppManifestParserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void parsesTheSampleManifest() throws Exception {
        BeApplication app = BeAppManifestParser.parse(new File("src/test/resources/shop-manifest.xml"));

        assertEquals("shop", app.getAppName());
        assertEquals(3L, app.getVersion());
        // The manifest sets the attribute to false; without it the default would be true.
        assertFalse(app.isAuthenticationRequired());
        assertEquals(Arrays.asList("card", "cash"), app.getEnumerationWithName("payment_method").getValues());
        assertEquals(2, app.getEnumerations().size());
        // The parser keeps every status code, including 3; only the generator leaves codes below
        // 64 out.
        assertEquals("UNAUTHORIZED", app.getStatusCodeWithId(3));
        assertEquals("OUT_OF_STOCK", app.getStatusCodeWithId(64));

        assertEquals(2, app.getServerOperations().size());
        Operation order = app.getServerOperationWithName("place_order");
        // Nested params of items and destinations do not appear here: they sit in the array
        // prototypes, not in the top-level list.
        assertEquals(Arrays.asList("customer_name", "quantity", "note", "payment", "gift_wrap", "items",
                "destinations", "receipt"), names(order.getRequestParameters()));
        assertTrue(order.getRequestParameters().get(0) instanceof StringParameter);
        assertTrue(order.getRequestParameters().get(1) instanceof LongParameter);
        assertTrue(order.getRequestParameters().get(2).isOptional());
        assertFalse(order.getRequestParameters().get(1).isOptional());
        assertTrue(order.getRequestParameters().get(3) instanceof EnumParameter);
        assertTrue(order.getRequestParameters().get(7) instanceof FileParameter);

        ArrayParameter items = (ArrayParameter) order.getRequestParameters().get(5);
        assertEquals(Arrays.asList("sku", "count"), names(items.getPrototype()));
        assertEquals(Long.valueOf(1), items.getMinElements());
        assertEquals(Long.valueOf(10), items.getMaxElements());
        ArrayParameter destinations = (ArrayParameter) order.getRequestParameters().get(6);
        // A fixed length stores one boxed object in both bounds, so identity holds whatever the
        // length is, even outside the Long cache range of -128 to 127.
        assertSame(destinations.getMinElements(), destinations.getMaxElements());

        assertEquals(Arrays.asList("order_id", "created_at"), names(order.getResponseParameters()));
        assertTrue(order.getResponseParameters().get(1) instanceof TimestampParameter);
        Operation list = app.getServerOperationWithName("list_orders");
        assertTrue(list.getRequestParameters().isEmpty());
        // list_orders declares neither request params nor a response in the sample.
        assertFalse(list.haveResponse());
        assertEquals(Arrays.asList("status"), names(app.getDeviceOperationWithName("order_shipped").getRequestParameters()));
    }

    @Test
    public void nestsParametersInArraysAndCollections() throws Exception {
        // Two levels of arrays check that recursion attaches cells to rows and value to cells, and
        // that a collection keeps its single nested param.
        BeApplication app = BeAppManifestParser.parse(manifest(
                "<param name='tags' type='collection' max='5'><param name='tag' type='string'/></param>"
                + "<param name='rows' type='array'><param name='cells' type='array' max='3'>"
                + "<param name='value' type='double' min='0'/></param></param>"));
        List<Parameter> parameters = app.getServerOperations().get(0).getRequestParameters();

        CollectionParameter tags = (CollectionParameter) parameters.get(0);
        assertEquals("tag", tags.getPrototype().getName());
        assertEquals(Long.valueOf(5), tags.getMaxElement());

        ArrayParameter rows = (ArrayParameter) parameters.get(1);
        // With no length attributes the minimum stays 0 and the maximum stays null.
        assertEquals(Long.valueOf(0), rows.getMinElements());
        assertNull(rows.getMaxElements());
        ArrayParameter cells = (ArrayParameter) rows.getPrototype().get(0);
        assertEquals(Arrays.asList("value"), names(cells.getPrototype()));
        assertEquals(Long.valueOf(3), cells.getMaxElements());
    }

    @Test
    public void rejectsUnknownTypesAndFilesThatAreNotXml() throws Exception {
        try {
            // The exception is raised while building the parameter and passes through parse
            // unchanged.
            BeAppManifestParser.parse(manifest("<param name='colour' type='rgb'/>"));
            fail("an unknown type must fail");
        } catch (RuntimeException expected) {
            assertEquals("Missing type attributes", expected.getMessage());
        }
        File notXml = temp.newFile();
        // Plain key=value text has no root element, so the DOM parser throws a SAXException.
        Files.write(notXml.toPath(), "name=shop".getBytes(StandardCharsets.UTF_8));
        try {
            BeAppManifestParser.parse(notXml);
            fail("a file that is not XML must fail");
        } catch (SAXException expected) {
            // kept as the DOM parser reports it
        }
    }

    private File manifest(String requestParameters) throws Exception {
        File file = temp.newFile();
        // Wraps the given params in the request of a single server operation named op;
        // single-quoted attributes are valid XML.
        String xml = "<be-app name='shop' version='1'><server_operations><operation name='op'><request>"
                + requestParameters + "</request></operation></server_operations></be-app>";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> names(List<Parameter> parameters) {
        return parameters.stream().map(Parameter::getName).collect(Collectors.toList());
    }
}
