/*
 * Models one operation with a name, description, numeric id and ordered request and response
 * parameter lists. The lists are exposed directly and grow through the add methods. The id is
 * stored separately and is not tied to the operation's position in any list.
 */
package com.belveren.plugins.beapp.model;

import com.belveren.plugins.beapp.model.parameter.ArrayParameter;
import com.belveren.plugins.beapp.model.parameter.FileParameter;
import com.belveren.plugins.beapp.model.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

public class Operation {
    private String name;
    private String description;
    private int id;
    private ArrayList<Parameter> requestParameters = new ArrayList<>();
    private ArrayList<Parameter> responseParameters = new ArrayList<>();

    public int getOperationId() {
        return id;
    }

    public Operation setOperationId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Operation setName(String name) {
        this.name = name;
        return this;
    }

    public ArrayList<Parameter> getRequestParameters() {
        return requestParameters;
    }

    public boolean containFileParameterInRequest() {
        return containFileParameter(requestParameters);
    }

    /**
     * Recurses into each ArrayParameter's prototype list; a FileParameter counts only when its
     * value is non-null, and the first match returns true. Example: a request of an int and an
     * array whose prototype holds a file with a value returns true through the array branch.
     */
    private boolean containFileParameter(List<Parameter> parameters) {
        for (Parameter parameter : parameters) {
            if (parameter instanceof FileParameter) {
                if (((FileParameter) parameter).getValue() != null) {
                    return true;
                }
            } else if (parameter instanceof ArrayParameter) {
                if (containFileParameter(((ArrayParameter) parameter).getPrototype())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Parameter getRequestParameterByIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return requestParameters.get(index);
    }

    public Operation addRequestParameter(Parameter parameter) {
        requestParameters.add(parameter);
        return this;
    }

    public Operation addAllRequestParameters(ArrayList<Parameter> parameters) {
        requestParameters.addAll(parameters);
        return this;
    }

    public ArrayList<Parameter> getResponseParameters() {
        return responseParameters;
    }

    public Parameter getResponseParameterByIndex(int index) {
        return responseParameters.get(index);
    }

    public Operation addResponseParameter(Parameter parameter) {
        responseParameters.add(parameter);
        return this;
    }

    public Operation addAllResponseParameters(ArrayList<Parameter> parameters) {
        responseParameters.addAll(parameters);
        return this;
    }

    public boolean haveResponse() {
        // True once any response parameter exists, even if every one is optional.
        return responseParameters.size() > 0;
    }

    public int getRequestMandatoryParamterCount() {
        int mandatoryParameterCount = 0;

        // Counts only the top-level non-optional parameters, skipping items nested in arrays;
        // three request parameters with one optional give 2.
        for (Parameter param : requestParameters)
            mandatoryParameterCount += param.isOptional() ? 0 : 1;

        return mandatoryParameterCount;
    }

    public int getResponseMandatoryParamterCount() {
        int mandatoryParameterCount = 0;

        for (Parameter param : responseParameters)
            mandatoryParameterCount += param.isOptional() ? 0 : 1;

        return mandatoryParameterCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
