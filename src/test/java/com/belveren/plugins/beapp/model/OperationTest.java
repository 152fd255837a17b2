/*
 * Checks that containFileParameterInRequest looks inside array item prototypes and counts only
 * file parameters that hold a value. The array holds scan itself, so setting its value afterwards
 * changes the result.
 */
package com.belveren.plugins.beapp.model;

import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.FileParameter;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OperationTest {

    @Test
    public void findsAFileHoldingAValueInsideAnArrayItem() {
        FileParameter scan = new FileParameter(new HashMap<>());
        ArrayParameter pages = new ArrayParameter(new HashMap<>());
        pages.getPrototype().add(scan);
        Operation upload = new Operation()
                .addRequestParameter(new FileParameter(new HashMap<>()))
                .addRequestParameter(pages);

        assertFalse("files without a value do not count", upload.containFileParameterInRequest());
        scan.setValue("page-1.png");
        assertTrue(upload.containFileParameterInRequest());
    }
}
