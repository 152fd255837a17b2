/*
 * Checks that ReceiverPoet emits receiver source for the shared sample application. The response
 * receiver matches operation names without regard to case and hands each match to an abstract
 * typed handler. The error receiver routes to per-operation Error and Failed handlers, and the
 * push receiver does the same for push messages. Sources are rendered through PojoPoetTest helpers
 * and checked by substring.
 */
package com.belveren.plugins.beapp.poet;

import com.belveren.plugins.beapp.model.BeApplication;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ReceiverPoetTest {

    @Test
    public void dispatchesEachOperationToItsAbstractHandler() throws Exception {
        BeApplication application = PojoPoetTest.sample();
        String response = PojoPoetTest.source(ReceiverPoet.generateResponseReceiver(application));
        String error = PojoPoetTest.source(ReceiverPoet.generateErrorReceiver(application));

        // The match includes the newline and twelve-space indent, so any change to the generated
        // layout fails this check.
        assertTrue(response.contains("if (operationName.equalsIgnoreCase(\"place_order\")) {\n"
                + "            onPlaceOrder(context, request, response, PlaceOrderRequest.fromValueMap(request.getParameters()), PlaceOrderResponse.fromResponse(response));"));
        // Each pair is an operation name and its handler base name, for example place_order to
        // onPlaceOrder.
        for (String[] pair : new String[][]{{"place_order", "onPlaceOrder"}, {"list_orders", "onListOrders"}}) {
            String operation = pair[0];
            String handler = pair[1];
            assertTrue(response.contains("if (operationName.equalsIgnoreCase(\"" + operation + "\"))"));
            assertTrue(response.contains("public abstract void " + handler + "(Context context, Request rawRequest,"));
            assertTrue(error.contains("if (operationName.equalsIgnoreCase(\"" + operation + "\")) {\n"
                    + "            " + handler + "Error(context, request, response);"));
            // The Failed call must be followed by return, so no further branch runs after it.
            assertTrue(error.contains(handler + "Failed(context, request);\n            return;"));
            assertTrue(error.contains("public abstract void " + handler + "Error(Context context, Request request,"));
            assertTrue(error.contains("public abstract void " + handler + "Failed(Context context, Request request);"));
        }
        // A timeout is expected to be handled by delegating to onRequestFailed.
        assertTrue(error.contains("public void onRequestTimeout(Context context, Request request) {\n"
                + "        onRequestFailed(context, request);"));

        String push = PojoPoetTest.source(ReceiverPoet.generatePushReceiver(application));
        // The handler gets the raw message and its parsed OrderShippedPushMessage.
        assertTrue(push.contains("if (operationName.equalsIgnoreCase(\"order_shipped\")) {\n"
                + "            onOrderShipped(context, message, OrderShippedPushMessage.fromPushMessage(message));"));
        assertTrue(push.contains("public abstract void onOrderShipped(Context context, PushMessage rawMessage,"));
    }
}
