/*
 * Mutable in-memory model of a parsed manifest. It holds application attributes, enumerations
 * keyed by name, response status names keyed by numeric code, and ordered lists of server and
 * device operations. Most setters return this for chaining, but setPort, setHttps, setAuth and
 * setAuthenticationRequired return void. Getters hand out the live internal collections, so a
 * caller that changes them changes the model.
 */
package com.belveren.plugins.beapp.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeApplication {
    private List<Operation> serverOperationList = new ArrayList<>();
    private List<Operation> deviceOperationList = new ArrayList<>();
    private HashMap<String, Enumeration> enumerationMap = new HashMap<>();
    private HashMap<Integer, String> responseStatusMap = new HashMap<>();
    /**
     * Authentication counts as required unless a caller turns it off.
     */
    private boolean isAuthenticationRequired = true;
    private String appName;
    private long appVersion;
    private String domain;
    /**
     * Boxed so null means https and port were never set; the setters take primitives and cannot
     * reset them to null.
     */
    private Boolean https;
    private Integer port;
    private String auth;

    public String getAppName() {
        return appName;
    }

    public BeApplication setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public long getVersion() {
        return appVersion;
    }

    public BeApplication setVersion(long version) {
        this.appVersion = version;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public Boolean getHttps() {
        return https;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public BeApplication setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public boolean isAuthenticationRequired() {
        return isAuthenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        isAuthenticationRequired = authenticationRequired;
    }

    public HashMap<String, Enumeration> getEnumerations() {
        return enumerationMap;
    }

    /**
     * Builds a new list on each call; its order follows HashMap iteration, not the order
     * enumerations were added.
     */
    public List<Enumeration> getEnumerationList() {
        ArrayList<Enumeration> enumerations = new ArrayList<>();
        for (Enumeration enumeration : enumerationMap.values()) {
            enumerations.add(enumeration);
        }
        return enumerations;
    }

    public BeApplication addEnumeration(Enumeration enumeration) {
        // Keyed by name, so adding an enumeration whose name already exists replaces the earlier
        // one.
        this.enumerationMap.put(enumeration.getName(), enumeration);
        return this;
    }

    public BeApplication addAllEnumerations(ArrayList<Enumeration> enumerations) {
        for (Enumeration enumeration : enumerations)
            this.addEnumeration(enumeration);
        return this;
    }

    public BeApplication addResponseStatus(int code, String name) {
        // A repeated code overwrites the previous name.
        responseStatusMap.put(code, name);
        return this;
    }

    public BeApplication putAllResponseStatus(HashMap<Integer, String> responseStatusMap) {
        this.responseStatusMap.putAll(responseStatusMap);
        return this;
    }

    public String getStatusCodeWithId(int code) {
        // Returns null for a code that was never added.
        return responseStatusMap.get(code);
    }

    public HashMap<Integer, String> getResponseStatusCodeList() {
        return responseStatusMap;
    }

    public Enumeration getEnumerationWithName(String name) {
        return enumerationMap.get(name);
    }

    public List<Operation> getServerOperations() {
        return serverOperationList;
    }

    public BeApplication addServerOperation(Operation operation) {
        serverOperationList.add(operation);
        return this;
    }

    public Operation getServerOperationWithName(String name) {
        // Linear scan that returns the first operation with a matching name, or null when none
        // matches.
        for (Operation operation : serverOperationList) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }


    public List<Operation> getDeviceOperations() {
        return deviceOperationList;
    }

    public BeApplication addDeviceOperation(Operation operation) {
        deviceOperationList.add(operation);
        return this;
    }

    public Operation getDeviceOperationWithName(String name) {
        for (Operation operation : deviceOperationList) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }

    public Operation getServerOperationWithId(int operationId) {
        // The id is used as a list index and is not compared with Operation.getOperationId; an
        // out-of-range value throws IndexOutOfBoundsException.
        return serverOperationList.get(operationId);
    }

    public Operation getDeviceOperationWithId(int operationId) {
        // Same index lookup as the server variant, over the device list.
        return deviceOperationList.get(operationId);
    }
}
