/*
 * Named list of string values whose equality is decided by name alone, so two enumerations with
 * the same name but different values are equal.
 */
package com.belveren.plugins.beapp.model;

import java.util.ArrayList;

public class Enumeration {
    private String name;
    private ArrayList<String> values = new ArrayList<>();

    public Enumeration(String name) {
        this.setName(name);
    }

    public Enumeration(String name, ArrayList<String> valueList) {
        this.setName(name);
        this.addAll(valueList);
    }

    @Override
    public boolean equals(Object o) {

        // An argument that is null or not an Enumeration falls back to Object.equals, which
        // compares identity.
        return (o instanceof Enumeration) ? ((Enumeration) o).getName().equals(this.name) : super.equals(o);
    }

    public String getName() {
        return name;
    }

    private Enumeration setName(String name) {
        this.name = name;
        return this;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public Enumeration setValues(ArrayList<String> values) {
        // Stores the given list by reference, so later add calls also change the caller's list.
        this.values = values;
        return this;
    }

    public Enumeration add(String value) {
        values.add(value);
        return this;
    }

    public Enumeration addAll(ArrayList<String> values) {
        this.values.addAll(values);
        return this;
    }
}
