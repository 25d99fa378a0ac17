/*
 * Pairs a title string with a content string in two package-private fields that start null and
 * change only through plain accessors.
 */
package bellatia.bravomobile.model;

public class ContentTitle {

    public ContentTitle() {}

    String titleString;
    String contentString;

    public String getContentString() {
        return contentString;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

}
