package bellatia.bravomobile;

/**
 * One entry of the home menu: the label under the icon and the icon's image URI, which
 * ImageLoader loads.
 */
public class MainActivity {

    private final String label;
    private final String image;

    public MainActivity(String label, String image) {
        this.label = label;
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }
}
