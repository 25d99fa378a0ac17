/*
 * Pairs a label string with a value string; the fields are package-private, so code outside this
 * package reaches them only through the getters and setters, which store whatever is passed, null
 * included.
 */
package bellatia.bravomobile.model;

public class FieldEntry {

    String istFieldLabel;
    String istFieldValue;

    public String getIstFieldLabel() {
        return istFieldLabel;
    }

    public String getIstFieldValue() {
        return istFieldValue;
    }

    public void setIstFieldLabel(String istFieldLabel) {
        this.istFieldLabel = istFieldLabel;
    }

    public void setIstFieldValue(String istFieldValue) {
        this.istFieldValue = istFieldValue;
    }

    public FieldEntry(String istFieldLabel, String istFieldValue) {

        this.istFieldLabel = istFieldLabel;
        this.istFieldValue = istFieldValue;
    }
}
