/*
 * Builds a BeApplication from a manifest file by walking its DOM tree. parse reads the root's
 * attributes first, then the enumerations, status codes, server operations and device operations,
 * in that order. Each operation goes through parseOperation, which passes every request and
 * response element to parseParameters. That method recurses into each param, so arrays and
 * collections receive their nested params as prototypes. Every lookup goes through children, which
 * matches only direct child elements by exact tag name, so a same-named element deeper in the tree
 * is never read at the wrong level.
 */
package com.belveren.plugins.beapp.parser;

import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.model.C;
import com.belveren.plugins.beapp.model.Enumeration;
import com.belveren.plugins.beapp.model.Operation;
import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.CollectionParameter;
import com.belveren.plugins.beapp.model.parameter.Parameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an application manifest into a BeApplication, by the element and attribute names of
 * C.Xml. The tests element is not read.
 */
public class BeAppManifestParser {

    /**
     * Fails with the DOM parser's SAXException when the file is not XML, and with
     * NumberFormatException when the version or a status code is not a number; no partial
     * application is returned.
     */
    public static BeApplication parse(File manifest) throws IOException, SAXException, ParserConfigurationException {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();

        // getAttribute gives an empty string, not null, when the name attribute is absent, so the
        // application name is then empty.
        BeApplication application = new BeApplication().setAppName(root.getAttribute(C.Xml.ATTR_BE_APP_NAME));
        if (root.hasAttribute(C.Xml.ATTR_BE_APP_VERSION)) {
            application.setVersion(Long.parseLong(root.getAttribute(C.Xml.ATTR_BE_APP_VERSION)));
        }
        // Without the attribute the application keeps its default, authentication required.
        if (root.hasAttribute(C.Xml.ATTR_AUTHENTICATION_REQUIRED)) {
            // Boolean.parseBoolean is true only for "true" in any letter case; any other text,
            // such as "yes", turns authentication off.
            application.setAuthenticationRequired(Boolean.parseBoolean(root.getAttribute(C.Xml.ATTR_AUTHENTICATION_REQUIRED)));
        }

        // Wrapper elements are looped rather than taken singly, so several enumerations blocks are
        // all merged into the application, in manifest order.
        for (Element enumerations : children(root, C.Xml.TAG_ENUMERATIONS)) {
            for (Element element : children(enumerations, C.Xml.TAG_ENUMERATION)) {
                Enumeration enumeration = new Enumeration(element.getAttribute(C.Xml.ATTR_ENUMERATION_NAME));
                for (Element value : children(element, C.Xml.TAG_ENUM_VALUE)) {
                    enumeration.add(value.getAttribute(C.Xml.ATTR_ENUM_VALUE_NAME));
                }
                application.addEnumeration(enumeration);
            }
        }

        // The numeric code is the element's text, e.g. <error name="OUT_OF_STOCK">64</error>.
        for (Element statusCodes : children(root, C.Xml.TAG_STATUS_CODES)) {
            for (Element element : children(statusCodes, C.Xml.TAG_STATUS_CODE)) {
                // trim lets the number sit on its own line between the tags; without it the
                // surrounding newlines would make parseInt throw.
                application.addResponseStatus(Integer.parseInt(element.getTextContent().trim()),
                        element.getAttribute(C.Xml.ATTR_STATUS_CODE_NAME));
            }
        }

        for (Element operations : children(root, C.Xml.TAG_SERVER_OPERATIONS)) {
            for (Element element : children(operations, C.Xml.TAG_OPERATION)) {
                // Server and device operations share one parsing path and differ only in the list
                // they are added to.
                application.addServerOperation(parseOperation(element));
            }
        }

        for (Element operations : children(root, C.Xml.TAG_DEVICE_OPERATIONS)) {
            for (Element element : children(operations, C.Xml.TAG_OPERATION)) {
                application.addDeviceOperation(parseOperation(element));
            }
        }

        return application;
    }

    private static Operation parseOperation(Element element) {
        Operation operation = new Operation().setName(element.getAttribute(C.Xml.ATTR_OPERATION_NAME));
        // Several request or response elements in one operation are concatenated in manifest
        // order.
        for (Element request : children(element, C.Xml.TAG_REQUEST)) {
            operation.addAllRequestParameters(parseParameters(request));
        }
        for (Element response : children(element, C.Xml.TAG_RESPONSE)) {
            operation.addAllResponseParameters(parseParameters(response));
        }
        return operation;
    }

    /**
     * Parses the param children of the given element, in manifest order. The params nested in an
     * array are the parameters of one item; a collection takes its single nested param as
     * prototype.
     */
    private static ArrayList<Parameter> parseParameters(Element parent) {
        // A fresh list on each call, so the recursive calls for nested params never add to their
        // parent's list.
        ArrayList<Parameter> parameters = new ArrayList<>();
        for (Element element : children(parent, C.Xml.TAG_PARAMETER)) {
            HashMap<String, String> attributes = new HashMap<>();
            NamedNodeMap attributeNodes = element.getAttributes();
            // Every attribute is copied, including name and type, so the subclass sees the whole
            // element in its attribute map.
            for (int i = 0; i < attributeNodes.getLength(); i++) {
                attributes.put(attributeNodes.item(i).getNodeName(), attributeNodes.item(i).getNodeValue());
            }

            // The subclass is chosen from the attribute map; an unknown type makes this throw a
            // RuntimeException, which leaves parse unchanged.
            Parameter<?> parameter = Parameter.newInstance(attributes);
            // optional defaults to false, because getAttribute returns "" when it is absent and
            // parseBoolean("") is false. parseAttributes runs last, after name and optional are
            // set, and is where ArrayParameter reads its length bounds.
            parameter.setName(element.getAttribute(C.Xml.ATTR_PARAMETER_NAME))
                    .setOptional(Boolean.parseBoolean(element.getAttribute(C.Xml.ATTR_PARAMETER_OPTIONAL)))
                    .parseAttributes();

            // Recursion runs for every param, but its result is kept only by arrays (all nested
            // params) and collections (the first one only); for other types it is discarded.
            List<Parameter> nested = parseParameters(element);
            if (parameter instanceof ArrayParameter) {
                ((ArrayParameter) parameter).getPrototype().addAll(nested);
            } else if (parameter instanceof CollectionParameter && !nested.isEmpty()) {
                ((CollectionParameter) parameter).setPrototype(nested.get(0));
            }
            parameters.add(parameter);
        }
        return parameters;
    }

    private static List<Element> children(Element parent, String tagName) {
        List<Element> children = new ArrayList<>();
        // Walking the sibling chain skips text, comment and whitespace nodes through the
        // instanceof check, and never descends below the parent.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(tagName)) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
