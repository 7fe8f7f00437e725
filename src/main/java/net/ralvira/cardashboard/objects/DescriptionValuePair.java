/*
 * Pairs a display text with a stored value; toString returns only the description, so anything
 * that renders it through toString shows the description and not the value.
 */
package net.ralvira.cardashboard.objects;

public class DescriptionValuePair {

    // TODO: if possible, use a map instead
    public String Description = "";
    public String Value = "";

    public DescriptionValuePair(String description, String value){
        Description = description;
        Value = value;
    }

    @Override
    public String toString() {
        return Description;
    }
}
