package lk.archmage.simplyinterpreting.Models;

/**
 * An assignment confirmed to the logged-in interpreter: the job, its place in the server's list and
 * the patient.
 */
public class MyConfirmedAssignmentData extends AvailableAssignmentData {

    /**
     * id can be written but not read here; patient is what a confirmed job shows beyond an open
     * one.
     */
    private String id, patient;

    public void setId(String id) {
        this.id = id;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }
}
