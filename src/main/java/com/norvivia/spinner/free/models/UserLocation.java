/*
 * Holds four address strings that are set only in the constructor, since the class has no setters.
 */
package com.norvivia.spinner.free.models;

// Address fields of a location.
public class UserLocation {
    private String address;
    private String locality;
    private String postalCode;
    private String countryName;

    public UserLocation(String address, String locality, String postalCode, String countryName) {
        this.address = address;
        this.locality = locality;
        this.postalCode = postalCode;
        this.countryName = countryName;
    }

    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // Joins the parts with newlines in the order address, locality, postal code, country; a
        // null part prints as the text null.
        return address + "\n" + locality + "\n" + postalCode + "\n" + countryName;
    }
}
