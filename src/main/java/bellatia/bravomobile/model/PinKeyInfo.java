/*
 * Pairs a public key string with a PIN string in two private fields that start null and change
 * only through their setters.
 */
package bellatia.bravomobile.model;

public class PinKeyInfo {
    private String istPublicKey;
    private String PIN;

   public PinKeyInfo() {}

    public String getIstPublicKey() {
        return this.istPublicKey;
    }

    public String getPIN() {
        return this.PIN;
    }

    public void setIstPublicKey(String istPublicKey) {
        this.istPublicKey = istPublicKey;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }
}
