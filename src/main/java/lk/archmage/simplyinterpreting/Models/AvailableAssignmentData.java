/*
 * Holds one assignment's fields as strings exactly as read from the server answer, with no parsing
 * or checks; MainActivity fills it field by field and reads language, city and service back for
 * the filter. Beyond the server's fields, tag and itemSelected are never set from the answer, so
 * each new instance starts with null and false.
 */
package lk.archmage.simplyinterpreting.Models;

/**
 * One open assignment from the jobs server; tag and itemSelected mark it as picked in the list.
 */
public class AvailableAssignmentData {

    /**
     * Date and time stay text, so any screen that shows them parses apptDate itself; a date that
     * does not parse still reaches the mail text as it came, as one test checks.
     */
    private String language, apptDate, apptTime, type, note, facility, address, city, zip, phone, service, tag;
    /**
     * false until setItemSelected is called.
     */
    private boolean itemSelected;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getApptDate() {
        return apptDate;
    }

    public void setApptDate(String apptDate) {
        this.apptDate = apptDate;
    }

    public String getApptTime() {
        return apptTime;
    }

    public void setApptTime(String apptTime) {
        this.apptTime = apptTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }
}
