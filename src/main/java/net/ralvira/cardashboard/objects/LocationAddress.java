/*
 * Plain holder for two lines of address text, both starting as empty strings.
 */
package net.ralvira.cardashboard.objects;

public class LocationAddress {

    public String CityState = "";
    public String Street = "";

}
