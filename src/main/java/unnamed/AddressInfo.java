/*
 * Holds a country and city, both empty strings until the package-private setters fill them.
 */
package unnamed;

public class AddressInfo {
    private String country;
    private String city;

    public AddressInfo() {
        country = "";
        city = "";
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
