/*
 * Plain holder that Gson turns into the "userData" JSON; only the names and userId have getters,
 * while the address, city, country, email and phone can only be set.
 */
package lk.archmage.simplyinterpreting.Models;

/**
 * The logged-in interpreter, as the login server returns it; stored as JSON under "userData".
 */
public class LoginUserData {

    /**
     * The login test looks for firstName, lastName and userId next to each other, in this order,
     * in the saved JSON; the address is stored under the key "adddress", as the field is named.
     */
    private String firstName, lastName, userId, adddress, city, country, email, phone;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAdddress(String adddress) {
        this.adddress = adddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
