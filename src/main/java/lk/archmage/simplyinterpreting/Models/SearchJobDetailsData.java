package lk.archmage.simplyinterpreting.Models;

/**
 * The saved filter, stored as JSON under "searchData": each field holds the picks joined by ", ",
 * or "" for no filter.
 */
public class SearchJobDetailsData {

    /**
     * The field names are the saved keys, as in {"service":"","language":"Spanish,
     * Tamil","city":"Springfield"}. Gson leaves a field null when its key is absent.
     */
    private String service, language, city;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
